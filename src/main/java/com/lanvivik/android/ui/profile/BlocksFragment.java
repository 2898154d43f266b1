/*
 * Loads and shows the signed-in user's blocked users and lets each one be unblocked. If there is
 * no current user, onCreateView finishes the host activity. Otherwise it builds the list with an
 * empty adapter and asks UserManager for the blocks; the result arrives as a SelfBlocksResultEvent
 * on the app's event bus. The fragment listens on that bus only between onResume and onPause. A
 * remove event from a row both requests the unblock and drops that user from the local list at
 * once, without waiting for the SelfUnblockResultEvent.
 */
package com.lanvivik.android.ui.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lanvivik.android.events.userservice.SelfBlocksResultEvent;
import com.lanvivik.android.events.userservice.SelfUnblockResultEvent;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.Users;
import com.lanvivik.android.util.ToastUtils;
import com.lanvivik.android.widget.DividerItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BlocksFragment extends Fragment {

    private RecyclerView listRV;
    private BlocksAdapter adapter;
    private List<User> blocksList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BlocksActivity mActivity;
    private UserManager userManager;

    public BlocksFragment() {
        userManager = UserManager.getInstance();
    }

    public static BlocksFragment newInstance() {
        return new BlocksFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment can only be hosted by BlocksActivity; any other host throws
        // ClassCastException here.
        mActivity = (BlocksActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no current user, the activity is finished and no view is returned, so initAdapter
        // never runs and no blocks request is sent.
        if (UserManager.getInstance() == null || UserManager.getInstance().getCurrentUser() == null) {
            mActivity.finish();
            return null;
        }
        View viewRoot = inflater.inflate(R.layout.blocks_fragment_adapter, container, false);
        listRV = (RecyclerView) viewRoot.findViewById(R.id.blocks_list_rv);
        listRV.setLayoutManager(new LinearLayoutManager(mActivity));
        listRV.addItemDecoration(new DividerItemDecoration(
                mActivity, R.drawable.recyclerview_item_divider));

        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.blocks_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Timer t = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                };
                t.schedule(task, 3000);
            }
        });

        initAdapter();
        return viewRoot;
    }

    /**
     * Message 1 is the only one handled, and it ends the refresh animation. Every other code is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The adapter starts on an empty list and shows no rows until getBlocksListResult replaces
     * that list.
     */
    private void initAdapter() {
        blocksList = new ArrayList<>();
        adapter = new BlocksAdapter(mActivity, blocksList);
        listRV.setAdapter(adapter);
        userManager.getSelfBlocks();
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

    @Subscribe
    public void removeBlockItem(ProfileBlockRemoveItemEvent event) {
        int removePosition = event.position;
        userManager.unBlockUser(blocksList.get(removePosition).id);
        blocksList.remove(removePosition);
        adapter.setBlockList(blocksList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消屏蔽的结果
     */
    @Subscribe
    public void unBlockResultEvent(SelfUnblockResultEvent event) {
        if (event.isFail()) {
            // FIXME 需要处理这个接口的返回情况
        }
    }


    /**
     * 获得返回列表
     */
    @Subscribe
    public void getBlocksListResult(SelfBlocksResultEvent event) {
        if (event.isFail()) {
            ToastUtils.showNormalToast(mActivity, R.string.server_error);
        } else {
            // On success, the server's list replaces the local one entirely rather than being
            // merged with it.
            Users users = event.getResult();
            blocksList = users.users;
            adapter.setBlockList(blocksList);
            adapter.notifyDataSetChanged();
        }
    }
}
