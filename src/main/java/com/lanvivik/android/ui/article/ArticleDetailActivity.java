/*
 * Shows one article, picked by the ARTICLE_ID intent extra, with a square zoomable cover above the
 * title, counters, body, comments, author, thumbs and the author's other articles, and a footer
 * for thumbing and commenting. onCreate finds the views and then asks the comment, thumb and
 * article managers for data. Results come back as Otto bus events to the @Subscribe handlers,
 * which copy them into mArticle, mComments and mThumbs and redraw the matching sections. The
 * detail result also starts a query for the author's other articles. Bus membership follows
 * onResume/onPause and whether the comment popup is open.
 */
package com.lanvivik.android.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.data.article.ArticleManager;
import com.lanvivik.android.data.article.CommentManager;
import com.lanvivik.android.data.article.ThumbManager;
import com.lanvivik.android.events.CloseBrowserLinkFragmentViewEvent;
import com.lanvivik.android.events.PopupBrowserLinkFragmentViewEvent;
import com.lanvivik.android.events.articleservice.ArticlesDeleteResultEvent;
import com.lanvivik.android.events.articleservice.ArticlesDetailResultEvent;
import com.lanvivik.android.events.commentservice.CommentsListResultEvent;
import com.lanvivik.android.events.thumbservice.ThumbsDeleteResultEvent;
import com.lanvivik.android.events.thumbservice.ThumbsListResultEvent;
import com.lanvivik.android.events.thumbservice.ThumbsNewResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneArticlesResultEvent;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.ArticleCounters;
import com.lanvivik.android.models.bizz.ArticleMine;
import com.lanvivik.android.models.bizz.Articles;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.bizz.Comments;
import com.lanvivik.android.models.bizz.Thumb;
import com.lanvivik.android.models.bizz.Thumbs;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.comment.CanPopupCommentsFragment;
import com.lanvivik.android.ui.comment.CommentsPopupFragment;
import com.lanvivik.android.ui.plus.EdittingArticleActivity;
import com.lanvivik.android.ui.share.ShareDialog;
import com.lanvivik.android.ui.tab.TabItem;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.PicassoUtils;
import com.lanvivik.android.util.TimeUtils;
import com.lanvivik.android.util.ToastUtils;
import com.lanvivik.android.widget.BodyItemsView;
import com.lanvivik.android.widget.CommentItemsView;
import com.lanvivik.android.widget.FragmentAnimationPopper;
import com.lanvivik.android.widget.img.AvatarImageView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * activity of article detail
 *
 * <p/>
 * ｜―――――――――――｜
 * |cover: zoomscrollviewex
 * ｜―――――――――――｜
 * |body: bodyitemsview
 * |comment: commentitemsview
 * ｜―――――――――――｜
 * <p/>
 * user
 * ｜―――――――――――｜
 * |other articles of user
 * ｜―――――――――――｜
 * <p/>
 * thumb
 * ｜―――――――――――｜
 * <p/>
 * footer
 */
public class ArticleDetailActivity extends TabItem
        implements View.OnClickListener, CanPopupCommentsFragment {
    /**
     * Comments are fetched as page 1 with up to 100 per page. Nothing here changes these values,
     * so only the first 100 comments are ever requested.
     */
    private int page = 1;
    private int perPage = 100;
    /**
     * Set from the intent in onCreate. It is -1 when the extra is absent, and that value is still
     * sent to all three queries.
     */
    private int mArticleID;
    /**
     * These are boxed, so they stay null until initViews reads the display. initZoomScrollViewEx
     * and refreshCoverView unbox them into int parameters.
     */
    private Integer mScreenHeight, mScreenWidth;

    private User mCurrUser;
    /**
     * Local copies that list results replace wholesale and that thumb and comment results edit in
     * place. Both start empty in initModels.
     */
    private List<Comment> mComments;
    private List<Thumb> mThumbs;
    /**
     * Null until the first successful ArticlesDetailResultEvent. Click handling checks it for
     * null, while the thumb and comment result handlers use it directly.
     */
    private Article mArticle;

    /**
     * Right margin in pixels after each thumb avatar, and the maximum number of slots in one row,
     * with the overflow count tile counted as a slot.
     */
    private static int DISPLAY_THUMB_ITEM_PADDING = 10;
    private static int DISPLAY_THUMB_ITEM_COUNT = 7;

    private PullToZoomScrollViewEx zoomScrollViewEx;
    private ArticleManager articleManager;
    private ThumbManager thumbManager;
    private CommentManager commentManager;

    // article横跨背后的nav
    private boolean isShowingNavHeader = false;
    private LinearLayout taArticlesLL, articleCommentsLL;
    private RelativeLayout articleNavHeaderRL;

    // thumb
    private LinearLayout articleThumbsLL, articleThumbsInfoLL;

    // article
    private ImageView coverIV, editIV;
    private BodyItemsView bodyItemsView;
    private CommentItemsView commentItemsView;
    private TextView articleTitleTV, createdAtTV, readsCountTV, thumbsCountTV;

    // author
    private TextView authorNameTV, authorDescTV;
    private AvatarImageView authorAvatarAIV;
    private ImageView navBackIV, shareIV;

    // bottom footer
    private TextView bottomThumbTV, bottomCommentTV;
    private LinearLayout bottomThumbLL, bottomCommentLL;
    private ImageView bottomThumbIV, bottomCommentIV;
    /**
     * Intent extra key for the article id. onCreate reads it, and refreshTaArticlesUI writes it
     * when opening another article.
     */
    public static final String ARTICLE_ID = "ARTICLE_ID";
    private TextView tvTittle;


    // 评论列表
    private CommentsPopupFragment commentsPopupFragment;
    /**
     * Poppers show and hide a fragment inside their container. onResume and onKeyDown ask
     * ifFragmentpop whether one is currently showing.
     */
    private FragmentAnimationPopper commentPopper;

    // 浏览器弹窗
    private BrowserLinkPopupFragment browserPopupFragment;
    private FragmentAnimationPopper browserPopper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found and set up before the models exist and before any query is sent, so
        // every result handler finds its views ready.
        setContentView(R.layout.article_detail_activity);
        initViews();
        initModels();

        mArticleID = getIntent().getIntExtra(ARTICLE_ID, -1);

        commentManager = CommentManager.getInstance();
        thumbManager = ThumbManager.getInstance();
        articleManager = ArticleManager.getInstance();

        // The three requests are independent and nothing here orders their results. Each handler
        // redraws only its own section.
        queryArticleComments();
        queryThumbs();
        queryArticleDetail();
    }

    private void queryArticleComments() {
        commentManager.queryArticleComments(mArticleID, page, perPage);
    }

    private void queryThumbs() {
        thumbManager.queryThumbs(mArticleID);
    }

    private void queryArticleDetail() {
        articleManager.queryArticleDetail(mArticleID);
    }

    private void initViews() {
        // Screen size must be read first, because initZoomView sizes the cover from mScreenWidth,
        // which cannot be unboxed while still null.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenHeight = displayMetrics.heightPixels;
        mScreenWidth = displayMetrics.widthPixels;

        initHeaderViews();
        initZoomView();
        initFooterViews();

        RelativeLayout commentFragmentContainer = (RelativeLayout) findViewById(R.id.comments_fragment);
        // Each popper is bound to its own container in the layout, so the comment popup and the
        // browser popup are handled separately.
        commentPopper = new FragmentAnimationPopper(this, commentFragmentContainer);

        RelativeLayout browserFragmentContainer = (RelativeLayout) findViewById(R.id.browser_fragment);
        browserPopper = new FragmentAnimationPopper(this, browserFragmentContainer);
    }

    private void initModels() {
        mComments = new ArrayList<Comment>();
        mThumbs = new ArrayList<Thumb>();
        // Captured once. articleThumbed and articleUnthumbed use this user as the author of the
        // thumb they add or remove.
        mCurrUser = UserManager.getInstance().getCurrentUser();
    }

    private void initFooterViews() {
        bottomThumbLL = (LinearLayout) findViewById(R.id.bottom_thumb_ll);
        bottomCommentLL = (LinearLayout) findViewById(R.id.bottom_comment_ll);

        bottomThumbIV = (ImageView) findViewById(R.id.bottom_thumb_iv);
        bottomCommentIV = (ImageView) findViewById(R.id.bottom_comment_iv);

        bottomThumbTV = (TextView) findViewById(R.id.bottom_thumb_tv);
        bottomCommentTV = (TextView) findViewById(R.id.bottom_comment_tv);

        // Both footer actions go through onClick, which also checks for a loaded user and a loaded
        // article.
        bottomThumbLL.setOnClickListener(this);
        bottomCommentLL.setOnClickListener(this);
    }

    private void initHeaderViews() {
        navBackIV = (ImageView) findViewById(R.id.nav_back_iv);
        shareIV = (ImageView) findViewById(R.id.share_iv);
        shareIV.setImageResource(R.mipmap.share_icon_black);
        // Edit is only found here. Its listener and visibility are set later in showEditButton,
        // and only for the reader's own articles.
        editIV = (ImageView) findViewById(R.id.edit_iv);
        tvTittle = (TextView) findViewById(R.id.title_tv);
        tvTittle.setText(R.string.profile_article_item);
        navBackIV.setOnClickListener(this);
        shareIV.setOnClickListener(this);
    }

    private void initZoomView() {
        initBodyView();

        initZoomScrollViewEx();
        initSectionsLayouts();
        initCoverView();
        initTitleViews();
        initArticleAuthorViews();
        initThumbsInfoViews();
    }

    private void initBodyView() {
        bodyItemsView = (BodyItemsView) findViewById(R.id.body_items_view);
        commentItemsView = (CommentItemsView) findViewById(R.id.comment_items_view);

    }

    private void initZoomScrollViewEx() {
        zoomScrollViewEx = (PullToZoomScrollViewEx) findViewById(R.id.article_zoom_scrollview);
        // The cover header is a square, screen width by screen width. refreshCoverView resizes the
        // image to the same size so it fills that square.
        zoomScrollViewEx.setHeaderViewSize(mScreenWidth, mScreenWidth);
        zoomScrollViewEx.setParallax(false);
        // OVER_SCROLL_ALWAYS allows overscroll even when the content is too short to scroll.
        zoomScrollViewEx.getPullRootView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    private void initSectionsLayouts() {
        articleNavHeaderRL = (RelativeLayout) findViewById(R.id.article_detail_header_rl);
        taArticlesLL = (LinearLayout) findViewById(R.id.article_ta_articles_section_ll);
        articleCommentsLL = (LinearLayout) findViewById(R.id.comment_section_ll);
        articleThumbsLL = (LinearLayout) findViewById(R.id.article_thumb_section_ll);
    }

    private void initCoverView() {
        coverIV = (ImageView) findViewById(R.id.cover_iv);
    }

    private void initTitleViews() {
        articleTitleTV = (TextView) findViewById(R.id.article_title_tv);
        createdAtTV = (TextView) findViewById(R.id.created_at_tv);
        readsCountTV = (TextView) findViewById(R.id.reads_count_tv);
        thumbsCountTV = (TextView) findViewById(R.id.thumbs_count_tv);
    }

    private void initArticleAuthorViews() {
        authorAvatarAIV = (AvatarImageView) findViewById(R.id.author_avatar_aiv);
        authorNameTV = (TextView) findViewById(R.id.author_name_tv);
        authorDescTV = (TextView) findViewById(R.id.author_aboutme_tv);
    }

    private void initThumbsInfoViews() {
        articleThumbsInfoLL = (LinearLayout) findViewById(R.id.article_thumb_info_ll);
    }

    private void refreshTaArticlesUI(List<Article> articles) {
        // Old rows are cleared first, so a repeated result replaces the list instead of adding to
        // it.
        taArticlesLL.removeAllViews();
        for (final Article article : articles) {
            View child = getLayoutInflater().inflate(R.layout.article_ta_articles_item, null);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row starts a new ArticleDetailActivity with that row's article id
                    // as ARTICLE_ID.
                    Context ctx = taArticlesLL.getContext();
                    Intent it = new Intent(ctx, ArticleDetailActivity.class);
                    it.putExtra(ARTICLE_ID, article.id);
                    ctx.startActivity(it);
                }
            });

            ImageView coverIV = (ImageView) child.findViewById(R.id.ta_article_cover_iv);
            // Picasso loads the cover asynchronously and shows default_bg until the image arrives.
            Picasso.with(this).load(article.coverURL)
                    .placeholder(R.mipmap.default_bg)
                    .into(coverIV);
            TextView articleTitleTV = (TextView) child.findViewById(R.id.ta_article_title_tv);
            articleTitleTV.setText(article.title);

            taArticlesLL.addView(child);
        }
    }

    private void refreshCoverView() {
        Picasso.with(this).load(mArticle.coverURL)
                .placeholder(R.mipmap.default_bg)
                .resize(mScreenWidth, mScreenWidth)
                .into(coverIV);
    }

    private void refreshTilteViews() {
        // Called only after mArticle is set. The reads and thumbs counters are objects, hence
        // toString, and the creation time goes through TimeUtils.cleverFormatDate.
        articleTitleTV.setText(mArticle.title);
        createdAtTV.setText(TimeUtils.cleverFormatDate(mArticle.createdAt));
        readsCountTV.setText(mArticle.counters.reads.toString());
        thumbsCountTV.setText(mArticle.counters.thumbs.toString());

    }

    private void refreshBodyViews() {
        bodyItemsView.reBindData(mArticle.body);
    }

    private void refreshCommentsUI() {
        commentItemsView.reBindData(mComments);

    }

    private void refreshAuthorViews() {
        // This needs the detail to include an author. articleDetailLoaded also reads author.id to
        // query the author's other articles.
        authorAvatarAIV.setUser(mArticle.author);
        authorNameTV.setText(mArticle.author.name);
        authorDescTV.setText(mArticle.author.aboutMe);
    }

    private void refreshThumbsUI() {
        // Redraws the avatar row from mThumbs. With no thumbs, the whole thumb info block is
        // hidden instead.
        if (mThumbs.size() > 0) {
            articleThumbsInfoLL.setVisibility(View.VISIBLE);

            articleThumbsLL.removeAllViews();
            List<Thumb> displayThumbs = new ArrayList<Thumb>();

            View padd = null;
            // Above seven thumbs, six avatars are shown plus a tile with the full count, so 10
            // thumbs give six avatars and a tile reading 10. With exactly seven thumbs, all seven
            // avatars are shown and there is no tile.
            if (mThumbs.size() > DISPLAY_THUMB_ITEM_COUNT) {
                displayThumbs.addAll(mThumbs.subList(0, DISPLAY_THUMB_ITEM_COUNT - 1));

                padd = getLayoutInflater().inflate(R.layout.article_thumbs_item_count, null);
                TextView countTV = (TextView) padd.findViewById(R.id.count_tv);
                countTV.setText(mThumbs.size() + "");

            } else {
                displayThumbs.addAll(mThumbs);
            }

            int totalWidth = articleThumbsLL.getWidth();
            // getWidth() is 0 until the row has been laid out (it starts hidden): the row is
            // built again once its first layout pass is done.
            if (totalWidth == 0) {
                articleThumbsLL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself before redrawing, so it runs once. The retry
                        // recomputes the whole row from mThumbs.
                        articleThumbsLL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        refreshThumbsUI();
                    }
                });
                return;
            }
            // Seven equal squares with six gaps fill the row: a 720 px row gives (720 - 6*10) / 7
            // = 94 px per item.
            int itemWidth = (totalWidth - (DISPLAY_THUMB_ITEM_COUNT - 1) * DISPLAY_THUMB_ITEM_PADDING) / DISPLAY_THUMB_ITEM_COUNT;
            // One params object is shared by every avatar, giving each the same square size and a
            // 10 px right margin.
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            itemLp.setMargins(0, 0, DISPLAY_THUMB_ITEM_PADDING, 0);

            for (Thumb t : displayThumbs) {
                View child = getLayoutInflater().inflate(R.layout.article_thumbs_item, null);
                child.setLayoutParams(itemLp);

                ImageView avatarIV = (ImageView) child.findViewById(R.id.avatar_iv);
                // Each avatar comes from the thumb author's avatarURL, loaded through
                // PicassoUtils.
                PicassoUtils.LoadAvatar(this, t.author.avatarURL, avatarIV);

                articleThumbsLL.addView(child);
            }

            // 添加...项
            LinearLayout.LayoutParams paddLp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            // The count tile gets its own params with no margin, because it is always added after
            // the avatars as the last item.
            paddLp.setMargins(0, 0, 0, 0);
            if (padd != null) {
                padd.setLayoutParams(paddLp);
                articleThumbsLL.addView(padd);
            }

        } else {
            articleThumbsInfoLL.setVisibility(View.GONE);
        }

    }

    private void refreshBottomThumbsUI() {
        // The footer follows mine.thumbed. A missing mine counts as not thumbed.
        if (mArticle.mine != null && mArticle.mine.thumbed) {
            bottomThumbIV.setActivated(true);
            bottomThumbTV.setText("已赞");
        } else {
            bottomThumbIV.setActivated(false);
            bottomThumbTV.setText("赞");
        }
    }

    private void refreshBottomCommentsUI() {
        // Shows the comment count from the article counters, which newCommentPosted raises locally
        // after a post.
        bottomCommentTV.setText(mArticle.counters.comments + "");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_thumb_ll:
                // Thumb, comment and share need a loaded current user, and otherwise call
                // showNeedLogin. With a user but no article yet, the tap does nothing.
                if (!UserManager.getInstance().isCurrentUserLoaded()) {
                    showNeedLogin(this);
                } else if (mArticle != null) {
                    toggleThumbThisArticle();
                }
                break;

            case R.id.bottom_comment_ll:
                if (!UserManager.getInstance().isCurrentUserLoaded()) {
                    showNeedLogin(this);
                } else if (mArticle != null) {
                    popupCommentFragment();
                }
                break;

            // 点击返回按钮
            case R.id.nav_back_iv:
                finish();
                break;

            // 点击分享按钮
            case R.id.share_iv:
                if (!UserManager.getInstance().isCurrentUserLoaded()) {
                    showNeedLogin(this);
                } else if (mArticle != null) {
                    // Sharing needs mArticle, so before the detail has loaded the tap does nothing.
                    ShareDialog shareDialog = ShareDialog.getInstance();
                    shareDialog.setBasicInfo(this, mArticle);
                }
                break;

            case R.id.edit_iv:
                //统计
                AVAnalytics.onEvent(this, "edit_article");
                // The article is handed to the editor through the manager, and no extras are
                // passed with the start call here.
                articleManager.setCurrentModifyArticle(mArticle);
                startActivity(EdittingArticleActivity.class, null);
                break;

            default:
                break;
        }
    }

    public void popupCommentFragment() {
        // While the popup is open the activity is off the bus, so no @Subscribe handler here runs.
        // New comments reach it through newCommentPosted instead.
        App.getInstance().unregisterSubscriber(this);

        commentsPopupFragment = CommentsPopupFragment.newInstance(Namespace.article, mArticleID);
        commentPopper.popupFragment(commentsPopupFragment);
    }

    @Override
    public void closeCommentFragment() {
        // This pairs with the unregister in popupCommentFragment; onResume does not subscribe the
        // activity while the popup is open.
        App.getInstance().registerSubscriber(this);
        commentPopper.closeFragment(commentsPopupFragment);
    }

    @Override
    public void newCommentPosted(Namespace ns, int itemID, Comment comment) {
        // Comments for other namespaces or ids are ignored. A matching comment is put first in the
        // list and the counter rises by one, so a footer showing 4 then shows 5.
        if (ns == Namespace.article && itemID == mArticleID) {
            // The popup opens only once the detail has arrived, so mArticle is set here.
            ArticleCounters counters = mArticle.counters;
            counters.comments++;
            mComments.add(0, comment);
            refreshCommentsUI();
            refreshBottomCommentsUI();
        }
    }

    @Subscribe
    public void popupBrowserFragment(PopupBrowserLinkFragmentViewEvent event) {
        // The browser popup opens on a bus event that carries the url. It closes on the back key
        // or on a CloseBrowserLinkFragmentViewEvent.
        browserPopupFragment = BrowserLinkPopupFragment.newInstance(event.url);
        browserPopper.popupFragment(browserPopupFragment);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the browser popup when it is showing and otherwise finishes the activity.
        // The method returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && browserPopper.ifFragmentpop()) {
            browserPopper.closeFragment(browserPopupFragment);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !browserPopper.ifFragmentpop()) {
                finish();
        }
        return false;
    }

    @Subscribe
    public void closeBrowserFragment(CloseBrowserLinkFragmentViewEvent event) {
        browserPopper.closeFragment(browserPopupFragment);
    }

    private void toggleThumbThisArticle() {
        // The request is chosen from the current local state. The footer and avatar row change
        // only when the matching result event arrives.
        if (mArticle.mine != null && mArticle.mine.thumbed) {
            // unthumb this article
            thumbManager.unthumb(Namespace.article, mArticle.id);
        } else {
            thumbManager.thumb(Namespace.article, mArticle.id);
        }
    }

    private void showNavHeader() {
        isShowingNavHeader = true;
        articleNavHeaderRL.setBackgroundResource(R.color.HeaderBg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing in onResume and unsubscribing in onPause means a result that arrives while
        // the activity is paused is dropped and never reaches these handlers. While the comment
        // popup is open, closeCommentFragment subscribes it instead.
        if (!commentPopper.ifFragmentpop()) {
            App.getInstance().registerSubscriber(this);
        }
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The activity always leaves the bus on pause, even while the comment popup is open.
        // Rejoining is left to onResume or closeCommentFragment.
        App.getInstance().unregisterSubscriber(this);
        AVAnalytics.onPause(this);
    }

    @Subscribe
    public void taArticlesLoaded(UsersSomeoneArticlesResultEvent event) {
        // Every handler here ignores failed results and leaves the current views as they are.
        if (!event.isFail()) {
            Articles articles = event.getResult();
            List<Article> lst = articles.articles;
            refreshTaArticlesUI(lst);
        }
    }

    @Subscribe
    public void articleDetailLoaded(ArticlesDetailResultEvent event) {
        if (!event.isFail()) {
            // The detail replaces mArticle as a whole, and then every section that depends on the
            // article is redrawn from it.
            mArticle = event.getResult();

            //显示修改，只显示自己的
            if(JudgeUtils.isMyArticle(mArticle)){
                showEditButton();
            }

            refreshBodyViews();
            refreshCoverView();
            refreshTilteViews();
            refreshBottomThumbsUI();
            refreshBottomCommentsUI();
            refreshAuthorViews();

            // Asks for the author's first three articles. The result arrives at taArticlesLoaded.
            articleManager.queryUserArticles(mArticle.author.id, 1, 3);
        }
    }

    private void showEditButton() {
        editIV.setVisibility(View.VISIBLE);
        editIV.setOnClickListener(this);
    }


    @Subscribe
    public void articleCommentsLoaded(CommentsListResultEvent event) {
        if (!event.isFail()) {
            Comments comments = event.getResult();
            List<Comment> lst = comments.comments;
            // Replacing the contents rather than the reference keeps mComments the same list that
            // newCommentPosted prepends into.
            mComments.clear();
            mComments.addAll(lst);
            refreshCommentsUI();
        }
    }

    @Subscribe
    public void articleThumbsLoaded(ThumbsListResultEvent event) {
        if (!event.isFail()) {
            Thumbs thumbs = event.getResult();
            List<Thumb> lst = thumbs.thumbs;

            mThumbs.clear();
            mThumbs.addAll(lst);
            refreshThumbsUI();
        }
    }

    @Subscribe
    public void articleThumbed(ThumbsNewResultEvent event) {
        if (!event.isFail()) {
            // Only thumbs in the article namespace are handled, and a missing NS extra gives an
            // empty string and is ignored. The new local thumb holds only the current user as
            // author, placed first.
            String ns = event.getExtras().getString("NS", "");
            if (ns.equals("article")) {
                Thumb t = new Thumb();
                t.author = mCurrUser;
                mThumbs.add(0, t);

                // An article sent without the per-user data gets it here, now that it is thumbed.
                if (mArticle.mine == null) {
                    mArticle.mine = new ArticleMine();
                }
                mArticle.mine.thumbed = true;

                refreshThumbsUI();
                refreshBottomThumbsUI();
            }
        }
    }

    @Subscribe
    public void articleUnthumbed(ThumbsDeleteResultEvent event) {
        if (!event.isFail()) {
            String ns = event.getExtras().getString("NS", "");
            if (ns.equals("article")) {
                // Removes every thumb whose author id matches the current user, so any duplicates
                // are all removed.
                Iterator<Thumb> it = mThumbs.iterator();
                while (it.hasNext()) {
                    Thumb t = it.next();
                    if (t.author.id.equals(mCurrUser.id)) {
                        it.remove();
                    }
                }

                // mine is used directly here. toggleThumbThisArticle sends an unthumb only when
                // mine is set and thumbed.
                mArticle.mine.thumbed = false;

                refreshThumbsUI();
                refreshBottomThumbsUI();
            }
        }
    }

    @Subscribe
    public void articleDeleted(ArticlesDeleteResultEvent event) {
        if (!event.isFail()) {
            // After a successful delete, a toast confirms it and the activity closes.
            ToastUtils.showNormalToast(this, R.string.delete_success);
            finish();
        }
    }
}
