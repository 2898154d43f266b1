/*
 * Pages subscription answers into a RecyclerView by asking QuestionManager with a sinceID/maxID
 * pair; the result comes back as an event to modelsLoaded. A pull to refresh keeps sinceID and
 * clears maxID to ask for newer answers. Reaching the end of the list clears sinceID and keeps
 * maxID to ask for older ones, after appending a null row that the adapter draws as a progress
 * bar. modelsLoaded tells the two cases apart by whether sinceID is still set, removes the
 * progress row, merges the page, and then resets both bounds from the first and last answers.
 */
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
import com.lanvivik.android.data.QuestionManager;
import com.lanvivik.android.events.questionservice.QuestionsSubscriptionsResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AnswersFragment extends Fragment {

    private RecyclerView listRV;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AnswersAdapter adapter;
    private List<Answer> models;
    private Activity mActivity;
    private QuestionManager questionManager = QuestionManager.getInstance();
    /**
     * Ids of the first and last answers shown. A null value marks which kind of query is in
     * flight, and both are null for the first query, which sends no bounds.
     */
    Integer sinceID = null;
    Integer maxID = null;
    /**
     * Only used to test whether a newer page is full. A full newer page replaces the whole list,
     * because it may not reach the answers already shown.
     */
    Integer count = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View viewRoot = inflater.inflate(R.layout.recyclerview, container, false);
        initViews(viewRoot);
        initAdapter();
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
        // Clearing maxID asks only for answers newer than sinceID, and makes onLoadMore do nothing
        // until the result arrives.
        maxID = null;
        queryModels();
    }

    private void loadOlderModels() {
        // Clearing sinceID is what makes modelsLoaded append the result at the end.
        sinceID = null;

        queryModels();
    }

    private void queryModels() {
        questionManager.querySubscriptions(sinceID, maxID);

    }

    private void initAdapter() {
        models = new ArrayList<>();
        adapter = new AnswersAdapter(mActivity, models, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before the first page, or while a pull's newer page is on its way, there is no
                // maxID to ask for older answers with.
                if (maxID == null) return;
                int length = models.size();
                // The null entry becomes a progress row; modelsLoaded removes it when any result
                // arrives, whether the query failed or not.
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
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void modelsLoaded(QuestionsSubscriptionsResultEvent event) {
        adapter.setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);


        int length = models.size();
        // Only a trailing null is removed, which is the progress row from onLoadMore. Afterwards
        // length counts only answers, for the range notifications below.
        if (length > 0 && models.get(length - 1) == null) {
            models.remove(length - 1);
            length = length - 1;
            adapter.notifyItemRemoved(length);
        }


        // A failed query changes no answers; the bounds below are taken again from the list.
        if (!event.isFail()) {
            List<Answer> lst = ((Answers) event.getResult()).answers;
            if (sinceID != null) { // load newer (pull to refresh)
                if (lst.size() >= count) {
                    models.clear();
                    // e.g. with 12 answers shown and 10 new ones, all 12 are removed and the list
                    // becomes the 10 new ones; with 3 new ones they are stacked on top, giving 15.
                    adapter.notifyItemRangeRemoved(0, length);

                }
                models.addAll(0, lst);

                adapter.notifyItemRangeInserted(0, lst.size());
                listRV.scrollToPosition(0);
            } else { // load older
                models.addAll(lst);
                adapter.notifyItemRangeInserted(length, lst.size());
            }
        }

        // On an empty list both bounds keep their values, so a first query that returns nothing
        // leaves both null and a pull simply repeats it.
        int newLength = models.size();
        if (newLength > 0) {
            sinceID = models.get(0).id;
            maxID = models.get(newLength - 1).id;
        }
    }
}
