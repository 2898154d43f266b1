/*
 * Shows the user's liked items as two swipeable pages, one of thumbed articles and one of thumbed
 * answers, under a title bar whose back button closes the screen. onCreate builds everything in
 * one pass: it inflates the layout, wires the back button and title, gives a fragment adapter two
 * pages that differ only in the DATA_SOURCE int each fragment gets in its arguments, and then
 * binds a SmartTabLayout strip to the pager with a custom tab view for each page.
 */
package com.lanvivik.android.ui.profile;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.ManagedActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**

 DESC: 我的点赞


 */
public class MyThumbsActivity extends ManagedActivity {


    private ImageView navBackIV;
    private TextView titleTV;

    private ViewPager mViewPager;
    private FragmentPagerItemAdapter mAdapter;
    private SmartTabLayout mViewPagerTab;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_sub_page_my_thumbs_activity);

        navBackIV = (ImageView) findViewById(R.id.nav_back_iv);
        navBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleTV = (TextView) findViewById(R.id.title_tv);
        titleTV.setText("我的点赞");

        //pager tab
        mViewPager = (ViewPager) findViewById(R.id.pager);

        // Page order here is tab order: index 0 is the articles fragment and index 1 the answers
        // fragment. Each title string becomes that page's getPageTitle value, which the tab
        // provider below reads.
        mAdapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("画报", MyArticlesFragment.class, new Bundler().putInt("DATA_SOURCE", MyArticlesFragment.MY_THUMBED_ARTICLES).get())
                .add("建议", MyAnswersFragment.class, new Bundler().putInt("DATA_SOURCE", MyAnswersFragment.MY_THUMBED_ANSWERS).get())
                .create());

        mViewPager.setAdapter(mAdapter);

        mViewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // With false, each tab takes the width of its own text instead of sharing the strip
        // equally.
        mViewPagerTab.setDistributeEvenly(false);

        final LayoutInflater inflater = getLayoutInflater();
        // Each tab is the TextView at the root of smart_tab_item, so that layout's root must be a
        // TextView or the cast fails. It is inflated without attaching because the tab strip adds
        // it itself.
        mViewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {
                TextView tab = (TextView) inflater.inflate(R.layout.smart_tab_item, container, false);
                tab.setText(adapter.getPageTitle(position));
                return tab;
            }
        });

        // This call comes last because the strip builds its tabs from the pager's adapter through
        // the provider set above.
        mViewPagerTab.setViewPager(mViewPager);
    }


}
