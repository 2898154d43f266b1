/*
 * Feeds a list of notifications into a RecyclerView and asks for more rows when the user scrolls
 * near the end. The list reference passed in is kept as the adapter's data, so the caller that
 * changes it must also send the notify calls. getItemViewType turns each entry into a view-type
 * number and onCreateViewHolder turns that number back into a holder. A null entry is shown as a
 * progress row. The loadingMore flag blocks repeated load requests until the owner calls
 * setLoadingMore(false).
 */
package com.lanvivik.android.ui.chat;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Notification;
import com.lanvivik.android.widget.DummyViewHolder;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.lanvivik.android.widget.ProgressBarViewHolder;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter {
    List<Notification> models;
    private LayoutInflater inflater;
    private Context context;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean loadingMore;
    /**
     * With a threshold of 1, loading starts once the last visible position reaches the final
     * index, for example position 9 of 10 items.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private int VIEW_PROGRESS = -1;
    private int VIEW_NOT_SUPPORTED = -2;

    public NotificationsAdapter(Context context, List<Notification> models, RecyclerView recyclerView) {

        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // The scroll listener is attached only if the RecyclerView already has a
        // LinearLayoutManager when this constructor runs, so the layout manager must be set before
        // the adapter is created.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llMangager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = llMangager.getItemCount();
                    lastVisibleItem = llMangager.findLastVisibleItemPosition();

                    // With 10 items and last visible position 8, 10 <= 9 is false and nothing
                    // happens. At position 9, 10 <= 10 holds and a load is requested.
                    if (!loadingMore
                            && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so later scrolls
                        // request nothing until it is cleared.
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
        Notification n = models.get(position);
        NotificationViewType vt = null;
        try {
            vt = NotificationViewType.getViewType(n);
        } catch (Exception e) {
            // Uses a negative code so it can never collide with an enum ordinal, which is always
            // zero or more.
            return VIEW_NOT_SUPPORTED;
        }
        // A null entry yields a null type, which becomes the progress row.
        return vt == null ? VIEW_PROGRESS : vt.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The two negative codes are checked first, so createViewHolder only ever receives
        // ordinals.
        return viewType == VIEW_PROGRESS ? NotificationViewType.createProgressBarViewHolder(parent)
                : viewType == VIEW_NOT_SUPPORTED ? NotificationViewType.createDummyViewHolder(parent)
                : NotificationViewType.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ProgressBarViewHolder) {
            ((ProgressBarViewHolder) holder).progressBar.setIndeterminate(true);
        } else {
            // Rows for unsupported notifications are left unbound and show only what the dummy
            // holder creates.
            if (holder instanceof DummyViewHolder) {

            } else if (holder instanceof NotificationViewHolder.CommonViewHolder) {
                Notification n = models.get(position);
                ((NotificationViewHolder.CommonViewHolder) holder).bindModel(n);
            }
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
