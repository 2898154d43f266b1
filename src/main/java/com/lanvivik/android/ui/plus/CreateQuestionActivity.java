/*
 * Lets the user compose a question from an adjective, a noun, an optional intro text and an
 * optional image, then submits it through QuestionManager. Text watchers keep two validity flags
 * up to date, and tapping send checks them after showing a wait dialog. With an image, the picture
 * is first uploaded as Base64 content with an md5. The UploadResultEvent handler then appends the
 * returned photo id to the body and creates the question. The QuestionsCreateResultEvent handler
 * opens the new question's detail screen. Bus registration is tied to onResume and onPause, so the
 * two @Subscribe handlers are only registered while the screen is in the foreground.
 */
package com.lanvivik.android.ui.plus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.QuestionManager;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.events.questionservice.QuestionsCreateResultEvent;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.question.QuestionDetailActivity;
import com.lanvivik.android.util.FileUtils;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.PictureUtil;
import com.lanvivik.android.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CreateQuestionActivity extends ManagedActivity implements View.OnClickListener {

    /**
     * Request code for the camera capture. It must differ from Crop.REQUEST_PICK, because both are
     * case labels of the same switch in onActivityResult.
     */
    private static final int TAKE_BIG_PICTURE = 41;

    private QuestionManager manager;
    /**
     * Created anew on every send tap. Both event handlers call exitWaitProgress on it, so they
     * rely on a send having set it first.
     */
    private LoginUtils utils;
    private ImageLoader loader;
    private DisplayImageOptions options;

    /**
     * ui
     */
    private DialogPlus dialogPlus;

    /**
     * bac action
     */
    private TextView bacTV;
    private TextView tittleTV;
    private TextView sendTV;

    /**
     * question Detail
     */
    private EditText adjectiveET;
    private EditText substantiveET;
    private EditText detailIntroET;
    private ImageView questionBg;
    /**
     * Holds the chosen image. A camera shot becomes it only once the capture succeeds.
     */
    private Uri picURI_Temp;

    /**
     * Where the camera app writes its shot, set before the capture starts, because the camera app
     * returns no data Uri.
     */
    private Uri cameraPicURI;

    private Question question;
    /**
     * Set only by the text watchers. Both must be true before CheckInfoAndSendMessage builds and
     * sends anything.
     */
    private boolean adjectiveRight = false;
    private boolean substantiveRight = false;

    /**
     * Whether an image is currently chosen. It is passed to the picker dialog's adapter and also
     * decides what each dialog position means in checkUserSelect.
     */
    private boolean selectImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_question_activity);
        manager = QuestionManager.getInstance();
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(this));
        // Shown while loading, on failure and for an empty Uri. The empty-Uri image is the same
        // placeholder that deleteSelectImage restores. RGB_565 uses two bytes per pixel instead of
        // the four of ARGB_8888.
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
        initViews();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity's @Subscribe handlers while visible. This is balanced by the
        // unregister call in onPause.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    private void initViews() {
        bacTV = (TextView) findViewById(R.id.normal_tittle_left_tv);
        tittleTV = (TextView) findViewById(R.id.normal_tittle_center_tv);
        sendTV = (TextView) findViewById(R.id.normal_tittle_right_tv);

        adjectiveET = (EditText) findViewById(R.id.create_question_adjective_et);
        substantiveET = (EditText) findViewById(R.id.create_question_substantive_et);
        detailIntroET = (EditText) findViewById(R.id.create_question_intro_et);
        questionBg= (ImageView) findViewById(R.id.create_question_show_image);




        bacTV.setText(R.string.cancel);
        tittleTV.setText(R.string.create_question_want);
        sendTV.setText(R.string.send);
        bacTV.setVisibility(View.VISIBLE);
        sendTV.setVisibility(View.VISIBLE);
        bacTV.setOnClickListener(this);
        sendTV.setOnClickListener(this);
        // Tapping the image area opens the bottom picker dialog built in onClick.
        questionBg.setOnClickListener(this);

    }

    private void setListeners() {
        adjectiveET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adjective is valid only with 1 to 10 characters. For example, 11 characters
                // turn the text red and clear the flag, while an empty field stays black but is
                // still invalid.
                if (null != s) {
                    int length = s.length();
                    if (length > 10) {
                        adjectiveET.setTextColor(Color.RED);
                        adjectiveRight = false;
                    } else {
                        adjectiveET.setTextColor(Color.BLACK);
                        if (length > 0) {
                            adjectiveRight = true;
                        } else {
                            adjectiveRight = false;
                        }
                    }
                }
            }
        });
        substantiveET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s) {
                    int length = s.length();
                    // Same rule as the adjective, but with a limit of 5 characters. A 6-character
                    // noun turns red and blocks sending.
                    if (length > 5) {
                        substantiveET.setTextColor(Color.RED);
                        substantiveRight = false;
                    } else {
                        substantiveET.setTextColor(Color.BLACK);
                        if (length > 0) {
                            substantiveRight = true;
                        } else {
                            substantiveRight = false;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_question_show_image:
                // The adapter receives the current selectImage value, and checkUserSelect reads
                // the same flag to decode the tapped position. The two must stay in step.
                CQImageSelectAdapter adapter = new CQImageSelectAdapter(this, selectImage);
                dialogPlus = DialogPlus.newDialog(this)
                        .setAdapter(adapter)
                        .setCancelable(true)
                        .setBackgroundColorResId(R.color.Transparent)
                        .setGravity(Gravity.BOTTOM)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialogPlus, Object o, View view, int position) {
                                checkUserSelect(position);
                            }
                        })
                        .create();
                dialogPlus.show();
                break;

            case R.id.normal_tittle_left_tv:
                finish();
                break;

            case R.id.normal_tittle_right_tv:
                // The wait dialog is shown before validation runs, so every failing branch below
                // has to call exitWaitProgress itself.
                utils = new LoginUtils();
                utils.showWaitProgress(this);
                CheckInfoAndSendMessage();
                break;
        }
    }

    private void checkUserSelect(int position) {
        // With an image chosen, positions 0, 1 and 2 mean delete, camera and folder. Without one,
        // they mean camera, folder and nothing. Position 3 only closes the dialog, and every
        // branch dismisses it.
        switch (position) {
            case 0:
                if (selectImage) {
                    deleteSelectImage();
                } else {
                    selectImageFromCamera();
                }
                dialogPlus.dismiss();
                break;

            case 1:
                if (selectImage) {
                    selectImageFromCamera();
                } else {
                    selectImageFromFolder();
                }
                dialogPlus.dismiss();
                break;

            case 2:
                if (selectImage) {
                    selectImageFromFolder();
                }
                dialogPlus.dismiss();
                break;

            case 3:
                dialogPlus.dismiss();
                break;
        }
    }

    private void selectImageFromFolder() {
        Crop.pickImage(this);
    }

    private void selectImageFromCamera() {
        // The output Uri is stored before launching the camera so onActivityResult can use it. The
        // capture result is read from this stored Uri, not from the returned Intent.
        cameraPicURI = FileUtils.getOutputMediaFileUri();
        Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intents.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicURI);
        startActivityForResult(intents, TAKE_BIG_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_BIG_PICTURE:
                // On cancel the previous selection and picURI_Temp are left as they were.
                if (resultCode == RESULT_OK) {
                    picURI_Temp = cameraPicURI;
                    showSelectImage();
                }
                break;

            case Crop.REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen image's content Uri in the result Intent's
                    // data.
                    picURI_Temp= data.getData();
                    showSelectImage();
                }
                break;
        }
    }

    /**
     * Marks an image as chosen and loads it asynchronously into the preview from the Uri string,
     * using the shared display options.
     */
    private void showSelectImage() {
        selectImage = true;
        loader.displayImage(picURI_Temp.toString(), questionBg, options);
        questionBg.setScaleType(ImageView.ScaleType.CENTER);
    }

    private void deleteSelectImage() {
        // Clears both the flag and the Uri, so a later send takes the text-only path.
        selectImage = false;
        picURI_Temp = null;
        questionBg.setImageResource(R.mipmap.profile_icon_post);
        questionBg.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * The Question object is kept across taps, so a retry reuses the fields set last time. The
     * body is built again on every send, so a retry keeps no earlier intro or photo.
     */
    private void CheckInfoAndSendMessage() {
        // The flags are checked in order, and the same toast is used whichever field is invalid.
        if (question == null) {
            question = new Question();
        }
        if (!adjectiveRight) {
            utils.exitWaitProgress();
            showToast(R.string.create_info_not_complete);
        } else if (!substantiveRight) {
            utils.exitWaitProgress();
            showToast(R.string.create_info_not_complete);
        } else {
            question.adjective = adjectiveET.getText().toString();
            question.noun = substantiveET.getText().toString();
            // A text body item is added only for a non-empty intro. Otherwise the body is set to
            // null, which checkImageSendResult later replaces with a new list.
            if (detailIntroET.getText() != null && !detailIntroET.getText().toString().isEmpty()) {
                List<BodyItem> bodyList = new ArrayList<>();
                BodyItem item = new BodyItem();
                item.type = ArticleBodyType.text;
                item.text = detailIntroET.getText().toString();
                bodyList.add(item);
                question.body = bodyList;
            } else {
                question.body = null;
            }
            // With an image, the question is not created here. The upload result event triggers
            // sendQuestion once the server returns a photo id.
            if (selectImage) {
                sendImage();
            } else {
                sendQuestion();
            }
        }
    }

    private void sendImage() {
        Photo photo = new Photo();
        // The image file path is resolved from the Uri and turned into bytes. The md5 is computed
        // over those raw bytes, not over the Base64 text, and Base64.DEFAULT wraps its output with
        // line breaks.
        byte[] image = PictureUtil.bitmapToByte(PictureUtil.UriToImagePath(picURI_Temp, this), true);
        String md5Result = PictureUtil.md5HashBytes(image);
        String content = Base64.encodeToString(image, Base64.DEFAULT);
        photo.md5 = md5Result;
        photo.content = content;
        manager.sendQuestionImage(photo);
    }

    private void sendQuestion() {
        manager.createQuestion(question);
    }

    @Subscribe
    public void checkImageSendResult(UploadResultEvent event) {
        // On a failed upload, the question is not sent and the wait dialog is closed. The flags
        // and chosen image stay as they were, so tapping send again retries the upload.
        if (event.isFail()) {
            utils.exitWaitProgress();
            ToastUtils.showNormalToast(this, R.string.server_error);
        } else {
            Photo photo = event.getResult();
            // The photo item goes after any text item. For example, an intro of "hi" plus an image
            // gives the body [text "hi", photo fid].
            List<BodyItem> bodyList = question.body;
            if (bodyList == null) {
                bodyList = new ArrayList<>();
            }
            BodyItem item = new BodyItem();
            item.type = ArticleBodyType.photo;
            item.photo = photo.fid;
            bodyList.add(item);
            question.body = bodyList;
            sendQuestion();
        }
    }

    @Subscribe
    public void checkQuestionSendResult(QuestionsCreateResultEvent event) {
        // On failure, the form stays open with its content so the user can send again.
        if (event.isFail()) {
            utils.exitWaitProgress();
            ToastUtils.showNormalToast(this, R.string.server_error);
        } else {
            // This local question holds the server's result and shadows the field. Only its id is
            // used.
            Question question = event.getResult();
            int questionId = question.id;
            Intent intent = new Intent(this, QuestionDetailActivity.class);
            intent.putExtra("QUESTION_ID", questionId);
            startActivity(intent);
            // Finishing removes the form from the back stack, so going back from the detail screen
            // does not show a question that was already sent.
            finish();
        }
    }

}
