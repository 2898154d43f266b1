/*
 * Shows the home choices screen and owns its data: the three lists that ChoicesAdapter renders are
 * created here, queries go out through HomeManager, and results come back as Otto events that edit
 * the lists in place before notifying the adapter. Community choices are paged by two ids read
 * from the ends of the list: sinceID from the first entry for a pull to refresh, and maxID from
 * the last for loading older entries at the bottom. Each request clears the other id until its
 * result arrives, and the result handler tells a newer page from an older one by whether sinceID
 * is still set.
 */
package com.lanvivik.android.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.HomeManager;
import com.lanvivik.android.events.homeservice.HomeCarouselsResultEvent;
import com.lanvivik.android.events.homeservice.HomeChoicesResultEvent;
import com.lanvivik.android.events.recommenderservice.RecommenderChoicesResultEvent;
import com.lanvivik.android.models.bizz.Choice;
import com.lanvivik.android.models.bizz.Choices;
import com.lanvivik.android.models.bizz.Promotion;
import com.lanvivik.android.models.bizz.Promotions;
import com.lanvivik.android.ui.auth.MainActivity;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ChoicesFragment extends Fragment {

    private Activity mActivity;
    private HomeManager homeManager;

    private UltimateRecyclerView homeRV;
    private ChoicesAdapter adapter;
    /**
     * A newer page of at least this many entries replaces the whole list instead of being
     * prepended.
     */
    private Integer count = 10;
    /**
     * Ids of the first and last community choice after the latest result; a newer request clears
     * maxID and an older one clears sinceID until the result arrives.
     */
    private Integer sinceID, maxID;

    private List<Promotion> promotions;
    private List<Choice> interestQuestions;
    private List<Choice> communityChoices;

    public ChoicesFragment() {
        homeManager = HomeManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = this.getActivity();
        View viewRoot = inflater.inflate(R.layout.home_choices_layout, container, false);

        // initViews must run before initAdapter, because the adapter adds its scroll listener only
        // if the recycler view already has a LinearLayoutManager.
        initViews(viewRoot);
        initAdapter();

        // With both ids null the first query asks for a plain first page, which the result handler
        // appends because sinceID is null.
        sinceID = null;
        maxID = null;
        queryCommunityChoices();
        queryPromotions();
        queryInterestChoices();

        return viewRoot;
    }

    private void initViews(View viewRoot) {
        this.homeRV = (UltimateRecyclerView) viewRoot.findViewById(R.id.choice_rv);
        homeRV.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewerCommunityChoices();
            }
        });
        homeRV.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    private void initAdapter() {
        // These list objects are handed to the adapter and its binders, so from here on they are
        // only changed in place; assigning new lists would leave the adapter showing the old ones.
        promotions = new ArrayList<Promotion>();
        interestQuestions = new ArrayList<Choice>();
        communityChoices = new ArrayList<Choice>();

        adapter = new ChoicesAdapter(mActivity, promotions, interestQuestions, communityChoices, homeRV);
        // The adapter sets its loading flag after this call whatever the call does, so an early
        // return still blocks further requests until the next community choices result.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The fixed rows alone can reach the end before the first page is in: with no
                // maxID yet there is nothing older to ask for.
                if (maxID == null) return;
                // The null entry becomes the adapter's progress row at the bottom, and
                // communityChoicesLoaded removes it before merging the page.
                ChoicesFragment.this.communityChoices.add(null);
                ChoicesFragment.this.adapter.notifyDataSetChanged();
                loadOlderCommunityChoices();
            }
        });

        homeRV.setAdapter(adapter);
    }

    private void loadNewerCommunityChoices() {
        // An older page on its way has cleared sinceID; asking now would send no bounds and both
        // pages would be taken as older, so this pull only stops the spinner.
        if (sinceID == null && maxID != null) {
            homeRV.setRefreshing(false);
            return;
        }
        // Leaving only sinceID asks for entries newer than the first one shown, and keeps sinceID
        // set so the result is prepended.
        maxID = null;
        queryCommunityChoices();
    }

    private void loadOlderCommunityChoices() {
        // Leaving only maxID asks for entries older than the last one shown, and the null sinceID
        // makes the result be appended.
        sinceID = null;
        queryCommunityChoices();
    }

    private void queryCommunityChoices() {
        homeManager.queryCommunityChoices(sinceID, maxID);
    }

    private void queryPromotions() {
        homeManager.queryPromotions();
    }

    private void queryInterestChoices() {
        homeManager.queryInterestChoices();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView sends the first queries, so their result events can
        // already reach this fragment.
        App.getInstance().registerSubscriber(this);
        Log.i(MainActivity.LOGGER, "ChoicesFragment onCreate.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
        Log.i(MainActivity.LOGGER, "ChoicesFragment onDestroy.");
    }

    @Subscribe
    public void communityChoicesLoaded(HomeChoicesResultEvent event) {
        adapter.setLoadingMore(false);
        homeRV.setRefreshing(false);
        // A failed query brings no choices.
        List<Choice> lst = event.isFail() ? new ArrayList<Choice>() : ((Choices)event.getResult()).choices;

        // remove loader progressbar
        if (communityChoices.size() > 0 &&
                communityChoices.get(communityChoices.size() - 1) == null) {
            // The progress entry is only ever appended at the end, so only the tail is checked.
            communityChoices.remove(communityChoices.size() - 1);
        }

        // sinceID stays set only for a newer request. For example, with 10 entries shown, a pull
        // returning 3 gives 3 < 10, and the list grows to 13 with the new ones first; a pull
        // returning 10 clears the old 10 and keeps only the new page.
        if (sinceID != null) {
            if (lst.size() >= count) {
                communityChoices.clear();
            }
            communityChoices.addAll(0, lst);
        } else {
            communityChoices.addAll(lst);
        }

        // maxID and sinceID boundary
        if (communityChoices.size() > 0) {
            // Read from the list as it stands, so after a failed or empty result the ids return to
            // the current ends and undo the clearing done by the request; an empty list leaves
            // them unchanged.
            sinceID = communityChoices.get(0).id;
            maxID = communityChoices.get(communityChoices.size() - 1).id;
        }

        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void promotionsLoaded(HomeCarouselsResultEvent event) {
        List<Promotion> lst = event.isFail() ? new ArrayList<Promotion>() : ((Promotions)event.getResult()).promotions;
        // An empty or failed result keeps the promotions already shown.
        if (lst.size() > 0) {
            // Cleared and refilled rather than reassigned, because the promotions binder holds
            // this same list object.
            promotions.clear();
            promotions.addAll(lst);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void interestChoicesLoaded(RecommenderChoicesResultEvent event) {
        // As with promotions, only a successful non-empty answer replaces the questions shown, and
        // it does so in place.
        if(!event.isFail()) {
            List<Choice> lst = ((Choices) event.getResult()).choices;
            if (lst.size() > 0) {
                interestQuestions.clear();
                interestQuestions.addAll(lst);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
