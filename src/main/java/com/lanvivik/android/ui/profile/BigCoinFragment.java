/*
 * Fills the coin screen's list. When its view is created, it reads the current user's point total
 * for the header and asks PointManager for the point types. The types come back as a
 * PointsTypesResultEvent on the App bus while the fragment is resumed. A failure shows a
 * server-error toast, and a success swaps the adapter's list. The host activity is cast to
 * BigCoinActivity, and pull-to-refresh only clears the spinner.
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
import com.lanvivik.android.data.PointManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.pointservice.PointsTypesResultEvent;
import com.lanvivik.android.models.bizz.PointType;
import com.lanvivik.android.util.ToastUtils;
import com.lanvivik.android.widget.DividerItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class BigCoinFragment extends Fragment{

    public static BigCoinFragment newInstance(){
        return new BigCoinFragment();
    }

    private BigCoinActivity mActivity;

    private BigCoinAdapter adapter;

    private RecyclerView listRV;

    private SwipeRefreshLayout swipeRefreshLayout;

    private int point;
    private PointManager pointManager;

    private List<PointType> typeList;

    public BigCoinFragment() {
        // The manager is fetched at construction, so newInstance and a system re-creation both get
        // it.
        pointManager = PointManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        mActivity = (BigCoinActivity)getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no signed-in user, it closes the host and returns no view. This way initAdapter,
        // which reads getCurrentUser().points, runs only when a user exists.
        if (UserManager.getInstance() == null || UserManager.getInstance().getCurrentUser() == null){
            mActivity.finish();
            return null;
        }
        View viewRoot = inflater.inflate(R.layout.point_fragment_adapter,container,false);

        listRV = (RecyclerView) viewRoot.findViewById(R.id.point_rv);
        listRV.setLayoutManager(new LinearLayoutManager(mActivity));
        listRV.addItemDecoration(new DividerItemDecoration(mActivity, R.drawable.recyclerview_item_divider));
        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.point_refresh_srl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Nothing is reloaded; the spinner is cleared at once.
                swipeRefreshLayout.setRefreshing(false);
            }

        });

        initAdapter();

        return viewRoot;
    }

    private void initAdapter() {
        // The total is read once, so the header keeps this value until the view is created again.
        this.point = UserManager.getInstance().getCurrentUser().points;
        typeList = new ArrayList<>();
        adapter = new BigCoinAdapter(mActivity, point, typeList);
        listRV.setAdapter(adapter);
        pointManager.getPointsDetail();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a reply that arrives while paused is not handled.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void getTypeListResult(PointsTypesResultEvent event){
        if (event.isFail()){
            ToastUtils.showNormalToast(mActivity, R.string.server_error);
        }else {
            // The adapter holds its own reference, so the new list has to be passed in and the
            // adapter notified.
            typeList = event.getResult().pointTypes;
            adapter.setTypeList(typeList);
            adapter.notifyDataSetChanged();
        }
    }

}
