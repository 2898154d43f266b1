/*
 * Shows the feed list and owns its data: the feed list handed to FeedsAdapter is created here,
 * pages are requested from HomeManager, and results come back as an Otto event. Paging uses
 * sinceID and maxID read from the first and last feed; a pull to refresh asks for newer feeds and
 * the scroll listener asks for older ones, and each request clears the other id until its result
 * arrives. Every change is reported to the adapter as an exact position range, so each list edit
 * and its notify call must stay in matching order.
 */
package com.lanvivik.android.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.HomeManager;
import com.lanvivik.android.events.homeservice.HomeFeedsResultEvent;
import com.lanvivik.android.models.bizz.Feed;
import com.lanvivik.android.models.bizz.Feeds;
import com.lanvivik.android.ui.auth.MainActivity;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FeedsFragment extends Fragment {

    Activity mActivity;
    RecyclerView listRV;
    SwipeRefreshLayout swipeRefreshLayout;
    FeedsAdapter adapter;
    HomeManager homeManager;

    List<Feed> models;
    /**
     * A newer page of at least this many feeds replaces the whole list instead of being prepended.
     */
    Integer count = 10;
    Integer sinceID, maxID;

    public FeedsFragment() {
        homeManager = HomeManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = this.getActivity();

        View viewRoot = inflater.inflate(R.layout.recyclerview, container, false);

        // initViews sets the layout manager and must come first, so that the adapter adds its
        // scroll listener.
        initViews(viewRoot);
        initAdapter();

        sinceID = null;
        maxID = null;
        queryModels();

        return viewRoot;
    }

    private void initViews(View viewRoot) {
        listRV = (RecyclerView) viewRoot.findViewById(R.id.list_rv);
        listRV.setLayoutManager(new LinearLayoutManager(mActivity));

        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewerModels();
            }
        });
    }

    private void loadNewerModels() {
        // An older page on its way has cleared sinceID; asking now would send no bounds and both
        // pages would be taken as older, so this pull only stops the spinner.
        if (sinceID == null && maxID != null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Leaves only sinceID, to ask for feeds newer than the first; the result is prepended
        // because sinceID is still set.
        maxID = null;
        queryModels();
    }

    private void loadOlderModels() {
        // Leaves only maxID, to ask for feeds older than the last; with sinceID null the result is
        // appended.
        sinceID = null;
        queryModels();
    }

    private void queryModels() {
        homeManager.queryFeeds(sinceID, maxID);
    }

    private void initAdapter() {
        // Handed to the adapter, which reads this same object, so from here on it is edited in
        // place.
        models = new ArrayList<Feed>();

        adapter = new FeedsAdapter(mActivity, models, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before the first page, or while a pull's newer page is on its way, there is no
                // maxID to ask for older feeds with.
                if (maxID == null) return;
                //add null , so the adapter will check view_type and show progress bar at bottom
                FeedsFragment.this.models.add(null);
                // Position size - 1 is the null just added, for example 10 after ten feeds.
                FeedsFragment.this.adapter.notifyItemInserted(FeedsFragment.this.models.size() - 1);
                loadOlderModels();
            }
        });

        listRV.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate precedes onCreateView, so the subscriber is in place before the first query
        // goes out.
        App.getInstance().registerSubscriber(this);
        Log.i(MainActivity.LOGGER, "FeedsFragment onCreate.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
        Log.i(MainActivity.LOGGER, "FeedsFragment onDestroy.");
    }

    @Subscribe
    public void modelsLoaded(HomeFeedsResultEvent event) {
        // A failure too ends the loading, and the ids are taken again from the list as it is.
        adapter.setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);

        // remove loader progressbar
        if (models.size() > 0 &&
                models.get(models.size() - 1) == null) {
            // Removed and notified before any insert, so the positions given below match the list
            // the adapter last saw.
            int progressPosition = models.size() - 1;
            models.remove(progressPosition);
            adapter.notifyItemRemoved(progressPosition);
        }

        if(!event.isFail()) {
            List<Feed> lst = ((Feeds)event.getResult()).feeds;
            if (sinceID != null) {
                if (lst.size() >= count) {
                    // Taken before clear(), which would otherwise make the removed range empty.
                    int removedCount = models.size();
                    models.clear();
                    adapter.notifyItemRangeRemoved(0, removedCount);
                }
                models.addAll(0, lst);
                // With 10 feeds shown and 3 new ones, positions 0 to 2 are inserted and the old
                // rows move to 3 to 12; scrolling to 0 then brings the new ones into view.
                adapter.notifyItemRangeInserted(0, lst.size());
                listRV.scrollToPosition(0);
            } else {
                models.addAll(lst);
                // Start of the appended range: with 10 feeds and a page of 10, size is 20 after
                // addAll, so the range starts at 10 with a count of 10.
                adapter.notifyItemRangeInserted(models.size() - lst.size(), lst.size());
            }
        }

        // maxID and sinceID boundary
        if (models.size() > 0) {
            // Read from the list even after a failure, which restores the id cleared by the
            // request; an empty list leaves both ids unchanged.
            sinceID = models.get(0).id;
            maxID = models.get(models.size() - 1).id;
        }
    }

}
