/*
 * Builds the home screen: a ViewPager of fragments, a SmartTabLayout strip bound to it, and a
 * search icon that opens SearchActivity. The set of tabs is fixed in onCreate by whether
 * UserManager reports the current user as loaded. FeedsFragment is added between ChoicesFragment
 * and QuestionsFragment only for a loaded user, and a later change of that state does not alter
 * the tabs.
 */
package com.lanvivik.android.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.ui.SearchActivity;
import com.lanvivik.android.ui.tab.TabItem;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class HomeActivity extends TabItem implements View.OnClickListener {

    private FragmentPagerItemAdapter mAdapter;
    private ViewPager mViewPager;
    private SmartTabLayout mViewPagerTab;
    private ImageView searchImg;
    /**
     * Read once in onCreate and used only to choose the tabs.
     */
    private boolean currentUserLoaded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Must be read before setUpViews, which builds the tab list from it.
        currentUserLoaded = UserManager.getInstance().isCurrentUserLoaded();
        setUpViews();
        setListeners();
    }

    private void setUpViews() {
        searchImg=(ImageView)findViewById(R.id.tab_home_search);
        mViewPager=(ViewPager)findViewById(R.id.pager);
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
            creator.add("精选", ChoicesFragment.class);

            // With a user the pages are ChoicesFragment, FeedsFragment, QuestionsFragment at
            // positions 0, 1, 2; without one, QuestionsFragment moves to position 1.
            if (currentUserLoaded){
                creator.add("关注", FeedsFragment.class);
            }

        creator.add("想要",QuestionsFragment.class);

        mAdapter=new FragmentPagerItemAdapter(getSupportFragmentManager(),creator.create());
        mViewPager.setAdapter(mAdapter);
        mViewPagerTab=(SmartTabLayout)findViewById(R.id.viewpagertab);
        mViewPagerTab.setDistributeEvenly(false);
        // Each tab is a smart_tab_item TextView showing the adapter's page title; the provider is
        // set before setViewPager, which builds the tab views.
        mViewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                final TextView view = (TextView) getLayoutInflater().inflate(R.layout.smart_tab_item, container, false);
                view.setText(adapter.getPageTitle(position));
                return view;
            }
        });
        mViewPagerTab.setViewPager(mViewPager);

    }

    private void setListeners() {
        searchImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the search icon is handled; clicks from any other id fall through unhandled.
        switch (v.getId()){
            case R.id.tab_home_search:{
                Intent intent=new Intent(this,SearchActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
