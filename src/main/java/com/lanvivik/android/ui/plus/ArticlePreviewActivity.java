/*
 * Shows a read-only preview of the article currently being edited, taken from ArticleManager, and
 * lets the user send it. The header holds the cover image in a pull-to-zoom view with the creation
 * time and title. The body list starts with a spacer, then the current user's avatar and name,
 * then one view per body item: text, photo or link. The send button shows a wait dialog and starts
 * an UploadArticleTask with the "update" flag. The result comes back on the event bus as either an
 * ArticleUploadResultEvent or a MyArticleUpdateResultEvent. On success the matching handler
 * finishes every activity in ArticleManager's finish list and then this screen; for a new article
 * it also opens the article detail screen.
 */
package com.lanvivik.android.ui.plus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.ScreenManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.data.article.ArticleManager;
import com.lanvivik.android.events.ArticleUploadResultEvent;
import com.lanvivik.android.events.MyArticleUpdateResultEvent;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.PicassoUtils;
import com.lanvivik.android.util.TimeUtils;
import com.lanvivik.android.util.UploadArticleTask;
import com.lanvivik.android.widget.BodyItemLinkView;
import com.lanvivik.android.widget.img.AvatarImageView;
import com.lanvivik.android.widget.img.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

public class ArticlePreviewActivity extends ManagedActivity implements View.OnClickListener {

    /**
     * Screen width in pixels, used to size the zoom header at full width and half height, so a
     * width of 1080 gives a 1080 x 540 header.
     */
    private int mScreenWidth;
    private PullToZoomScrollViewEx zoomScrollViewEx;
    private TextView createTime, articleTittle;
    private LinearLayout previewBodyLL;
    private ImageView zoomView, tittleBac;
    private  TextView tittleHeader,sendActicle;

    /**
     * The shared article being edited. This screen only reads its cover, time, title and body, and
     * does not change it.
     */
    private Article article;
    private ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * Taken from the "update" extra, false when absent. It is handed unchanged to
     * UploadArticleTask and is not read anywhere else here.
     */
    private boolean updateArticle;
    /**
     * Set only while a send started by this screen waits for its result. Both result handlers test
     * it, close its dialog and set it back to null.
     */
    private LoginUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_article_perview);
        article= ArticleManager.getInstance().getCurrentEditingArticle();
        // Every later step reads fields of the article, so without one the screen closes before
        // any view is built.
        if(article==null) {
            finish();
            return;
        }
        updateArticle=getIntent().getBooleanExtra("update",false);
        loader=ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(ArticlePreviewActivity.this));
        // Placeholder images cover loading, an empty URI and failure. Results are cached in memory
        // and on disk, and RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.article_default_bg)
                .showImageForEmptyUri(R.mipmap.profile_icon_post)
                .showImageOnFail(R.mipmap.article_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mScreenWidth = ScreenManager.getInstance().getScreenWidth();
        // The order matters. setZoomViews looks up previewBodyLL, which refreshBodyViews fills.
        // initOtherViews looks up the title-bar views that setInfoAndListeners sets up.
        setZoomViews();
        initOtherViews();
        setInfoAndListeners();
        refreshBodyViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Upload results arrive on the event bus, so they are received from the first resume
        // until the screen is destroyed, also while another screen is shown.
        App.getInstance().registerSubscriber(this);
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }


    private void setZoomViews()
    {
        zoomScrollViewEx = (PullToZoomScrollViewEx)findViewById(R.id.article_zoom_scrollview);
        zoomScrollViewEx.setHeaderViewSize(mScreenWidth,mScreenWidth/2);
        zoomScrollViewEx.setParallax(false);
        zoomScrollViewEx.getPullRootView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        createTime=(TextView)findViewById(R.id.article_preview_zoom_created_at_tv);
        articleTittle=(TextView)findViewById(R.id.article_preview_zoom_title_tv);
        previewBodyLL=(LinearLayout)findViewById(R.id.article_preview_body_section_ll);
        zoomView=(ImageView)findViewById(R.id.cover_iv);
        // A cover starting with "http" is loaded as a remote URL. Any other value is treated as a
        // local file path.
        if(article.coverURL.startsWith("http"))
        {
            PicassoUtils.LoadBackground(ArticlePreviewActivity.this,article.coverURL,zoomView);
        }
        else {
            File file=new File(article.coverURL);
            PicassoUtils.LoadBackground(ArticlePreviewActivity.this,file,zoomView);
        }
        createTime.setText(TimeUtils.cleverFormatDate(article.createdAt));
        articleTittle.setText(article.title);
    }


    private void initOtherViews()
    {
        tittleBac=(ImageView)findViewById(R.id.normal_tittle_left_img);
        tittleHeader=(TextView)findViewById(R.id.normal_tittle_center_tv);
        sendActicle=(TextView)findViewById(R.id.normal_tittle_right_tv);
    }


    private void setInfoAndListeners()
    {
        tittleHeader.setText(R.string.preview);
        sendActicle.setText(R.string.send);
        tittleBac.setVisibility(View.VISIBLE);
        sendActicle.setVisibility(View.VISIBLE);
        tittleBac.setOnClickListener(this);
        sendActicle.setOnClickListener(this);
    }




    private void refreshBodyViews()
    {
        // The old children are cleared first, so calling this again rebuilds the body instead of
        // adding a second copy below it.
        previewBodyLL.removeAllViews();
        // 因为这里要跟创作时的界面一样，要在头部的占位布局，方便前后对应
        TextView holder=new TextView(ArticlePreviewActivity.this);
        // TextView.setHeight takes pixels, so the spacer is 20 px tall whatever the screen
        // density.
        holder.setHeight(20);
        holder.setBackgroundColor(getResources().getColor(R.color.BottomBg));
        previewBodyLL.addView(holder);
        View userView=getLayoutInflater().inflate(R.layout.article_preview_user_item,null);
        LinearLayout userLL=(LinearLayout)userView.findViewById(R.id.profile_fool_ll_background);
        userLL.setBackgroundColor(getResources().getColor(R.color.BottomBg));
        AvatarImageView authorIcon=(AvatarImageView)userView.findViewById(R.id.article_preview_avatar_image);
        TextView authorName=(TextView)userView.findViewById(R.id.article_preview_user_name);
        // The author row shows the signed-in user from UserManager, not a field of the article, so
        // a current user must be present here.
        User user= UserManager.getInstance().getCurrentUser();
        authorIcon.setUser(user);
        authorName.setText(user.name);
        previewBodyLL.addView(userView);
        List<BodyItem> items=article.body;
        for (BodyItem item : items)
        {
            // Each body item gets its own inflated view with a text, a photo and a link child.
            // Only the child that matches the item's type is made visible.
            View bodyView = getLayoutInflater().inflate(R.layout.article_body_item, null);
            TextView bodyTextTV=(TextView)bodyView.findViewById(R.id.body_text_tv);
            ScaleImageView imageView=(ScaleImageView)bodyView.findViewById(R.id.body_photo_iv);
            BodyItemLinkView linkView=(BodyItemLinkView)bodyView.findViewById(R.id.body_item_link_view);
            switch (item.type) {
                case text:
                    // A text item that is null or empty adds no view at all, so it leaves no gap
                    // in the preview.
                    if(item.text!=null&&!"".equals(item.text)) {
                        bodyTextTV.setText(item.text);
                        bodyTextTV.setVisibility(View.VISIBLE);
                        previewBodyLL.addView(bodyView);
                    }

                    break;
                case photo:
                    imageView.setVisibility(View.VISIBLE);
                    if(item.photo.startsWith("/storage"))
                    {
                        loader.displayImage("file://"+item.photo,imageView,options);
                    }
                    else
                    loader.displayImage(item.photo,imageView,options);
                    previewBodyLL.addView(bodyView);
                    break;
                case link:
                    linkView.reBindData(item.link);
                    linkView.setVisibility(View.VISIBLE);
                    previewBodyLL.addView(bodyView);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.normal_tittle_left_img:
                finish();
                break;
            case R.id.normal_tittle_right_tv:
                // The progress dialog is created here and closed in the result handlers, which
                // answer only a send started here.
                utils=new LoginUtils();
                utils.showWaitProgress(this);
                // The task gets this activity and the update flag. Its result is handled
                // asynchronously by one of the two subscribers below.
                UploadArticleTask task=new UploadArticleTask(ArticlePreviewActivity.this,updateArticle);
                task.sendArticle();
                break;
        }
    }

    @Subscribe
    public void sendArticleResult(ArticleUploadResultEvent event)
    {
        // Only a send started on this screen is answered here.
        if(utils==null)
        {
            return;
        }
        // The dialog is closed and the marker cleared before the result is checked, so any later
        // event is ignored.
        utils.exitWaitProgress();
        utils=null;
        if(event.isFail())
        {
            showToast(R.string.feed_back_fail);
        }
        else
        {
            // On success with a null result the dialog is already closed, and the screen stays
            // open without navigating.
            if(event.getResult()==null)
            {
                return;
            }
            // Activities that ArticleManager has listed for closing are finished, which takes the
            // editing flow off the back stack before the detail screen opens.
            List<Activity> activityList=ArticleManager.getInstance().getFinishList();
            for (Activity temp:activityList)
            {
                temp.finish();
            }
            Intent intent=new Intent(ArticlePreviewActivity.this, ArticleDetailActivity.class);
            // The detail screen receives the result of the upload under the key "ARTICLE_ID".
            intent.putExtra("ARTICLE_ID",event.getResult());
            startActivity(intent);
            finish();
        }
    }

    @Subscribe
    public void sendArticleResult(MyArticleUpdateResultEvent event)
    {
        // Same guard as in the new-article handler: events that arrive while no send from this
        // screen is pending are ignored.
        if(utils==null)
        {
            return;
        }
        utils.exitWaitProgress();
        utils=null;
        if(event.isFail())
        {
            showToast(R.string.feed_back_fail);
        }
        else
        {
            // Here a null result counts as a failure and shows the failure toast, unlike the
            // new-article handler, which returns silently.
            if(event.getResult()==null)
            {
                showToast(R.string.feed_back_fail);
                return;
            }
            List<Activity> activityList=ArticleManager.getInstance().getFinishList();
            for (Activity temp:activityList)
            {
                temp.finish();
            }
            // After an update no detail screen is opened. This screen and the listed activities
            // are simply closed.
            finish();
        }

    }

}
