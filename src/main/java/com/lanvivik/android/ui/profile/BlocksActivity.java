/*
 * Screen that shows the user's block list. It sets up a title bar with a visible back image and
 * hosts a BlocksFragment in the blocks_list_fragment container. A click on the back image finishes
 * the activity, while loading and showing the list are left to the fragment.
 */
package com.lanvivik.android.ui.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.ManagedActivity;

public class BlocksActivity extends ManagedActivity implements View.OnClickListener {

    private BlocksFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocks_activity);

        initViews();
        initFragment();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ImageView bacImg = (ImageView) findViewById(R.id.normal_tittle_left_img);
        bacImg.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.normal_tittle_center_tv)).setText(R.string.black_list_activity_tittle);
        bacImg.setOnClickListener(this);
    }

    /**
     * A new fragment instance is created on each call. It becomes the one shown only when the add
     * below actually runs.
     */
    private void initFragment() {
        fragment = BlocksFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Added only when the container holds none, so a recreated activity keeps the one the
        // manager restores.
        if (fm.findFragmentById(R.id.blocks_list_fragment) == null) {
            transaction.add(R.id.blocks_list_fragment, fragment).commit();
        }
    }

    @Override
    public void onClick(View view) {
        // The back image is the only view registered with this listener. Any other id falls to the
        // default case and does nothing.
        switch (view.getId()) {
            case R.id.normal_tittle_left_img:
                finish();
                break;
            default:
                break;
        }
    }
}
