/*
 * Screen that hosts a MyAnswersFragment set to the MY_ANSWERS data source inside a shared sub-page
 * container. onCreate reads the current user from UserManager and sets up a back arrow that
 * finishes the activity, plus a fixed title. It then builds the fragment's arguments with a
 * Bundler, so the fragment knows which list to query.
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

public class MyAnswersActivity extends ManagedActivity {

    private TextView titleTV;


    private ImageView navBackIV;

    private UserManager userManager;

    private User currUser;

    private MyAnswersFragment answersFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_sub_page_container);
        userManager = UserManager.getInstance();
        currUser = userManager.getCurrentUser();
        initViews();
        initFragments();
    }

    private void initViews() {
        navBackIV = (ImageView) findViewById(R.id.nav_back_iv);
        navBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleTV = (TextView) findViewById(R.id.title_tv);
        // The title comes from a literal written in the code, not from a string resource.
        titleTV.setText("\u6211\u7684\u5efa\u8bae");
    }

    private void initFragments() {
        Bundler b = new Bundler();
        // DATA_SOURCE tells the fragment which list to request. The fragment sends a query only
        // when it has arguments, so without this bundle it loads nothing.
        b.putInt(MyAnswersFragment.DATA_SOURCE, MyAnswersFragment.MY_ANSWERS);
        answersFragment = MyAnswersFragment.newInstance(b.get());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Added only when the container holds none, so a recreated activity adds no second one.
        if (fm.findFragmentById(R.id.sub_page_list_fragment) == null) {
            transaction.add(R.id.sub_page_list_fragment, answersFragment).commit();
        }
    }

}
