/*
 * Hosts a followee or follower list under a back arrow and an empty title. onCreate reads which
 * list to show from the launching intent's "DATA_SOURCE" int, then sets up the header and places a
 * MyFollowsFragment carrying that value in its arguments. The fragment, not this activity, loads
 * and displays the users.
 */
package com.lanvivik.android.ui.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.ManagedActivity;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;

public class MyFollowsActivity extends ManagedActivity {

    private UserManager userManager;
    private User currUser;

    private ImageView navBackIV;
    private TextView titleTV;
    private MyFollowsFragment followsFragment;
    /**
     * Taken from the intent once per onCreate and passed on to the fragment only through its
     * arguments.
     */
    private int mDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_sub_page_container);
        // When the intent has no "DATA_SOURCE" extra, the followee list is shown.
        mDataSource = getIntent().getIntExtra("DATA_SOURCE", MyFollowsFragment.MY_FOLLOWEES);
        userManager = UserManager.getInstance();
        this.currUser = userManager.getCurrentUser();

        initViews();
        initFragments();
    }

    private void initViews() {
        this.navBackIV = (ImageView) findViewById(R.id.nav_back_iv);
        this.navBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.titleTV = (TextView) findViewById(R.id.title_tv);
        // The title is cleared, so the header shows only the back arrow.
        this.titleTV.setText("");
    }

    /**
     * Runs on every onCreate; a recreated activity keeps the restored fragment and adds none.
     */
    private void initFragments() {
        FragmentManager fm;
        FragmentTransaction ft;
        // The intent's value goes into the fragment arguments under the same "DATA_SOURCE" key.
        followsFragment = MyFollowsFragment.newInstance(new Bundler().putInt(
                "DATA_SOURCE", mDataSource).get());
        fm = this.getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (fm.findFragmentById(R.id.sub_page_list_fragment) == null) {
            ft.add(R.id.sub_page_list_fragment, followsFragment).commit();
        }
    }

}
