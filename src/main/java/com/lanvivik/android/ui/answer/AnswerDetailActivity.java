/*
 * Shows a single answer whose id arrives as the ANSWER_ID intent extra, with its question, author,
 * thumb count and a bottom bar for thumbing and commenting. An embedded AnswerDetailFragment loads
 * the body and comments. While resumed, the activity listens on the App event bus, receives the
 * same answer result and keeps it in mAnswer for the header views and bottom bar. Thumb toggles,
 * deletion results and link popups also arrive as bus events. Comments and links open in popup
 * panels run by two FragmentAnimationPopper instances, and the activity leaves the bus while the
 * comment panel is open.
 */
package com.lanvivik.android.ui.answer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.AnswerManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.data.article.ThumbManager;
import com.lanvivik.android.events.CloseBrowserLinkFragmentViewEvent;
import com.lanvivik.android.events.PopupBrowserLinkFragmentViewEvent;
import com.lanvivik.android.events.questionservice.AnswersDeleteResultEvent;
import com.lanvivik.android.events.questionservice.AnswersGetInfoResultEvent;
import com.lanvivik.android.events.thumbservice.ThumbsDeleteResultEvent;
import com.lanvivik.android.events.thumbservice.ThumbsNewResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.AnswerMine;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.article.BrowserLinkPopupFragment;
import com.lanvivik.android.ui.comment.CanPopupCommentsFragment;
import com.lanvivik.android.ui.comment.CommentsPopupFragment;
import com.lanvivik.android.ui.question.QuestionDetailActivity;
import com.lanvivik.android.ui.share.ShareDialog;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.ToastUtils;
import com.lanvivik.android.widget.ElemCounterThumbsView;
import com.lanvivik.android.widget.ElemQuestionItemView;
import com.lanvivik.android.widget.ElemUserView;
import com.lanvivik.android.widget.FragmentAnimationPopper;
import com.squareup.otto.Subscribe;

public class AnswerDetailActivity extends ManagedActivity implements View.OnClickListener, CanPopupCommentsFragment {

    /**
     * Intent extra key for the answer id; the fragment also uses it as its argument key.
     */
    public static final String ANSWER_ID = "ANSWER_ID";

    private TextView titleTV;
    private ElemCounterThumbsView elemCounterThumbsView;
    private ElemQuestionItemView elemQuestionItemView;
    private ElemUserView elemUserView;

    private ImageView bottomThumbIV;
    private ImageView bottomCommentIV;
    private TextView bottomThumbTV;
    private TextView bottomCommentTV;
    private LinearLayout bottomThumbLL;
    private LinearLayout bottomCommentLL;

    private CommentsPopupFragment commentsPopupFragment;
    private BrowserLinkPopupFragment browserPopupFragment;
    private AnswerDetailFragment mAnswerDetailFragment;

    private FragmentAnimationPopper commentPopper;
    private FragmentAnimationPopper browserPopper;

    private Answer mAnswer;

    private ImageView navBackIV;
    private ImageView shareIV;
    private ImageView editIV;
    private ThumbManager thumbManager;
    private int mAnswerID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_detail_activity);
        // -1 when the extra is missing. The id drives thumb and comment requests and goes to the
        // fragment, while mAnswer is only set once the result event arrives.
        mAnswerID = getIntent().getIntExtra(ANSWER_ID, -1);
        initViews();
        initFragment();
        thumbManager = ThumbManager.getInstance();
    }

    private void initViews() {
        navBackIV = (ImageView) findViewById(R.id.nav_back_iv);
        shareIV = (ImageView) findViewById(R.id.share_iv);
        editIV = (ImageView) findViewById(R.id.edit_iv);
        navBackIV.setOnClickListener(this);
        shareIV.setOnClickListener(this);
        titleTV = ((TextView) findViewById(R.id.title_tv));
        // A fixed screen title, not taken from the answer.
        titleTV.setText("建议");

        RelativeLayout commentFragmentContainer = (RelativeLayout) findViewById(R.id.comments_fragment);
        // Each popper is tied to its own container in the layout, one for the comments panel and
        // one for the in-app browser.
        commentPopper = new FragmentAnimationPopper(AnswerDetailActivity.this, commentFragmentContainer);

        RelativeLayout browserFragmentContainer = (RelativeLayout) findViewById(R.id.browser_fragment);
        browserPopper = new FragmentAnimationPopper(AnswerDetailActivity.this, browserFragmentContainer);

        elemQuestionItemView = (ElemQuestionItemView) findViewById(R.id.elem_question_item_view);
        elemQuestionItemView.setOnClickListener(this);

        elemUserView = (ElemUserView) findViewById(R.id.elem_user);

        elemCounterThumbsView = (ElemCounterThumbsView) findViewById(R.id.elem_counter_thumbs);

        bottomThumbIV = (ImageView) findViewById(R.id.bottom_thumb_iv);
        bottomCommentIV = (ImageView) findViewById(R.id.bottom_comment_iv);

        bottomThumbTV = (TextView) findViewById(R.id.bottom_thumb_tv);
        bottomCommentTV = (TextView) findViewById(R.id.bottom_comment_tv);
        bottomThumbLL = (LinearLayout) findViewById(R.id.bottom_thumb_ll);
        bottomCommentLL = (LinearLayout) findViewById(R.id.bottom_comment_ll);

        bottomThumbLL.setOnClickListener(this);
        bottomCommentLL.setOnClickListener(this);
    }

    private void initFragment() {
        // A screen recreated by the system (rotation, process restore) gets its fragment back.
        mAnswerDetailFragment = (AnswerDetailFragment) getSupportFragmentManager().findFragmentById(R.id.answer_detail_fragment);
        if (mAnswerDetailFragment != null) {
            return;
        }
        mAnswerDetailFragment = AnswerDetailFragment.newInstance(mAnswerID);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.answer_detail_fragment, mAnswerDetailFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the activity gets bus events only while in the
        // foreground; the fragment stays subscribed from onCreate to onDestroy.
        App.getInstance().registerSubscriber(this);
        // Paired with AVAnalytics.onPause so the analytics library sees this screen's visible
        // period.
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
        AVAnalytics.onPause(this);
    }

    @Subscribe
    public void answerDetailLoaded(AnswersGetInfoResultEvent event) {
        if (event.isFail()) {
            return;
        }
        // Until this runs, mAnswer is null: the question-item, thumb, comment and share clicks do
        // nothing, and the edit button is hidden.
        mAnswer = event.getResult();
        // Only when JudgeUtils says the current user wrote the answer is the edit button shown and
        // given its click listener.
        if (JudgeUtils.isMyAnswer(mAnswer)) {
            showEditButton();
        }
        elemQuestionItemView.reBindData(mAnswer.question);
        elemQuestionItemView.setOnClickListener(this);
        elemUserView.reBindData(mAnswer.author);
        // Shows the comment count from the loaded answer; newCommentPosted later raises it
        // locally.
        refreshBottomCommentsUI();
        elemCounterThumbsView.reBindData(mAnswer.counters.thumbs);
        refreshBottomThumbsUI();
    }

    private void showEditButton() {
        editIV.setVisibility(View.VISIBLE);
        editIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the question needs no login, only a loaded answer.
            case R.id.elem_question_item_view:
                if (mAnswer == null) {
                    break;
                }
                Intent it = new Intent(AnswerDetailActivity.this, QuestionDetailActivity.class);
                it.putExtra("QUESTION_ID", mAnswer.question.id);
                startActivity(it);
                break;
            case R.id.bottom_thumb_ll:
                // Thumbing, commenting and sharing each first require a loaded current user and
                // show the login prompt otherwise.
                if (!UserManager.getInstance().isCurrentUserLoaded()) {
                    showNeedLogin(this);
                } else if (mAnswer != null) {
                    toggleThumbThisAnswer();
                }
                break;
            case R.id.bottom_comment_ll:
                if (!UserManager.getInstance().isCurrentUserLoaded()) {
                    showNeedLogin(this);
                } else if (mAnswer != null) {
                    popupCommentFragment();
                }
                break;
            case R.id.nav_back_iv:
                finish();
                break;
            case R.id.share_iv:
                if (!UserManager.getInstance().isCurrentUserLoaded()) {
                    showNeedLogin(this);
                } else {
                    if (mAnswer != null) {
                        ShareDialog dialog = ShareDialog.getInstance();
                        dialog.setBasicInfo(this, mAnswer);
                    }
                }
                break;
            case R.id.edit_iv:
                // The answer reaches the editor through the AnswerManager singleton, not the
                // intent; edit_iv gets this listener only from showEditButton, after the answer
                // has loaded.
                AnswerManager answerManager = AnswerManager.getInstance();
                answerManager.setCurrentEditingAnswer(mAnswer);
                Intent intent = new Intent(AnswerDetailActivity.this, EdittingAnswerActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void toggleThumbThisAnswer() {
        // An answer with no mine data counts as not thumbed, so a tap thumbs it. Counters are not
        // touched here; they change when ThumbsNewResultEvent or ThumbsDeleteResultEvent arrives.
        if (mAnswer.mine != null && mAnswer.mine.thumbed) {
            thumbManager.unthumb(Namespace.answer, mAnswerID);
        } else {
            thumbManager.thumb(Namespace.answer, mAnswerID);
        }
    }

    public void popupCommentFragment() {
        // Off the bus, this activity handles no thumb, browser or delete events while the panel is
        // open; closeCommentFragment registers both subscribers again.
        App.getInstance().unregisterSubscriber(this);
        // The popup's comment pages are not the inline list's, so the fragment stops listening too.
        App.getInstance().unregisterSubscriber(mAnswerDetailFragment);
        commentsPopupFragment = CommentsPopupFragment.newInstance(Namespace.answer, mAnswerID);
        commentPopper.popupFragment(commentsPopupFragment);
    }

    @Override
    public void closeCommentFragment() {
        // Undoes the unregistering done in popupCommentFragment before the panel closes.
        App.getInstance().registerSubscriber(this);
        App.getInstance().registerSubscriber(mAnswerDetailFragment);
        commentPopper.closeFragment(commentsPopupFragment);
    }

    @Override
    public void newCommentPosted(Namespace ns, int itemID, Comment comment) {
        // Checking ns and itemID means a comment on any other item changes nothing here.
        if (ns == Namespace.answer && itemID == mAnswerID) {
            mAnswerDetailFragment.newCommentPosted(comment);
            // Raised locally by one instead of reloading the answer. Example: 4 comments become 5,
            // and the bottom label shows "5".
            mAnswer.counters.comments += 1;
            refreshBottomCommentsUI();
        }
    }

    @Subscribe
    public void popupBrowserFragment(PopupBrowserLinkFragmentViewEvent event) {
        // The url comes from the event; each popup gets a new fragment, and browserPopupFragment
        // keeps the latest one so it can be closed.
        browserPopupFragment = BrowserLinkPopupFragment.newInstance(event.url);
        browserPopper.popupFragment(browserPopupFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the browser panel when it is showing and otherwise finishes the activity;
        // the comment panel is not checked here.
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

    @Subscribe
    public void answerThumbed(ThumbsNewResultEvent event) {
        if (!event.isFail()) {
            // An answer sent without the per-user data gets it here, now that it is thumbed.
            if (mAnswer.mine == null) {
                mAnswer.mine = new AnswerMine();
            }
            mAnswer.mine.thumbed = true;
            // Changes the count locally by one after a successful request instead of reloading.
            // Example: 7 thumbs become 8, and both the counter view and the bottom label show 8.
            mAnswer.counters.thumbs += 1;
            elemCounterThumbsView.reBindData(mAnswer.counters.thumbs);
            refreshBottomThumbsUI();
        }
    }

    @Subscribe
    public void answerUnthumbed(ThumbsDeleteResultEvent event) {
        if (!event.isFail()) {
            mAnswer.mine.thumbed = false;
            // Mirrors answerThumbed: 8 becomes 7, and the bottom icon is deactivated.
            mAnswer.counters.thumbs -= 1;
            elemCounterThumbsView.reBindData(mAnswer.counters.thumbs);
            refreshBottomThumbsUI();
        }
    }

    public void refreshBottomCommentsUI() {
        // Concatenating with "" turns the int into text; TextView.setText(int) would read the
        // number as a string resource id.
        bottomCommentTV.setText("" + mAnswer.counters.comments);
    }

    private void refreshBottomThumbsUI() {
        bottomThumbTV.setText("" + mAnswer.counters.thumbs);
        // Without mine data the icon keeps its current activated state and only the number
        // changes.
        if (mAnswer.mine != null) {
            bottomThumbIV.setActivated(mAnswer.mine.thumbed);
        }
    }

    @Subscribe
    public void myAnswerDelete(AnswersDeleteResultEvent event) {
        // The delete request is made outside this class; on success the screen closes because the
        // answer is gone.
        if (!event.isFail()) {
            ToastUtils.showNormalToast(AnswerDetailActivity.this, R.string.delete_success);
            finish();
        } else {
            ToastUtils.showNormalToast(AnswerDetailActivity.this, R.string.server_error);
        }
    }
}
