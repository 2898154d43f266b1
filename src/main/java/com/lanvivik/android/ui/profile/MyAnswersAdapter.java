/*
 * Adapts a list of answers with paging and an empty state. A null element in models stands for the
 * loading row and gets a ProgressBarViewHolder. An empty or null list is shown as a single
 * BigEmptyItemHolder row, and every other element gets an AnswerPostedViewHolder. When the
 * RecyclerView uses a LinearLayoutManager, a scroll listener asks the OnLoadMoreListener for the
 * next page as the end comes into view. loadingMore then blocks further requests until the owner
 * clears it.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.ui.support.BigEmptyItemHolder;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

public class MyAnswersAdapter extends RecyclerView.Adapter {
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean loadingMore;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * How many positions before the end a load may start; with 1, the last item must already be
     * visible.
     */
    private int visibleThreshold = 1;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the values
     * only need to differ from each other.
     */
    private int VIEW_PROGRESS = -1;
    private int VIEW_MODELS = 1;
    private int EMPTY_ITEM = 4;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Recomputed on every getItemCount call. getItemViewType relies on it so it never reads from
     * an empty models list.
     */
    private boolean showEmptyItem = false;

    /**
     * Held by reference and shared with MyAnswersFragment, which adds, removes and clears elements
     * in place.
     */
    List<Answer> models;

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public MyAnswersAdapter(Context context, List<Answer> models, RecyclerView recyclerView) {

        this.models = models;
        inflater = LayoutInflater.from(context);
        this.context = context;

        // With any other layout manager no scroll listener is added, so onLoadMore is never
        // called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();
                    // Triggers when a scroll down brings the last visible position within
                    // visibleThreshold of the end, e.g. 10 items and last visible 9: 10 <= 9 + 1;
                    // a layout pass reports dy 0. loadingMore then stays true until the fragment
                    // resets it, so one scroll fires only one load.
                    if (dy > 0 && !loadingMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // When the empty row is showing or no listener is set, nothing is loaded.
                        // loadingMore is still set to true, so no later scroll triggers a load
                        // until setLoadingMore(false) is called.
                        if (mOnLoadMoreListener != null && !showEmptyItem) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        setLoadingMore(true);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The empty row takes precedence, so position 0 is never looked up in models while it
        // shows.
        if (showEmptyItem) {
            return EMPTY_ITEM;
        }
        Answer model = models.get(position);
        if (model == null) {
            return VIEW_PROGRESS;
        } else {
            return VIEW_MODELS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the progress and empty codes falls through to the answer
        // holder.
        return viewType == VIEW_PROGRESS ? ProgressBarViewHolder.createInstance(parent) :
                (viewType == EMPTY_ITEM ? BigEmptyItemHolder.createInstance(parent) :
                        MyAnswersViewHolder.AnswerPostedViewHolder.createInstance(parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // The progress row is bound with no data; only its bar is set to indeterminate.
        if (holder instanceof ProgressBarViewHolder) {
            ((ProgressBarViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof MyAnswersViewHolder.CommonViewHolder) {
            Answer model = models.get(position);
            ((MyAnswersViewHolder.CommonViewHolder) holder).bindModel(model);
        }
    }

    @Override
    public int getItemCount() {
        // For example, an empty list reports 1 item and turns showEmptyItem on, while a list of 10
        // answers reports 10 and turns it off.
        if (models == null || models.size() == 0) {
            showEmptyItem = true;
            return 1;
        }
        showEmptyItem = false;
        return models.size();
    }
}
