/*
 * Hosts MyQuestionsFragment inside a sub-page container with a back button and a title. onCreate
 * sets the layout, then reads the current user, then wires the views, and only then adds the
 * fragment for that user's id. That order matters because initFragments needs both the container
 * and currUser.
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

public class MyQuestionsActivity extends ManagedActivity {

    private ImageView navBackIV;
    private TextView titleTV;

    private MyQuestionsFragment questionsFragment;

    private User currUser;

    private UserManager userManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.profile_sub_page_container);

        this.userManager = UserManager.getInstance();

        // initFragments reads currUser.id, so a current user must be set before this activity is
        // created.
        this.currUser = userManager.getCurrentUser();

        this.initViews();

        this.initFragments();
    }

    private void initFragments() {
        // A new fragment is built on every onCreate. It is used only when the container is empty.
        this.questionsFragment = MyQuestionsFragment.newInstance(this.currUser.id);

        FragmentManager manager = MyQuestionsActivity.this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Adds the fragment only when the container holds none; re-creation after a configuration
        // change gets the old one back from the manager.
        if (manager.findFragmentById(R.id.sub_page_list_fragment) == null) {
            transaction.add(R.id.sub_page_list_fragment, this.questionsFragment).commit();
        }
    }

    /**
     * The back icon finishes the activity. The title is set as a fixed string.
     */
    private void initViews() {
        this.navBackIV = (ImageView)findViewById(R.id.nav_back_iv);
        this.navBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.titleTV = (TextView)findViewById(R.id.title_tv);
        this.titleTV.setText("\u60f3\u8981");
    }
}
