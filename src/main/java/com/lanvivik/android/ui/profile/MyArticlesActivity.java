/*
 * Hosts the current user's article list in a page with a back arrow and a fixed title. onCreate
 * sets the shared sub-page container layout, then wires the header views and puts a
 * MyArticlesFragment into the list slot. The fragment's arguments fix its data source to the
 * user's own articles, so this screen never shows thumbed articles.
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

public class MyArticlesActivity extends ManagedActivity {

    private UserManager userManager;
    private User currUser;

    private ImageView navBackIV;
    private TextView titleTV;
    private MyArticlesFragment articlesFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // profile_sub_page_container must supply nav_back_iv, title_tv and sub_page_list_fragment,
        // all of which are looked up below.
        setContentView(R.layout.profile_sub_page_container);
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
                // Closing the activity is the only action of the back arrow.
                finish();
            }
        });
        this.titleTV = (TextView) findViewById(R.id.title_tv);
        // The title is fixed text and is not drawn from a resource.
        this.titleTV.setText("我的画报");
    }

    /**
     * Runs on every onCreate; the fragment is added only when the container holds none, since a
     * recreated activity gets its fragment back from the manager.
     */
    private void initFragments() {
        FragmentManager fm;
        FragmentTransaction ft;
        // A fresh fragment is built on every call, even when the check below leaves it unused.
        articlesFragment = MyArticlesFragment.newInstance(new Bundler().putInt(
                MyArticlesFragment.DATA_SOURCE, MyArticlesFragment.MY_ARTICLES).get());
        fm = this.getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (fm.findFragmentById(R.id.sub_page_list_fragment) == null) {
            ft.add(R.id.sub_page_list_fragment, articlesFragment).commit();
        }
    }

}
