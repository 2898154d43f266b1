/*
 * Sets the inbox title, builds a pager adapter from titled fragment classes, attaches it to the
 * ViewPager, then gives the tab strip a custom tab view before binding it to the pager.
 */
package com.lanvivik.android.ui.chat;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.ManagedActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Inbox screen with tabs backed by AnswersFragment, NotificationsFragment and
 * ConversationsFragment, shown in a ViewPager under a SmartTabLayout strip.
 */
public class MessageCenterActivity extends ManagedActivity {

    private FragmentPagerItemAdapter mAdapter;
    private ViewPager mViewPager;
    private SmartTabLayout mViewPagerTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_activity);
        TextView titleTV = (TextView) findViewById(R.id.normal_tittle_center_tv);
        titleTV.setText("收件箱");
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The order of the add calls fixes the page and tab order, and each first argument becomes
        // the page title read back in createTabView.
        mAdapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("建议箱", AnswersFragment.class)
                .add("消息", NotificationsFragment.class)
                .add("私信", ConversationsFragment.class)
                .create());

        mViewPager.setAdapter(mAdapter);
        mViewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // Tabs take their content width instead of sharing the strip evenly.
        mViewPagerTab.setDistributeEvenly(false);

        final LayoutInflater inflater = getLayoutInflater();
        mViewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                // smart_tab_item must have a TextView as its root for this cast; it is not
                // attached here, the tab strip adds it.
                TextView tab = (TextView) inflater.inflate(R.layout.smart_tab_item, container, false);
                tab.setText(adapter.getPageTitle(position));
                return tab;
            }
        });

        // Binding comes after setCustomTabView so the tabs built from the pager use the custom
        // provider.
        mViewPagerTab.setViewPager(mViewPager);
    }
}
