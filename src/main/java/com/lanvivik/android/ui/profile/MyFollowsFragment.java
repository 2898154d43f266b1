/*
 * Shows a paged list of users that the current user follows or that follow them, chosen by the
 * DATA_SOURCE argument. A query for page 1 starts in onCreate, and the list is built in
 * onCreateView. Results come back as Otto events, which the fragment receives only between
 * onResume and onPause. Results are merged into `models`, the list the fragment shares with the
 * adapter. Pull-to-refresh resets to page 1, and scrolling to the end appends a null loading
 * footer and asks for the next page. Follow and unfollow results flip the matching row's following
 * flag in place.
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
import com.lanvivik.android.events.userservice.UsersFollowResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneFolloweesResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneFollowersResultEvent;
import com.lanvivik.android.events.userservice.UsersUnfollowResultEvent;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.widget.DividerItemDecoration;
import com.lanvivik.android.widget.OnLoadMoreListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyFollowsFragment extends Fragment {

    /**
     * Values expected under DATA_SOURCE. Any value other than MY_FOLLOWEES, including the 0 that a
     * missing key gives, queries followers.
     */
    public static final int MY_FOLLOWEES = 1;
    public static final int MY_FOLLOWERS = 2;

    public static final String DATA_SOURCE = "DATA_SOURCE";

    private int mDataSource = MY_FOLLOWEES;

    /**
     * One-based number of the last page requested. Refresh sets it to 1, load-more adds 1, and an
     * empty later page takes it back down by one.
     */
    private int page = 1;
    private int perPage = 10;

    private List<User> models;
    private MyFollowsAdapter adapter;

    private RecyclerView listRV;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ManagedActivity mActivity;

    private User currUser;

    private UserManager userManager = UserManager.getInstance();

    public MyFollowsFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle should carry DATA_SOURCE. With a null bundle, onCreate starts no query, and the
     * list stays empty until a refresh.
     */
    public static MyFollowsFragment newInstance(Bundle bundle) {
        MyFollowsFragment fragment = new MyFollowsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        models = new ArrayList<>();

        // queryModels reads currUser.id, so a current user must exist when the fragment is
        // created.
        currUser = userManager.getCurrentUser();

        if(getArguments() != null) {
            this.mDataSource = getArguments().getInt(DATA_SOURCE);
            // The request goes out before any view or adapter exists. The result can only be
            // applied once onResume has registered the fragment and onCreateView has built the
            // adapter.
            queryModels();
        }

        // onCreateView uses mActivity as the Context for the layout manager and the divider, so it
        // has to be set here, before the view is built.
        this.mActivity = (ManagedActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.recyclerview, container, false);

        this.listRV = (RecyclerView)viewRoot.findViewById(R.id.list_rv);
        this.listRV.setLayoutManager(new LinearLayoutManager(mActivity));
        this.listRV.addItemDecoration(new DividerItemDecoration(mActivity, R.drawable.recyclerview_item_divider));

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
     * Replaces `models` with a fresh list that the adapter also holds. From here on the fragment
     * edits this same list and then notifies the adapter.
     */
    private void initAdapters() {
        this.models = new ArrayList<>();
        this.adapter = new MyFollowsAdapter(this.mActivity, this.models, this.listRV, this.mDataSource);
        this.adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry marks the loading footer. modifyUsers removes it when the next page
                // arrives.
                models.add(null);
                adapter.notifyItemInserted(models.size() - 1);

                loadOlderModels();
            }
        });

        this.listRV.setAdapter(adapter);
    }

    /**
     * Both branches request the current page of the current user's list, `perPage` (10) users at a
     * time.
     */
    private void queryModels() {
        if (this.mDataSource == MY_FOLLOWEES) {
            userManager.getUsersSomeoneFollowees(this.currUser.id, this.page, this.perPage);
        } else {
            userManager.getUsersSomeoneFollowers(this.currUser.id, this.page, this.perPage);
        }
    }

    private void loadNewerModels() {
        this.page = 1;
        queryModels();
    }

    private void loadOlderModels() {
        this.page++;
        queryModels();
    }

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

    /**
     * A failed result returns at once, so the refresh spinner, the footer and the adapter's
     * loading flag stay as they were.
     */
    @Subscribe
    public void followeesLoaded(UsersSomeoneFolloweesResultEvent e) {
        if (e.isFail()) {
            return;
        }
        List<User> lst = e.getResult().users;
        modifyUsers(lst);
    }

    @Subscribe
    public void followersLoaded(UsersSomeoneFollowersResultEvent e) {
        if (e.isFail()) {
            return;
        }
        List<User> lst = e.getResult().users;
        modifyUsers(lst);
    }

    /**
     * Shared by both result handlers. It clears the loading state, drops the footer, then replaces
     * the list on page 1 or appends on later pages.
     */
    private void modifyUsers(List<User> lst) {
        adapter.setLoadingMore(false);
        this.swipeRefreshLayout.setRefreshing(false);

        // Only a trailing null is a footer, so it is removed before the new users are added.
        if (this.models.size() > 0 && this.models.get(this.models.size() - 1) == null) {
            this.models.remove(this.models.size() - 1);
        }

        // Example: on page 2 with 10 users shown, an empty result sets page back to 1 and adds
        // nothing, so the next load-more asks for page 2 again. A page-1 result replaces the whole
        // list.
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

    @Subscribe
    public void userFollowed(UsersFollowResultEvent e) {
        if (e.isFail()) {
            return;
        }

        // The id of the user who was followed travels in the event extras under "USER_ID".
        int userID = e.getExtras().getInt("USER_ID");

        this.findAndSetFollowing(userID, true);
    }

    @Subscribe
    public void userUnfollowed(UsersUnfollowResultEvent e) {
        if (e.isFail()) {
            return;
        }

        int userID = e.getExtras().getInt("USER_ID");

        this.findAndSetFollowing(userID, false);
    }

    /**
     * Finds the first row whose user has the given id and rebinds only that row. If no row
     * matches, nothing changes.
     */
    private void findAndSetFollowing(int userID, boolean following) {
        int index = -1;
        User user = null;

        for (int i = 0; i < this.models.size(); i++) {
            // Skips the null loading footer, which can still be in the list when a follow result
            // arrives.
            if (this.models.get(i) != null && this.models.get(i).id == userID) {
                index = i;
                user = this.models.get(i);
                break;
            }
        }

        if (index > -1 && user != null) {
            user.mine.following = following;
            this.adapter.notifyItemChanged(index);
        }
    }
}
