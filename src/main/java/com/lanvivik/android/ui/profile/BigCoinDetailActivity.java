/*
 * Shows the point records for one category named in the intent: DETAIL_NAME becomes the title, and
 * DETAIL_ID is the slug sent to PointManager.getPointDetail. The request starts in onCreate. The
 * answer arrives as a PointsTypeListResultEvent on the App event bus, which this activity listens
 * to only between onResume and onPause. A success replaces the adapter's list. A failure sets
 * loadFail, so the next pull-to-refresh asks again; otherwise a pull just stops the spinner three
 * seconds later through a Timer and the handler.
 */
package com.lanvivik.android.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.PointManager;
import com.lanvivik.android.events.pointservice.PointsTypeListResultEvent;
import com.lanvivik.android.models.bizz.Point;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.widget.DividerItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BigCoinDetailActivity extends ManagedActivity {

    public static final String DETAIL_NAME = "detail_name";
    public static final String DETAIL_ID = "detail_id";

    private PointManager pointManager;

    private RecyclerView listRV;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView bacImg;

    private TextView tittleTv;

    private String tittleName;
    private String slug;

    private BigCoinDetailAdapter adapter;

    private List<Point> pointList;

    /**
     * Set true on a failed result and never cleared here, so once it is set, every later pull
     * sends a new request.
     */
    private boolean loadFail = false;

    /**
     * Created with the activity on the main thread, so message 1 from the Timer's background
     * thread stops the spinner on the thread that owns the views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_coin_detail_activity);

        Intent intent = getIntent();
        this.tittleName = intent.getStringExtra(DETAIL_NAME);
        this.slug = intent.getStringExtra(DETAIL_ID);

        if (slug == null){
            finish();
        }

        pointManager = PointManager.getInstance();

        initViews();
        initAdapter();
    }

    private void initViews() {
        bacImg = (ImageView) findViewById(R.id.normal_tittle_left_img);
        bacImg.setVisibility(View.VISIBLE);
        tittleTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
        tittleTv.setText(tittleName);

        listRV = (RecyclerView) findViewById(R.id.point_detail_rv);
        listRV.setLayoutManager(new LinearLayoutManager(this));
        listRV.addItemDecoration(new DividerItemDecoration(this, R.drawable.recyclerview_item_divider));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.point_detail_refresh_srl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(loadFail){
                    // The result handler stops the spinner when the reply arrives.
                    pointManager.getPointDetail(slug);
                }else{
                    // Nothing to reload; just stop the spinner after a delay
                    Timer t = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(1);
                        }
                    };
                    // The Timer thread sends message 1 after 3000 ms, which is 3 seconds after the
                    // pull.
                    t.schedule(task, 3000L);
                }
            }

        });

        bacImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAdapter() {
        pointList = new ArrayList<>();
        adapter = new BigCoinDetailAdapter(this, pointList);
        listRV.setAdapter(adapter);
        // Until the reply comes, the list is empty and the adapter shows its single empty row.
        pointManager.getPointDetail(slug);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so a result posted while the activity is paused is not
        // delivered here.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    @Subscribe
    public void getPointDetailListResult(PointsTypeListResultEvent event){
        // The spinner is stopped on both outcomes, failure and success.
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }

        if (event.isFail()){
            loadFail = true;
        }
        else{
            pointList = event.getResult().points;
            // The adapter keeps its own reference, so the new list has to be handed over and a
            // redraw requested.
            adapter.setPointList(pointList);
            adapter.notifyDataSetChanged();
        }
    }

}
