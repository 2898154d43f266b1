/*
 * Edits the question that QuestionManager holds as the one being edited, and closes at once if
 * there is none. The two word fields, the intro text and the picture are filled from the
 * question's body items. Text watchers keep two validity flags, and a bottom dialog lets the user
 * delete the picture or take or pick a new one. On send, the edits are written into the question.
 * A changed picture is uploaded first, and its UploadResultEvent triggers the update; the
 * QuestionsUpdateResultEvent closes the progress and, on success, the screen. Both events reach
 * this object only between onResume and onPause.
 */
package com.lanvivik.android.ui.plus;

import android.content.Intent;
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
import com.lanvivik.android.events.questionservice.QuestionsUpdateResultEvent;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.FileUtils;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.PictureUtil;
import com.lanvivik.android.util.ToastUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EdittingQuestionActivity extends ManagedActivity implements View.OnClickListener {
    /**
     * Request code for the camera capture, told apart from Crop.REQUEST_PICK in onActivityResult.
     */
    private static final int TAKE_BIG_PICTURE = 41;

    private TextView bacTV;
    private TextView tittleTV;
    private TextView sendTV;
    private ImageView questionBg;
    private EditText adjectiveET;
    private EditText substantiveET;
    private EditText detailIntroET;
    private LoginUtils utils;
    private QuestionManager manager;
    private Question question;
    /**
     * Same list object as question.body (assigned in initDatas), so items added through it are
     * what sendQuestion sends.
     */
    private List<BodyItem> bodyItems;
    /**
     * The body's text entry; null until found in the loaded body or created on send.
     */
    private BodyItem textItem;
    /**
     * The body's photo entry; null when the question has none or after a delete, in which case an
     * upload result appends a new one.
     */
    private BodyItem picItem;
    /**
     * Both flags start true because the fields are prefilled before the watchers are attached, so
     * the watchers never ran on the initial text.
     */
    private boolean adjectiveRight = true;
    private boolean substantiveRight = true;
    /**
     * Set only when the loaded question has a photo item and cleared by deleteSelectImage; it
     * decides which dialog rows exist and what each position does.
     */
    private boolean selectImage = false;
    /**
     * Set by any pick or delete; it routes sending through sendImage and blocks the no-change
     * shortcut.
     */
    private boolean imageChange = false;
    private DialogPlus dialogPlus;
    /**
     * The newly chosen image; null after a delete, which makes sendImage skip the upload.
     */
    private Uri picURI_Temp;
    // where the camera writes its shot; it becomes picURI_Temp only once the capture succeeds
    private Uri cameraPicURI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = QuestionManager.getInstance();
        // Checked before setContentView, so a missing question closes the screen without building
        // any views.
        if (manager.getCurrentEdittingQuestion() == null) {
            finish();
            return;
        }
        question = manager.getCurrentEdittingQuestion();
        setContentView(R.layout.create_question_activity);
        initViews();
        // initDatas runs before setListeners so setting the prefilled text does not fire the
        // watchers and the flags keep their true defaults.
        initDatas();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration on the App subscriber bus pairs with the unregister in onPause, so results
        // arriving while paused are not handled here.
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
        questionBg = (ImageView) findViewById(R.id.create_question_show_image);

        bacTV.setText(R.string.cancel);
        tittleTV.setText(R.string.create_question_want);
        sendTV.setText(R.string.send);
        bacTV.setVisibility(View.VISIBLE);
        sendTV.setVisibility(View.VISIBLE);
        bacTV.setOnClickListener(this);
        sendTV.setOnClickListener(this);
        questionBg.setOnClickListener(this);
    }

    private void initDatas(){
        bodyItems = question.body;
        adjectiveET.setText(question.adjective);
        substantiveET.setText(question.noun);
        // The switch handles only photo and text items; if several of one type exist, the last one
        // wins for picItem or textItem.
        for(BodyItem bodyItem:bodyItems){
            switch (bodyItem.type){
                case photo:
                    picItem = bodyItem;
                    Picasso.with(this)
                            .load(picItem.photo)
                            .placeholder(R.mipmap.article_default_bg)
                            .into(questionBg);
                    selectImage = true;
                    break;
                case text:
                    textItem = bodyItem;
                    detailIntroET.setText(textItem.text);
                    break;
            }
        }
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
                // Length over 10 turns the text red and invalid; 1 to 10 is black and valid; 0 is
                // black but still invalid. For example, 11 characters give red and adjectiveRight
                // false.
                if (s != null) {
                    int count = s.length();
                    if (count > 10) {
                        adjectiveET.setTextColor(Color.RED);
                        adjectiveRight = false;
                    } else {
                        adjectiveET.setTextColor(Color.BLACK);
                        adjectiveRight = count > 0;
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
                if (s != null) {
                    int count = s.length();
                    // Same rule with a limit of 5: 6 characters give red and false, and an empty
                    // field is invalid.
                    if (count > 5) {
                        substantiveET.setTextColor(Color.RED);
                        substantiveRight = false;
                    } else {
                        substantiveET.setTextColor(Color.BLACK);
                        substantiveRight = count > 0;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.normal_tittle_left_tv:
                finish();
                break;
            case R.id.create_question_show_image:
                // The adapter gets selectImage so its rows match the case that checkUserSelect
                // maps positions for.
                CQImageSelectAdapter adapter = new CQImageSelectAdapter(this,selectImage);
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
            case R.id.normal_tittle_right_tv:
                // A fresh LoginUtils for each send; this instance's progress is closed on each
                // early return of CheckInfoAndSendMessage and in both event handlers.
                utils = new LoginUtils();
                utils.showWaitProgress(this);
                CheckInfoAndSendMessage();
                break;
        }
    }

    /**
     * With a picture, positions 0, 1 and 2 are delete, camera and gallery, and 3 only dismisses.
     * Without one, 0 is camera and 1 is gallery, while 2 and 3 only dismiss.
     */
    private void checkUserSelect(int position) {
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
        // 启动Crop
        Crop.pickImage(this);
    }

    private void selectImageFromCamera() {
        // The URI is kept in a field because the camera writes the image there, and
        // onActivityResult copies it on success.
        cameraPicURI = FileUtils.getOutputMediaFileUri();
        Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intents.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicURI);
        startActivityForResult(intents, TAKE_BIG_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the shown picture and all flags unchanged.
        switch (requestCode) {
            case TAKE_BIG_PICTURE:
                if (resultCode == RESULT_OK) {
                    picURI_Temp = cameraPicURI;
                    showSelectImage();
                }
                break;
            case Crop.REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    picURI_Temp = data.getData();
                    showSelectImage();
                }
                break;
        }
    }

    private void showSelectImage() {
        imageChange = true;
        Picasso.with(this)
                .load(picURI_Temp)
                .placeholder(R.mipmap.article_default_bg)
                .into(questionBg);
    }

    /**
     * Removes the photo from the body and clears picItem and picURI_Temp, so a later send goes
     * straight to sendQuestion with no photo item.
     */
    private void deleteSelectImage() {
        deleteImageItem();
        picItem = null;
        imageChange = true;
        selectImage = false;
        picURI_Temp = null;
        questionBg.setImageResource(R.mipmap.article_default_bg);
    }

    private void deleteImageItem() {
        // Only the first photo item is removed; the break also stops the index loop right after
        // the removal shifts the list.
        for (int i = 0; i < question.body.size(); i++) {
            BodyItem item = question.body.get(i);
            if (item.type == ArticleBodyType.photo) {
                question.body.remove(i);
                break;
            }
        }
    }

    /**
     * count tallies unchanged word fields: each of adjective and noun equal to the original adds
     * 1, so 2 means both are unchanged. For example, a new adjective and the same noun give 1, and
     * sending proceeds.
     */
    private void CheckInfoAndSendMessage() {
        if (bodyItems == null) {
            bodyItems = new ArrayList<>();
            question.body = bodyItems;
        }
        int count = 0;
        if (adjectiveRight == false) {
            showToast(R.string.create_info_not_complete);
            utils.exitWaitProgress();
            return;
        }
        if (substantiveRight == false) {
            showToast(R.string.create_info_not_complete);
            utils.exitWaitProgress();
            return;
        }
        // Edits go straight into the shared question object, before the server confirms the
        // update.
        if (!question.adjective.equals(adjectiveET.getText().toString())){
            question.adjective = adjectiveET.getText().toString();
        }else {
            count++;
        }
        if (!question.noun.equals(substantiveET.getText().toString())){
            question.noun = substantiveET.getText().toString();
        }else {
            count++;
        }
        if (detailIntroET.getText() != null && !detailIntroET.getText().toString().isEmpty()) {
            // A non-empty intro with no text item yet appends a new one to the body.
            if (textItem == null) {
                textItem = new BodyItem();
                bodyItems.add(textItem);
            } else {
                // The no-change shortcut is reached only when a text item exists and the intro is
                // non-empty; it needs the same text, count 2 and no picture change.
                if (textItem.text.equals(detailIntroET.getText().toString())&& 2 == count&&!imageChange){
                    utils.exitWaitProgress();
                    ToastUtils.showNormalToast(this,R.string.modify_no_change);
                    return;
                }
            }
            textItem.type = ArticleBodyType.text;
            textItem.text = detailIntroET.getText().toString();
        }else {
            // An emptied intro keeps the existing text item with a single space instead of
            // removing it.
            if (textItem != null){
                textItem.text = " ";
            }
        }
        if (imageChange) {
            sendImage();
        } else {
            sendQuestion();
        }
    }

    /**
     * With a new image, the file behind the URI is turned into bytes by PictureUtil, hashed with
     * MD5 and Base64-encoded into a Photo; the upload answer arrives as UploadResultEvent. With
     * none (after a delete), the update is sent directly.
     */
    private void sendImage() {
        if (picURI_Temp != null) {
            Photo photo = new Photo();
            //获取图片
            byte[] image = PictureUtil.bitmapToByte(PictureUtil.UriToImagePath(picURI_Temp, this), true);
            String md5Result = PictureUtil.md5HashBytes(image);
            String content = Base64.encodeToString(image, Base64.DEFAULT);
            photo.md5 = md5Result;
            photo.content = content;
            manager.sendQuestionImage(photo);
        }else {
            sendQuestion();
        }
    }

    private void sendQuestion() {
        // Only body, adjective and noun go into the update payload, and the id is passed
        // separately.
        Question q = new Question();
        q.body = question.body;
        q.adjective = question.adjective;
        q.noun = question.noun;
        manager.updateQuestion(question.id,q);
    }

    @Subscribe
    public void checkImageSendResult(UploadResultEvent event){
        if (event.isFail()){
            utils.exitWaitProgress();
            ToastUtils.showNormalToast(this, R.string.server_error);
        }else {
            Photo photo = event.getResult();
            if (picItem == null) {
                picItem = new BodyItem();
                bodyItems.add(picItem);
            }
            picItem.type = ArticleBodyType.photo;
            picItem.photo = photo.fid;
            sendQuestion();
        }
    }

    @Subscribe
    public void checkQuestionUpdateResult(QuestionsUpdateResultEvent event){
        // The progress closes on both outcomes, but the screen closes only on success.
        utils.exitWaitProgress();
        if (event.isFail()){
            ToastUtils.showNormalToast(this, R.string.server_error);
        }else {
            ToastUtils.showNormalToast(this, R.string.feed_back_success);
            finish();
        }
    }
}
