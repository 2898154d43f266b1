/*
 * Shows the latest questions in a pull-to-refresh list that pages in both directions. Queries go
 * to HomeManager with a sinceID/maxID pair, and the results arrive as a
 * HomeLatestQuestionsResultEvent in modelsLoaded, which receives events between onCreate and
 * onDestroy. After each result, sinceID and maxID hold the ids of the first and last listed
 * questions. A pull clears maxID to ask for newer questions; scrolling near the end clears sinceID
 * and appends a null loading row to ask for older ones. modelsLoaded tells the two cases apart by
 * whether sinceID is still set.
 */
package com.lanvivik.android.ui.home;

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
import com.lanvivik.android.data.HomeManager;
import com.lanvivik.android.events.homeservice.HomeLatestQuestionsResultEvent;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class QuestionsFragment extends Fragment {

    private Activity mActivity;

    private List<Question> models;
    private QuestionsAdapter adapter;
    private HomeManager homeManager = HomeManager.getInstance();

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listRV;

    /**
     * Both ids are null until a non-empty page arrives.
     */
    private Integer sinceID;
    private Integer maxID;
    /**
     * Page size against which a newer page is measured in modelsLoaded.
     */
    private Integer count = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();
        View viewRoot = inflater.inflate(R.layout.recyclerview, container, false);
        initViews(viewRoot);
        initAdapter();
        // With both ids null the first query has no bounds, and its result is appended as if it
        // were an older page.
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
        // Keeps sinceID as the lower bound and clears maxID, so the query asks for questions newer
        // than the first listed one.
        maxID = null;
        queryModels();
    }

    private void loadOlderModels() {
        // Keeps maxID and clears sinceID, so the query asks for questions older than the last
        // listed one.
        sinceID = null;
        queryModels();
    }

    private void queryModels() {
        // The result comes back through modelsLoaded rather than as a return value.
        homeManager.queryHomeLatestQuestions(sinceID, maxID);
    }

    private void initAdapter() {
        models = new ArrayList<>();
        adapter = new QuestionsAdapter(mActivity, models, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before the first page, or while a pull's newer page is on its way, there is no
                // maxID to ask for older questions with.
                if (maxID == null) return;
                int length = models.size();
                // The null entry makes the adapter show a progress row; modelsLoaded removes it
                // when the page arrives.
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
        // Registration here is paired with unregistering in onDestroy, so events stop reaching a
        // destroyed fragment.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void modelsLoaded(HomeLatestQuestionsResultEvent event) {

        // Both loading states end on every result, whether it succeeded or failed.
        adapter.setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);

        int length = models.size();
        // With 20 questions followed by a loading row, length is 21; index 20 is removed and
        // length becomes 20.
        if (length > 0 && models.get(length - 1) == null) {
            models.remove(length - 1);
            adapter.notifyItemRemoved(length - 1);
            length--;
        }

        // A failed query brings no questions.
        List<Question> lst = event.isFail() ? new ArrayList<Question>() : ((Questions) event.getResult()).questions;
        if (sinceID != null) {
            // A newer page holding at least count items, such as 10 of 10, replaces the whole
            // list; a shorter one, such as 3, goes in front of the existing items.
            if (lst.size() >= count.intValue()) {
                models.clear();
                adapter.notifyItemRangeRemoved(0, length);
            }
            models.addAll(0, lst);
            adapter.notifyItemRangeInserted(0, lst.size());
            // Scrolls to the top so the newer questions are in view.
            listRV.scrollToPosition(0);
        } else {
            // Older pages and the first load both land here and are appended after the current
            // items.
            models.addAll(lst);
            adapter.notifyItemRangeInserted(length, lst.size());
        }

        int newLength = models.size();
        // An empty list leaves both ids as they were; a failed first query keeps them null.
        if (newLength > 0) {
            // The loading row was removed above, so the first and last entries are real questions.
            sinceID = models.get(0).id;
            maxID = models.get(newLength - 1).id;
        }
    }
}
