/*
 * Adapts a list of questions to a RecyclerView that has three row kinds. A null entry becomes a
 * progress footer, a question becomes a posted-question row, and an empty list becomes one
 * placeholder row. It also watches scrolling on a LinearLayoutManager and calls the load-more
 * listener once the last item comes into view. The owner then clears `loadingMore` when the page
 * arrives.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.ui.support.BigEmptyItemHolder;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

public class MyQuestionsAdapter extends RecyclerView.Adapter {

    /**
     * View type codes: -1 for the null footer, 1 for a question and 4 for the empty placeholder.
     */
    private int VIEW_PROGRESS = -1;
    private int VIEW_MODELS = 1;

    private int EMPTY_ITEM = 4;

    /**
     * Set by getItemCount and read by getItemViewType, so it relies on RecyclerView asking for the
     * count before it asks for view types.
     */
    private boolean showEmptyItem = false;

    private OnLoadMoreListener mOnLoadMoreListener;

    private boolean loadingMore;

    private int lastVisibleItem, totalItemCount;
    /**
     * Example: with 10 items and the last visible position at 9, 10 <= 9 + 1, so scrolling down
     * starts a load.
     */
    private int visibleThreshold = 1;

    private Context context;
    private LayoutInflater inflater;

    List<Question> models;

    public MyQuestionsAdapter(Context context, List<Question> models, RecyclerView recyclerView) {
        super();

        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // Load-more is wired only for a LinearLayoutManager. With any other layout manager, the
        // listener is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();

                    // Only a scroll down loads more; a layout pass reports dy 0. loadingMore is set
                    // even when the listener is not called, so nothing more loads until
                    // setLoadingMore(false).
                    if (dy > 0 && !loadingMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (mOnLoadMoreListener != null && !showEmptyItem) {
                            mOnLoadMoreListener.onLoadMore();
                        }

                        setLoadingMore(true);
                    }
                }
            });
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.showEmptyItem) {
            return EMPTY_ITEM;
        } else {
            Question question = models.get(position);
            return question == null? VIEW_PROGRESS : VIEW_MODELS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps view types to holders. Any type other than the footer and the placeholder gets a
        // posted-question holder.
        return viewType == VIEW_PROGRESS ?
                ProgressBarViewHolder.createInstance(parent) :
                viewType == EMPTY_ITEM ? BigEmptyItemHolder.createInstance(parent) :
                        MyQuestionsViewHolder.QuestionPostedViewHolder.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder matches neither branch, so it is not bound.
        if (holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder progressBarHolder = ((ProgressBarViewHolder) holder);
            progressBarHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof MyQuestionsViewHolder.CommonViewHolder) {
            Question question = models.get(position);
            ((MyQuestionsViewHolder.CommonViewHolder) holder).bindModel(question);
        }
    }

    /**
     * An empty or null list still reports one row, which is the placeholder. Example: 0 questions
     * gives count 1 with showEmptyItem true, and 3 questions gives count 3.
     */
    @Override
    public int getItemCount() {
        int result = 0;
        if (models == null || models.size() == 0) {
            this.showEmptyItem = true;
            result = 1;
        } else {
            result = models.size();
            this.showEmptyItem = false;
        }

        return result;
    }
}
