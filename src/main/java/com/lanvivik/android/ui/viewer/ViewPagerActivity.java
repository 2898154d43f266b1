/*
 * Shows a list of image URLs passed in the launching Intent as a swipeable full-screen pager,
 * starting at a chosen index, with a row of dot indicators when there is more than one image.
 * onCreate reads the extras, initViews wires the HackyViewPager to SamplePagerAdapter, and
 * initBottomBtn builds one dot per URL and registers this activity as the page listener.
 * onPageSelected then moves the highlighted dot through setCurDot, which keeps currentIndex in
 * step with the shown page. The pager's lock flag comes from the Intent and is carried across
 * recreation through the saved instance state.
 */
package com.lanvivik.android.ui.viewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.PicassoUtils;
import com.lanvivik.android.widget.viewPager.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends ManagedActivity implements ViewPager.OnPageChangeListener {
    public static final String PIC_URI_LIST = "picList";
    public static final String SELECT_LOCATION = "selectLocation";
    public static final String ISLOCKED_ARG = "isLocked";
    /**
     * Becomes true only inside initBottomBtn, so with a single image onPageSelected never touches
     * the dot list, which is never built.
     */
    private boolean isBottomShowing = false; // 是否要显示底部小圆点
    private ViewPager mViewPager;
    private boolean isClocked;
    private List<String> imgUrlList;
    private List<ImageView> bottomImg;//底部小圆点
    /**
     * Starts as the SELECT_LOCATION extra and afterwards tracks the page whose dot is disabled.
     */
    private int currentIndex = 0;// 当前图片的索引号
    private LinearLayout bottomLinearLayout;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_pager_activity);
        final Intent intent = getIntent();
        isClocked = intent.getBooleanExtra(ISLOCKED_ARG, false);
        imgUrlList = intent.getStringArrayListExtra(PIC_URI_LIST);
        // A missing or empty list closes the activity before any view is wired, which leaves
        // mViewPager null.
        if (imgUrlList == null || imgUrlList.size() == 0) {
            finish();
            return;
        }
        currentIndex = intent.getIntExtra(SELECT_LOCATION, 0);
        initViews();

        // A restored lock state is applied after initViews, so it overrides the flag read from the
        // Intent.
        if (savedInstanceState != null) {
            final boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
    }

    /**
     * 初始化滑动圆点
     *
     */
    private void initBottomBtn() {
        bottomLinearLayout = (LinearLayout) findViewById(R.id.viewpager_bottom_ll);
        bottomImg = new ArrayList<ImageView>();
        isBottomShowing = true;
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < imgUrlList.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setClickable(false);
            iv.setImageResource(R.drawable.introduce_point);
            iv.setPadding(15, 0, 15, 0);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            bottomImg.add(iv);
            bottomLinearLayout.addView(iv);
        }

        // The starting page's dot is marked by disabling it; setCurDot later re-enables it and
        // disables the new page's dot instead.
        bottomImg.get(currentIndex).setEnabled(false);
        mViewPager.addOnPageChangeListener(this);
    }

    private void initViews() {
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        ((HackyViewPager) mViewPager).setLocked(isClocked);
        mViewPager.setAdapter(new SamplePagerAdapter(this, imgUrlList));
        // setCurrentItem comes after setAdapter, because without an adapter the pager has no pages
        // to move to.
        mViewPager.setCurrentItem(currentIndex);
        // A single image gets no dot row and no page listener.
        if (imgUrlList.size() > 1) {
            initBottomBtn();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (isBottomShowing) {
            setCurDot(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 设置当前滑动页面的底部小点
     *
     * @param positon
     */
    private void setCurDot(int positon) {
        // Selecting the page that is already current returns early, so dots flip only on a real
        // change. Example: moving from 0 to 2 disables dot 2, re-enables dot 0 and sets
        // currentIndex to 2.
        if (positon < 0 || positon > bottomImg.size() || currentIndex == positon) {
            return;
        }
        bottomImg.get(positon).setEnabled(false);
        bottomImg.get(currentIndex).setEnabled(true);

        currentIndex = positon;
    }

    /**
     * mViewPager stays null when onCreate finished on an empty list, and this check keeps
     * onSaveInstanceState from casting it in that case.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates one PhotoView per page on demand and loads its image by URL through
     * PicassoUtils.LoadBackground. The view itself is returned as the page's key object.
     */
    private class SamplePagerAdapter extends PagerAdapter {
        private List<String> urlList;
        private Context context;

        public SamplePagerAdapter(Context context, List<String> lists) {
            this.context = context;
            this.urlList = lists;
        }

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            PicassoUtils.LoadBackground(context, urlList.get(position), photoView);
            container.addView(photoView, LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with the addView in instantiateItem, so only the pages the pager keeps alive
            // stay in the container.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the very PhotoView it
            // added.
            return view == object;
        }
    }
}
