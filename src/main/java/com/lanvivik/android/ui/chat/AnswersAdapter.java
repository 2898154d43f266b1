/*
 * Shows Answer items in a RecyclerView, where a null entry in the list stands for a progress-bar
 * row and any other entry for an answer row. The constructor adds a scroll listener only if the
 * RecyclerView already has a LinearLayoutManager, so the caller must set that manager first. When
 * the last item comes within visibleThreshold of view, the listener calls the load-more listener
 * once and sets loadingMore. That blocks further calls until the owner calls
 * setLoadingMore(false).
 */
package com.lanvivik.android.ui.chat;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

public class AnswersAdapter extends RecyclerView.Adapter {

   /**
    * The caller owns and edits this list; item count, view types and binding all read it directly,
    * so each change needs the matching notify call.
    */
   List<Answer> models;
   private LayoutInflater inflater;
    private Context context;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int lastVisibleItem, totalItemCount;
    private boolean loadingMore;
    /**
     * With threshold 1, loading starts once the last visible position reaches itemCount - 1: e.g.
     * 10 items and last visible position 9 gives 10 <= 9 + 1, which triggers.
     */
    private int visibleThreshold = 1;
    private int VIEW_PROGRESS = -1;
    private int VIEW_ANSWER = 1;

    public AnswersAdapter(Context context, List<Answer> models, RecyclerView recyclerView) {
        this.models = models;
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();
                    if (!loadingMore && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is attached, so nothing fires again until
                        // setLoadingMore(false).
                        loadingMore = true;
                    }
                }
            });
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the progress row that the owner appends while older items load.
        Answer answer = models.get(position);
        return answer == null ? VIEW_PROGRESS : VIEW_ANSWER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == VIEW_PROGRESS) ?
                ProgressBarViewHolder.createInstance(parent) :
                AnswersViewHolder.AnswerItemViewHolder.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressBarViewHolder) {
            ((ProgressBarViewHolder)holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof AnswersViewHolder.AnswerItemViewHolder) {

            Answer answer =models.get(position);
            ((AnswersViewHolder.AnswerItemViewHolder)holder).bindModel(answer);
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
