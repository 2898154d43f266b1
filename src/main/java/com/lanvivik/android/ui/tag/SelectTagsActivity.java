/*
 * Hosts the two tag pages in a ViewPager and owns the two lists they show. It creates them empty,
 * hands the same objects to the adapter so the pages edit them in place, and asks the recommender
 * manager for tags. The second page's footer calls saveTags, which sends both lists, and a save
 * result event finishes the activity.
 */
package com.lanvivik.android.ui.tag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.RecommenderManager;
import com.lanvivik.android.events.recommenderservice.SaveRecommenderTagsResultEvent;
import com.lanvivik.android.models.bizz.Tag;
import com.lanvivik.android.models.bizz.Tags;
import com.lanvivik.android.ui.ManagedActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SelectTagsActivity extends ManagedActivity {
    public static int RESULT_CODE_FOR_SAVE_TAGS_SUCC = Activity.RESULT_OK;

    private PagerAdapter mPagerAdapter;

    // region - Views
    private ViewPager viewPager;
    // endregion

    // region - Datas
    // Also read by a tag page that the system makes again without them.
    List<Tag> d1Tags;
    List<Tag> d2Tags;
    private RecommenderManager manager;
    // endregion

    // region - Override Super Functions
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewpager);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        manager = RecommenderManager.getInstance();

        d1Tags = new ArrayList<Tag>();
        d2Tags = new ArrayList<Tag>();

        // The adapter receives these very list objects, so the pages' changes land in d1Tags and
        // d2Tags.
        mPagerAdapter = new SelectTagsAdapter(getSupportFragmentManager(), d1Tags, d2Tags);
        viewPager.setAdapter(mPagerAdapter);

        queryTags();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed only while resumed, so a save result arriving while paused is not delivered
        // here.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    @Override
    public void onBackPressed() {
        // Back on the second page returns to the first; only on the first page does it leave the
        // activity.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    // endregion

    // region - Private Functions
    private void queryTags() {
        manager.getRecommenderTag();
    }

    // endregion

    // region - Public Functions
    public void closeFragment() {
        finish();
    }

    public void showD2Fragment() {
        viewPager.setCurrentItem(1);
    }

    public void showD1Fragment() {
        viewPager.setCurrentItem(0);
    }

    public void saveTags() {
        Tags container = new Tags();
        // The lists' Tag objects carry the selected flags set by taps on both pages.
        container.d1Tags = d1Tags;
        container.d2Tags = d2Tags;
        manager.saveRecommenderTag(container);
    }
    // endregion

    // region - Event Receiver
    @Subscribe
    public void tagsSaved(SaveRecommenderTagsResultEvent event) {
        // Finishes on every save result; the event's outcome is not read.
        closeFragment();
    }
    // endregion
}
