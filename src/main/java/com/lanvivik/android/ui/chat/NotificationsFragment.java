package com.lanvivik.android.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.chat.NotificationManager;
import com.lanvivik.android.events.notificationservice.NotificationsResultEvent;
import com.lanvivik.android.models.bizz.Notification;
import com.lanvivik.android.models.bizz.Notifications;
import com.lanvivik.android.widget.DividerItemDecoration;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages notifications by id: sinceID is the newest loaded id and maxID the oldest, and each query
 * clears one of them to choose the direction.
 */
public class NotificationsFragment extends Fragment {

    private RecyclerView listRV;
    private Activity mActivity;
    private SwipeRefreshLayout swipeRefreshLayout;

    private NotificationsAdapter adapter;

    private NotificationManager notificationManager;
    private List<Notification> models;
    private Integer sinceID = null, maxID = null, count = 10;

    public NotificationsFragment() {
        notificationManager = NotificationManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mActivity = getActivity();
        View viewRoot = inflater.inflate(R.layout.recyclerview, container, false);
        initViews(viewRoot);
        initAdapter();
        // The initial load passes no bounds; sinceID is still null, so the result is appended as
        // if it were an older page.
        notificationManager.queryNotifications(null, null);
        return viewRoot;
    }

    private void initViews(View viewRoot) {
        listRV = (RecyclerView) viewRoot.findViewById(R.id.list_rv);
        listRV.setLayoutManager(new LinearLayoutManager(mActivity));
        listRV.addItemDecoration(new DividerItemDecoration(mActivity, R.drawable.recyclerview_item_divider));

        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewerModels();
            }
        });
    }

    /**
     * Clearing maxID leaves only sinceID, asking for items newer than the top row.
     */
    private void loadNewerModels() {
        // An older page on its way has cleared sinceID; asking now would send no bounds and both
        // pages would be taken as older, so this pull only stops the spinner.
        if (sinceID == null && maxID != null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        maxID = null;
        queryModels();
    }

    /**
     * Clearing sinceID leaves only maxID, so the result handler takes the append-at-bottom branch.
     */
    private void loadOlderModels() {
        sinceID = null;
        queryModels();
    }

    private void queryModels() {
        notificationManager.queryNotifications(sinceID, maxID);
    }

    private void initAdapter() {
        models = new ArrayList<>();
        adapter = new NotificationsAdapter(mActivity, models, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before the first page, or while a pull's newer page is on its way, there is no
                // maxID to ask for older notifications with.
                if (maxID == null) return;
                int length = models.size();
                // Null is the placeholder the adapter renders as a progress row; modelsLoaded
                // removes it when any result arrives.
                models.add(null);
                adapter.notifyItemInserted(length);
                loadOlderModels();
            }
        });
        listRV.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so a result that arrives while the screen is
        // paused still ends its load.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void modelsLoaded(NotificationsResultEvent event) {
        // Reset even on failure, so scrolling can trigger another load attempt; the progress
        // placeholder goes and the bounds are taken again from the list as it is.
        adapter.setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);
        int length = models.size();
        // Drops the progress placeholder before inserting results, so positions below refer to
        // real items only.
        if (length > 0 && models.get(length-1) == null) {
            models.remove(length - 1);
            length--;
            adapter.notifyItemRemoved(length);
        }
        if (!event.isFail()) {
            List<Notification> lst = ((Notifications) event.getResult()).notifications;
            if (sinceID != null) {
                // A full page of newer items (10 or more) may leave a gap to what is already
                // shown, so the old list is replaced rather than prepended to.
                if (lst.size() >= count) {
                    models.clear();
                    adapter.notifyItemRangeRemoved(0, length);
                }
                models.addAll(0, lst);
                adapter.notifyItemRangeInserted(0, lst.size());
                listRV.scrollToPosition(0);
            } else {
                models.addAll(lst);
                adapter.notifyItemRangeInserted(length, lst.size());
            }
        }

        int newLength = models.size();
        if (newLength > 0) {
            // Bounds come from the list ends, assuming newest at index 0 and oldest last; this
            // throws if a null placeholder is at either end.
            sinceID = models.get(0).id;
            maxID = models.get(newLength - 1).id;
        }
    }
}
