/*
 * Shows the current user's questions as a paged, refreshable list. A page-1 query starts in
 * onCreate. The list and adapter are built in onCreateView. Results arrive as Otto
 * UsersMyQuestionsResultEvent, which the fragment receives only between onResume and onPause. Each
 * result is merged into `models`, the list the fragment shares with MyQuestionsAdapter.
 * Pull-to-refresh requests page 1 again. Load-more appends a null footer and requests the next
 * page.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.userservice.UsersMyQuestionsResultEvent;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionsFragment extends Fragment {
    private ImageView navBackIV;
    private TextView titleTV;

    /**
     * One-based number of the last page requested. Refresh resets it, load-more adds 1, and an
     * empty later page takes it back down by one.
     */
    private int page = 1;
    private int perPage = 10;

    private List<Question> models;
    private MyQuestionsAdapter adapter;

    private RecyclerView listRV;
    private SwipeRefreshLayout swipeRefreshLayout;

    private MyQuestionsActivity mActivity;

    private int mUserID;

    private static final String USER_ID = "USER_ID";

    private UserManager userManager = UserManager.getInstance();

    // Required empty public constructor
    public MyQuestionsFragment() {

    }

    /**
     * Stores the id in the arguments, so it survives the fragment being re-created.
     */
    public static MyQuestionsFragment newInstance(int userID) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle args = new Bundle();
        args.putInt(USER_ID, userID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.models = new ArrayList<>();

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.mUserID = getArguments().getInt(USER_ID);
            // The query starts before the view and adapter exist. Its result is applied only after
            // onResume has registered the fragment.
            this.queryModels();
        }

        // onCreateView uses mActivity for the layout manager and the adapter, so it is set before
        // the view is built.
        this.mActivity = (MyQuestionsActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.recyclerview, container, false);

        this.listRV = (RecyclerView)viewRoot.findViewById(R.id.list_rv);
        this.listRV.setLayoutManager(new LinearLayoutManager(mActivity));

        this.swipeRefreshLayout = (SwipeRefreshLayout)viewRoot.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewerModels();
            }
        });

        this.initAdapters();

        return viewRoot;
    }

    /**
     * Replaces `models` with a fresh list that the adapter also holds. Result handling edits this
     * list in place and then notifies the adapter.
     */
    private void initAdapters() {
        this.models = new ArrayList<>();
        this.adapter = new MyQuestionsAdapter(mActivity, this.models, this.listRV);
        this.adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry makes the adapter show its progress footer. questionsLoaded removes
                // it.
                models.add(null);
                adapter.notifyItemInserted(models.size() - 1);

                loadOlderModels();
            }
        });

        this.listRV.setAdapter(adapter);
    }

    /**
     * Requests the current page, `perPage` (10) questions at a time.
     */
    private void queryModels() {
        userManager.getUsersMyQuestions(this.page, this.perPage);
    }

    private void loadNewerModels() {
        this.page = 1;
        this.queryModels();
    }

    private void loadOlderModels() {
        this.page++;
        this.queryModels();
    }

    /**
     * Registering here, and unregistering in onPause, limits event delivery to while the fragment
     * is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void questionsLoaded(UsersMyQuestionsResultEvent e) {
        // A failed result returns before the loading flag, the spinner and the footer are cleared.
        if (e.isFail()) {
            return;
        }
        adapter.setLoadingMore(false);
        this.swipeRefreshLayout.setRefreshing(false);

        // Removes the trailing null footer, if there is one, before merging.
        if (this.models.size() > 0 && this.models.get(this.models.size() - 1) == null) {
            this.models.remove(this.models.size() - 1);
        }

        List<Question> lst = e.getResult().questions;
        // Example: on page 3, an empty result sets page back to 2, so the next load-more asks for
        // page 3 again. A page-1 result replaces the whole list.
        if (this.page == 1) {
            this.models.clear();
        } else {
            if (lst.size() == 0) {
                this.page--;
            }
        }

        this.models.addAll(lst);
        this.adapter.notifyDataSetChanged();

    }
}
