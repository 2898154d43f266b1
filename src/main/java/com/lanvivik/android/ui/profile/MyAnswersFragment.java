/*
 * Shows a paged list of answers: either the user's own (MY_ANSWERS) or those the user thumbed
 * (MY_THUMBED_ANSWERS), chosen by the DATA_SOURCE argument. Requests go through UserManager and
 * come back as events on the app bus, handled only while the fragment is resumed. Each handler
 * checks the data source, so results meant for the other list are ignored. Pull to refresh resets
 * page to 1, and scrolling to the end adds a null loading row and asks for page + 1. modifyAnswers
 * merges each result into the models list that the adapter shares.
 */
package com.lanvivik.android.ui.profile;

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
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.thumbservice.ThumbsMineResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneAnswersResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Thumb;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyAnswersFragment extends Fragment {

    private ManagedActivity mActivity;
    private int mDataSource = MY_ANSWERS;
    final static public String DATA_SOURCE = "DATA_SOURCE";
    final static public int MY_ANSWERS = 1;
    final static public int MY_THUMBED_ANSWERS = 2;

    /**
     * Both fields are set when the fragment is constructed, so currUser is the user signed in at
     * that moment and is not read again.
     */
    private UserManager userManager = UserManager.getInstance();
    private List<Answer> models = new ArrayList<>();

    private RecyclerView listRV;
    private MyAnswersAdapter adapter;
    /**
     * The 1-based page of the latest request; modifyAnswers reads it to choose between replacing
     * and appending.
     */
    private int page;
    private int perPage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private User currUser = userManager.getCurrentUser();

    public static MyAnswersFragment newInstance(Bundle args) {
        MyAnswersFragment fragment = new MyAnswersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (ManagedActivity) getActivity();
        View viewRoot = inflater.inflate(R.layout.recyclerview, container, false);
        listRV = (RecyclerView) viewRoot.findViewById(R.id.list_rv);
        listRV.setLayoutManager(new LinearLayoutManager(mActivity));

        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewerModels();
            }
        });

        // The adapter is created before queryModels runs, because the results are written into its
        // list.
        initAdapters();
        page = 1;  // 首页
        perPage = 10;
        // Without arguments, no query is sent and mDataSource keeps MY_ANSWERS. If the bundle
        // lacks the key, getInt returns 0, which matches neither source, so queryModels sends
        // nothing.
        if (getArguments() != null) {
            mDataSource = getArguments().getInt(DATA_SOURCE);
            queryModels();
        }
        return viewRoot;
    }

    private void initAdapters() {
        // The adapter receives this same list instance, so the changes made to models below show
        // in the adapter.
        models = new ArrayList<>();
        adapter = new MyAnswersAdapter(mActivity, models, listRV);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This null is the placeholder the adapter draws as a progress row; modifyAnswers
                // removes it when the page arrives.
                models.add(null);
                adapter.notifyItemInserted(models.size() - 1);
                //Load more data.
                loadOlderModels();
            }
        });
        listRV.setAdapter(adapter);
    }

    private void queryModels() {
        // Any other data source value sends no request.
        if (mDataSource == MY_ANSWERS) {
            userManager.getSomeoneAnswersList(currUser.id, page, perPage);
        } else if (mDataSource == MY_THUMBED_ANSWERS) {
            userManager.getMineThumbedAnswers(page, perPage);
        }
    }

    private void loadNewerModels() {
        page = 1;
        queryModels();
    }

    /**
     * page is advanced before the result is known; modifyAnswers steps it back when that page
     * comes back empty.
     */
    private void loadOlderModels() {
        page += 1;
        queryModels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so lists that another screen loads on top of this one
        // never reach this fragment.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void answersLoaded(ThumbsMineResultEvent event) {
        // Only thumbs sent with the "answer" namespace in the extras are used, and only when this
        // list shows thumbed answers; of those only the ones whose own namespace is answer.
        if (mDataSource == MY_THUMBED_ANSWERS && event.getExtras().getString("NS", "").equals("answer")) {
            List<Thumb> thumbList = event.getResult().thumbs;
            List<Answer> lst = new ArrayList<>();
            for (Thumb t: thumbList) {
                if (t.namespace == Namespace.answer) {
                    lst.add(t.answer);
                }
            }
            modifyAnswers(lst);
        }
    }
    @Subscribe
    public void answersLoaded(UsersSomeoneAnswersResultEvent event) {
        // Results for the thumbed list are ignored here, and so are failed loads.
        if (mDataSource != MY_ANSWERS || event.isFail()) {
            return;
        }
        List<Answer> lst = event.getResult().answers;
        modifyAnswers(lst);
    }

    private void modifyAnswers(List<Answer> lst) {
        // Clearing loadingMore lets the scroll listener request another page, and stopping the
        // refresh ends any pull-to-refresh in progress.
        adapter.setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);

        // The trailing null loading row, if there is one, is removed before new answers are added,
        // so it does not end up in the middle of the list.
        if (models.size() > 0 && models.get(models.size() - 1) == null) {
            models.remove(models.size() - 1);
        }
        // Example: a refresh sets page to 1, so the old answers are cleared and replaced by the
        // first page. On page 3 with 0 answers returned, page drops back to 2 and the list stays
        // as it was, so the next load asks for page 3 again.
        if (page == 1) {
            models.clear();
        } else {
            if (lst.size() == 0) {
                page -= 1;  // no more data, stay on the current page
            }
        }
        models.addAll(lst);
        adapter.notifyDataSetChanged();
    }
}
