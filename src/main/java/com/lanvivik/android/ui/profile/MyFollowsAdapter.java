/*
 * Feeds user rows to a RecyclerView from a list the owner keeps and changes, using a followee or
 * follower layout chosen once by the data source passed at construction. A scroll listener on a
 * LinearLayoutManager triggers the load-more callback near the end. The loadingMore flag then
 * blocks further triggers until the owner calls setLoadingMore(false). getItemCount sets
 * showEmptyItem, which getItemViewType reads to return a lone empty row, a progress row for a null
 * entry, or a user row.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.support.BigEmptyItemHolder;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

/**
 * Adapter backing the followee / follower list.
 */
public class MyFollowsAdapter extends RecyclerView.Adapter {
    /**
     * When no listener is set, reaching the end only sets loadingMore.
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Remains true after a trigger until the owner clears it, so a fast scroll cannot queue
     * several page requests.
     */
    private boolean loadingMore;

    private int lastVisibleItem, totalItemCount;

    private int visibleThreshold = 1;

    /**
     * View-type codes; onCreateViewHolder compares against each of them, so their values must stay
     * distinct.
     */
    private int VIEW_PROGRESS = -1;
    private int VIEW_FOLLOWEES = 1;
    private int VIEW_FOLLOWERS = 2;
    private int EMPTY_ITEM = 4;

    private boolean showEmptyItem = false;

    /**
     * Fixed for the adapter's lifetime, so every user row in one list uses the same layout.
     */
    private int mDataSource;

    /**
     * The owner's list, held by reference; the adapter never copies or changes it.
     */
    List<User> models;
    private LayoutInflater inflater;
    private Context context;

    /**
     *
     * @param context
     *            the mActivity we are operating in.
     * @param models
     *            the users this adapter displays.
     * @param recyclerView
     *            the list view the adapter backing.
     * @param dataSource
     *            the dataSource the adapter backing.
     */
    public MyFollowsAdapter(Context context, List<User> models, RecyclerView recyclerView, int dataSource) {
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mDataSource = dataSource;

        // With any other layout manager no scroll listener is added, and load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();

                    // Fires when a scroll down brings the last visible position within
                    // visibleThreshold of the end, e.g. 20 items with position 19 visible; a layout
                    // pass reports dy 0 and loads nothing.
                    if (dy > 0 && !loadingMore && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        // End has been reached
                        if (mOnLoadMoreListener != null && !showEmptyItem) {
                            // Skipped in the empty state, where the lone row is no real end of the
                            // data; loadingMore is still set below.
                            mOnLoadMoreListener.onLoadMore();

                        }
                        setLoadingMore(true);
                    }
                }
            });
        }
    }

    /**
     * The owner calls this with false once a page has been handled, which rearms the scroll
     * trigger.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The position is not consulted here, because in the empty state no user backs the single
        // row.
        if (showEmptyItem) {
            viewType = EMPTY_ITEM;
        } else {
            User user = models.get(position);

            // either progress bar or user view
            // which depends on whether user is null
            if (user == null) {
                viewType = VIEW_PROGRESS;
            } else {
                // Any data source other than MY_FOLLOWEES, including an unknown one, yields the
                // follower layout.
                viewType = mDataSource == MyFollowsFragment.MY_FOLLOWEES ? VIEW_FOLLOWEES : VIEW_FOLLOWERS;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // The final else covers VIEW_FOLLOWERS along with any unmatched type, so both unmatched
        // and follower types get the follower holder.
        if (viewType == VIEW_PROGRESS) {
            viewHolder = ProgressBarViewHolder.createInstance(parent);
        } else if (viewType == VIEW_FOLLOWEES) {
            viewHolder = MyFollowsViewHolder.UserFolloweeViewHolder.createInstance(parent);
        } else if (viewType == EMPTY_ITEM) {
            viewHolder = BigEmptyItemHolder.createInstance(parent);
        } else {
            viewHolder = MyFollowsViewHolder.UserFollowerViewHolder.createInstance(parent);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding goes by holder class; the empty-row holder matches no branch and is left as
        // inflated.
        if (holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder vh = (ProgressBarViewHolder) holder;
            vh.progressBar.setIndeterminate(true);
        } else if (holder instanceof MyFollowsViewHolder.UserFolloweeViewHolder) {
            // The position indexes models directly, which holds because user rows appear only when
            // the list is non-empty.
            User user = models.get(position);
            MyFollowsViewHolder.UserFolloweeViewHolder vh = (MyFollowsViewHolder.UserFolloweeViewHolder) holder;
            vh.bindModel(user);
        } else if (holder instanceof MyFollowsViewHolder.UserFollowerViewHolder) {
            User user = models.get(position);
            MyFollowsViewHolder.UserFollowerViewHolder vh = (MyFollowsViewHolder.UserFollowerViewHolder) holder;
            vh.bindModel(user);
        }
    }

    @Override
    public int getItemCount() {
        int size;
        // A null or empty list reports one row and sets showEmptyItem. For example, 0 users gives
        // a count of 1, and 5 users gives 5 with the flag cleared.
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
