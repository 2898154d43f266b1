/*
 * Feeds article rows to a RecyclerView from a list that the owning fragment keeps and changes. A
 * scroll listener fires the load-more callback when the user scrolls near the end. The loadingMore
 * flag blocks repeat triggers until the owner resets it through setLoadingMore(false).
 * getItemCount keeps the showEmptyItem flag up to date, and getItemViewType reads that flag to
 * choose among a single empty row, a progress row for a null entry, and an article row.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.ui.support.BigEmptyItemHolder;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

/**
 * Adapter backing the article list.
 */
public class MyArticlesAdapter extends RecyclerView.Adapter {
    /**
     * Supplied by the owner; while null, reaching the end still sets loadingMore but requests
     * nothing.
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Set when the end is reached and cleared only from outside, which keeps one page request in
     * flight at a time.
     */
    private boolean loadingMore;

    private int lastVisibleItem, totalItemCount;

    /**
     * How many rows before the end count as reaching it; with 1, the last row must be visible.
     */
    private int visibleThreshold = 1;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from one another.
     */
    private int VIEW_PROGRESS = -1;
    private int VIEW_MODELS = 1;
    private int EMPTY_ITEM = 4;

    /**
     * Written only by getItemCount, so it reflects the list size at the last count.
     */
    private boolean showEmptyItem = false;

    /**
     * Holds the caller's list by reference, so changes the caller makes show up after it notifies
     * the adapter.
     */
    List<Article> models;
    private LayoutInflater inflater;
    private Context context;

    /**
     *
     * @param context
     *            the mActivity we are operating in.
     * @param models
     *            the articles this adapter displays.
     * @param recyclerView
     *            the list view the adapter backing.
     */
    public MyArticlesAdapter(Context context, List<Article> models, RecyclerView recyclerView) {
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // Load-more is wired only for a LinearLayoutManager; under any other manager the list
        // never asks for more.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Both values are read on every scroll event. With 10 rows and position 9 last
                    // visible, 10 <= 9 + 1 holds and the end is reached.
                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();

                    // Only a scroll down loads more; a layout pass reports dy 0. loadingMore is set
                    // even when the listener is skipped for the empty state, so until
                    // setLoadingMore(false) no further loads trigger.
                    if (dy > 0 && !loadingMore && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        // End has been reached
                        if (mOnLoadMoreListener != null && !showEmptyItem) {
                            // The listener appends a null placeholder row, so the count grows by
                            // one until the result arrives.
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

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Position is ignored in the empty state, because the lone row then has no article behind it.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (showEmptyItem) {
            viewType = EMPTY_ITEM;
        } else {
            // A null entry is the placeholder the owner appends while a page loads.
            Article article = models.get(position);

            // either progress bar or article view
            // which depends on whether article is null
            if (article == null) {
                viewType = VIEW_PROGRESS;
            } else {
                viewType = VIEW_MODELS;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Any type other than progress or empty, including the article type, gets an article row.
        if (viewType == VIEW_PROGRESS) {
            viewHolder = ProgressBarViewHolder.createInstance(parent);
        } else if (viewType == EMPTY_ITEM) {
            viewHolder = BigEmptyItemHolder.createInstance(parent);
        } else {
            viewHolder = MyArticlesViewHolder.ArticlePostedViewHolder.createInstance(parent);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The empty row gets no binding; it shows whatever its layout holds.
        if (holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder vh = (ProgressBarViewHolder) holder;
            vh.progressBar.setIndeterminate(true);
        } else if (holder instanceof MyArticlesViewHolder.CommonViewHolder) {
            Article article = models.get(position);
            MyArticlesViewHolder.CommonViewHolder vh = (MyArticlesViewHolder.CommonViewHolder) holder;
            vh.bindModel(article);
        }
    }

    @Override
    public int getItemCount() {
        int size;
        // A null or empty list still yields one row for the empty state. For example, 0 articles
        // gives count 1 with showEmptyItem true, and 3 articles gives 3 with the flag false.
        if (models == null || models.size() == 0) {
            size = 1;
            showEmptyItem = true;
        } else {
            size = models.size();
            showEmptyItem = false;
        }
        return size;
    }

}
