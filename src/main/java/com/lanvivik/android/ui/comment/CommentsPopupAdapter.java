/*
 * Binds a list of comments to a RecyclerView and shows a progress row wherever the list holds
 * null. If the RecyclerView already has a LinearLayoutManager when the adapter is built, a scroll
 * listener calls the load-more listener once the last visible row comes within one row of the end.
 * After that it makes no further calls until setLoadingMore(false) is called. The caller owns the
 * list and must notify the adapter after changing it.
 */
package com.lanvivik.android.ui.comment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

public class CommentsPopupAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    List<Comment> models;

    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Rows from the end at which loading starts; with 10 items and threshold 1, showing position 9
     * triggers it (10 <= 9 + 1), while position 8 does not (10 > 8 + 1).
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private boolean loadingMore;
    private int VIEW_PROGRESS = -1;
    private int VIEW_COMMENTS = 2;

    public CommentsPopupAdapter(Context context, List<Comment> models, RecyclerView recyclerView) {
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // The layout manager is checked only here, so only a LinearLayoutManager present at
        // construction gets the load-more scroll listener.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();
                    if (!loadingMore && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so nothing fires
                        // again until the owner clears it with setLoadingMore(false).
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
        Comment comment = models.get(position);
        // A null entry is the placeholder for a page being loaded and gets the progress row; any
        // other entry gets a comment row.
        return comment == null ? VIEW_PROGRESS : VIEW_COMMENTS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_PROGRESS ? ProgressBarViewHolder.createInstance(parent)
                : CommentsPopupViewHolder.CommentItemViewHolder.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows bind no data; only the spinner is made indeterminate.
        if (holder instanceof ProgressBarViewHolder)
            ((ProgressBarViewHolder) holder).progressBar.setIndeterminate(true);
        else if (holder instanceof CommentsPopupViewHolder.CommentItemViewHolder) {

            Comment comment = models.get(position);
            ((CommentsPopupViewHolder.CommentItemViewHolder) holder).bindModel(comment);
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
