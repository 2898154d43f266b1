/*
 * Offers two ways to create content from this tab screen: an article, through a centered dialog
 * that chooses between camera and photo picking, or a question. A plus icon rotates 45 degrees
 * when the screen resumes and rotates back before the screen is left. The next screen opens only
 * when that return rotation ends, steered by the code passed to cancelAnim. onResume also takes a
 * one-shot image path from the App singleton and draws that image faded as the window background.
 * It then deletes the file and clears the path. The static isRunning flag is set in onResume and
 * cleared when the return rotation starts.
 */
package com.lanvivik.android.ui.plus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.events.HomePageChangedEvent;
import com.lanvivik.android.ui.tab.TabItem;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.io.File;

public class PlusActivity extends TabItem implements View.OnClickListener {

    /**
     * Codes passed to cancelAnim that decide what opens once the return rotation ends. CANCEL
     * matches no case there, so it only posts the home-page event.
     */
    private static final int CANCEL = 0;
    private static final int ARTICLE_PHOTO = 1;
    private static final int ARTICLE_PHOTOGRAPH = 2;

    private static final int QUESTION = 3;

    /**
     * Public and static so other classes can read it: true from onResume until cancelAnim starts.
     */
    public static boolean isRunning = false;

    private LinearLayout createArticle, createQuestion, existLL;
    private ImageView animIV;

    /**
     * showAnim and cancelAnim both set this true, and only the end of the return rotation sets it
     * false. onResume and the toggle click read it to choose which rotation to run.
     */
    private boolean isAnimationShowing = false;

    /**
     * Turns the icon 45 degrees counter-clockwise about its own center, and reRotateAnimation
     * turns it back. Both objects are reused, so each start replaces the listener set by the
     * previous one.
     */
    private Animation rotateAnimation = new RotateAnimation(0, -45, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    private Animation reRotateAnimation = new RotateAnimation(-45, 0, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Keeps the last article dialog so that onResume, the toggle click and back press can dismiss
     * it if it is still showing.
     */
    private DialogPlus dialogPlus;

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plus_activity);
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;

        // Closes a dialog left open when another screen came to the front and this one resumed.
        if(dialogPlus != null && dialogPlus.isShowing()){
            dialogPlus.dismiss();
        }

        if (!isAnimationShowing) {
            showAnim();
        }

        // Brings back both options, which the article click hides while its dialog shows.
        createArticle.setVisibility(View.VISIBLE);
        createQuestion.setVisibility(View.VISIBLE);

        // After the image is drawn, the file is deleted and the path set to null, so a later
        // resume does not draw it again.
        imagePath = App.getInstance().getImagePath();
        if (imagePath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            // Alpha 80 out of 255 draws the image at about 31 percent opacity behind the content.
            drawable.setAlpha(80);
            getWindow().setBackgroundDrawable(drawable); //设置窗口背景
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
            App.getInstance().setImagePath(null);
        }
    }

    private void initViews() {

        createArticle = (LinearLayout) findViewById(R.id.create_article_ll);
        createQuestion = (LinearLayout) findViewById(R.id.create_question_ll);
        existLL = (LinearLayout) findViewById(R.id.create_exist_ll);

        TextView tv1 = (TextView) findViewById(R.id.create_get_force_tv1);
        TextView tv2 = (TextView) findViewById(R.id.create_get_force_tv2);
        TextView tv3 = (TextView) findViewById(R.id.create_get_force_tv3);
        TextView tv4 = (TextView) findViewById(R.id.create_get_force_tv4);

        animIV = (ImageView) findViewById(R.id.create_anim_iv);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);

        animIV.setOnClickListener(this);
        existLL.setOnClickListener(this);
        createArticle.setOnClickListener(this);
        createQuestion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tv1 to tv4 have no case here, so clicks on them pass through the switch with no effect.
        switch (v.getId()) {
            case R.id.create_anim_iv:
            case R.id.create_exist_ll:
                if(dialogPlus != null && dialogPlus.isShowing()){
                    dialogPlus.dismiss();
                }

                if (isAnimationShowing) {
                    cancelAnim(CANCEL);
                } else {
                    showAnim();
                }
                break;
            case R.id.create_article_ll:
                // Hides both options so only the dialog shows. onCancel brings them back, while an
                // item click leaves them hidden until the next onResume.
                createArticle.setVisibility(View.INVISIBLE);
                createQuestion.setVisibility(View.INVISIBLE);

                CreateArticleDialogAdapter adapter = new CreateArticleDialogAdapter(this);
                dialogPlus = DialogPlus.newDialog(this)
                        .setAdapter(adapter)
                        .setCancelable(true)
                        .setBackgroundColorResId(R.color.Transparent)
                        .setGravity(Gravity.CENTER)
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel(DialogPlus dialog) {
                                createArticle.setVisibility(View.VISIBLE);
                                createQuestion.setVisibility(View.VISIBLE);
                            }
                        })
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialogPlus, Object o, View view, int position) {
                                // Row 0 leads to the camera and row 1 to photo picking. The launch
                                // itself waits for the return rotation inside cancelAnim.
                                howToCreateArticle(position);
                                dialogPlus.dismiss();
                            }
                        })
                        .create();
                dialogPlus.show();
                break;
            case R.id.create_question_ll:
                // A question needs no dialog: the return rotation runs, and its end opens the
                // question screen.
                cancelAnim(QUESTION);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dialog, and only a later press starts the return rotation.
        // Nothing on this path calls finish.
        if(dialogPlus != null && dialogPlus.isShowing()){
            dialogPlus.dismiss();
        }else{
            cancelAnim(CANCEL);
        }
    }

    private void showAnim(){
        // The icon cannot be clicked during the 500 ms turn and becomes clickable again in
        // onAnimationEnd, so a tap cannot start the reverse turn halfway.
        animIV.setClickable(false);
        rotateAnimation.setDuration(500);
        // Fill-after keeps the icon at -45 degrees once the turn ends instead of snapping back to
        // 0.
        rotateAnimation.setFillAfter(true);
        animIV.setAnimation(rotateAnimation);
        animIV.startAnimation(rotateAnimation);
        isAnimationShowing = true;
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animIV.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Turns the icon back over 200 ms and, when the turn ends, posts HomePageChangedEvent and
     * opens the screen picked by code, logging an analytics event first. ARTICLE_PHOTO opens
     * PhotoActivity, ARTICLE_PHOTOGRAPH opens SelectPictureActivity and QUESTION opens
     * CreateQuestionActivity.
     */
    private void cancelAnim(final int code) {
        // The end listener of this method never makes the icon clickable again; only the end of
        // showAnim does that.
        animIV.setClickable(false);
        isRunning = false;
        reRotateAnimation.setDuration(200);
        reRotateAnimation.setFillAfter(true);
        animIV.setAnimation(reRotateAnimation);
        animIV.startAnimation(reRotateAnimation);
        isAnimationShowing = true;

        reRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationShowing = false;
                // Posted on every end, whatever the code, so the home page is told even when the
                // code is CANCEL.
                App.getInstance().postEvent(new HomePageChangedEvent());
                switch (code) {
                    case ARTICLE_PHOTO:
                        AVAnalytics.onEvent(PlusActivity.this, "create_article_camera");
                        startNewActivity(PhotoActivity.class, null);
                        break;
                    case ARTICLE_PHOTOGRAPH:
                        AVAnalytics.onEvent(PlusActivity.this, "create_article_photograph");
                        Bundle bundle = new Bundle();
                        // Passes a limit of 15 pictures under the key intent_max_num.
                        bundle.putInt("intent_max_num", 15);
                        startNewActivity(SelectPictureActivity.class, bundle);
                        break;
                    case QUESTION:
                        AVAnalytics.onEvent(PlusActivity.this, "create_question");
                        startNewActivity(CreateQuestionActivity.class, null);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Turns a dialog row index into a launch code. Any position other than 0 or 1 starts nothing,
     * and the caller still dismisses the dialog.
     */
    private void howToCreateArticle(int position) {
        switch (position) {
            case 0: //camera
                cancelAnim(ARTICLE_PHOTO);
                break;
            case 1: //photograph
                cancelAnim(ARTICLE_PHOTOGRAPH);
                break;
            default:
                break;
        }
    }
    private void startNewActivity(Class toActivity, Bundle bundle) {
        Intent intent = new Intent(this, toActivity);
        // The bundle may be null, in which case the intent is sent without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

}
