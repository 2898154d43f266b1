/*
 * Renders the feed list in a plain RecyclerView adapter: each feed's view type comes from
 * FeedsViewType, with two negative codes for a progress row and for feeds the lookup rejects, and
 * holders are bound according to their class. The feeds list is the caller's own object and is
 * read on every call. A scroll listener asks the load-more listener for more once the last row
 * shows, then waits until the caller clears the loading flag.
 */
package com.lanvivik.android.ui.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Feed;
import com.lanvivik.android.widget.DummyViewHolder;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

public class FeedsAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    List<Feed> feeds;

    private int lastVisibleItem;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean loadingMore;
    private int totalItemCount;
    private int visibleThreshold = 1;
    /**
     * Negative, so they never clash with an enum ordinal, which starts at 0.
     */
    private int VIEW_PROGRESS = -1, VIEW_NOT_SUPPORTED = -2;

    /**
     * The layout manager must be set on the recycler view first; without a LinearLayoutManager no
     * scroll listener is added and load-more never fires.
     */
    public FeedsAdapter(Context context, List<Feed> feeds, RecyclerView recyclerView) {
        this.feeds = feeds;
        inflater = LayoutInflater.from(context);
        this.context = context;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager
                            .findLastVisibleItemPosition();
                    // With 10 feeds, a last visible position of 9 gives 10 <= 10 and requests
                    // more, while 8 gives 10 <= 9 and waits.
                    if (!loadingMore
                            && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set after the listener returns, even if it did nothing, and cleared only
                        // by the caller.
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

    @Override
    public int getItemViewType(int position) {
        Feed feed = feeds.get(position);
        FeedsViewType vt;
        try {
            // Any exception from the lookup marks the row as unsupported instead of propagating
            // out of layout.
            vt = FeedsViewType.getViewType(feed);
        } catch (Exception e) {
            return VIEW_NOT_SUPPORTED;
        }
        // A null view type means the progress row.
        return vt == null ? VIEW_PROGRESS : vt.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_PROGRESS ?
                FeedsViewType.createProgressBarViewHolder(parent) :
                viewType == VIEW_NOT_SUPPORTED ?
                    FeedsViewType.createDummyViewHolder(parent) :
                    FeedsViewType.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than view type; a holder of any other class is left
        // unbound.
        if (holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder progressHolder = (ProgressBarViewHolder) holder;
            progressHolder.progressBar.setIndeterminate(true);
        }
        else if (holder instanceof DummyViewHolder) {
            // unsupported feeds have nothing to bind
        }
        else if (holder instanceof FeedsViewHolder.CommonViewHolder) {
            Feed feed = feeds.get(position);
            ((FeedsViewHolder.CommonViewHolder) holder).bindModel(feed);
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }
}
