/*
 * Hosts the article editor. It takes the image paths passed under IMAGE_PATH_LIST and builds a
 * body of one blank text item followed by one photo item per path. These are shown as draggable
 * note views below a cover header. The list bodyItems mirrors the container's children shifted by
 * firstNoteIndex, so every insert, delete and swap must update both together. Notes are matched to
 * their views through integer tags handed out from TAG. The cover must pass a square crop before
 * it counts; send and preview both first run checkIfInfoSetCorrect, and the upload result arrives
 * later as an Otto event.
 */
package com.lanvivik.android.ui.plus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.ScreenManager;
import com.lanvivik.android.data.article.ArticleManager;
import com.lanvivik.android.events.ArticleUploadResultEvent;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.util.AlertDialogUtils;
import com.lanvivik.android.util.FileUtils;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.PicassoUtils;
import com.lanvivik.android.util.PictureUtil;
import com.lanvivik.android.util.RealPathUtil;
import com.lanvivik.android.util.UploadArticleTask;
import com.lanvivik.android.widget.article.ChangeButton;
import com.lanvivik.android.widget.article.DragLinearLayout;
import com.lanvivik.android.widget.img.BackgroundImageView;
import com.lanvivik.android.widget.img.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CreateArticleActivity extends ManagedActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes image file paths; onCreate closes the screen
     * at once when it is absent.
     */
    public final static String IMAGE_PATH_LIST = "imageList";
    /**
     * Request codes handled in onActivityResult that add a picked photo, a camera photo or a link
     * right after the note at addPosition.
     */
    public static final int SELECT_IMAGE_FILE = 18;
    public static final int SELECT_IMAGE_CAMERA = 19;
    public static final int SELECT_LINK = 20;
    /**
     * Request code for a camera shot taken as the new cover; the result is cropped from
     * picURI_Temp.
     */
    private static final int TAKE_BIG_PICTURE = 41;
    /**
     * Body of the article in display order; item i belongs to container child i + firstNoteIndex,
     * because child 0 is the cover header.
     */
    private List<BodyItem> bodyItems;
    private TextView cancelEdit;
    private TextView previewArticle;
    private TextView sendArticle;

    private ImageLoader loader;
    private DisplayImageOptions options;
    private DragLinearLayout noteContainer;
    private ScrollView scrollView;
    private ImageView tittleImg;
    private BackgroundImageView bgImage;
    private int screenWidth;
    private float density;
    private ArrayList<String> selectedImages;
    private EditText articleTittle;
    private Article article;
    /**
     * File the camera writes a cover shot into, kept in a field so the result can be cropped when
     * the camera returns.
     */
    private Uri picURI_Temp;
    /**
     * Set once a square cover exists; send and preview are refused while it is null.
     */
    private Uri picURI;
    /**
     * Child position recorded by setTagAndType; notes created from activity results are inserted
     * at addPosition + 1.
     */
    private int addPosition;
    /**
     * Camera output for a new photo note, created by getCameraRequestUri and read when
     * SELECT_IMAGE_CAMERA returns.
     */
    private Uri addUri;
    private ArticleManager articleManager;
    /**
     * Tags of text notes, which checkIfInfoSetCorrect uses to tell which children hold an
     * EditText; entries are never removed in this class.
     */
    private List<Object> editTextTag;
    private int imageCounter = 0;
    public int linkCount = 0;

    /**
     * 表示第一个已经存在了的BodyItem,即title的位置,因此需要加上1,以后插入或者删除时需要考虑这个因素
     */
    private int firstNoteIndex = 1;
    /**
     * Next tag to hand out, increased after every note, so each note and its delete button share a
     * tag that no other note uses.
     */
    private int TAG = 0;
    /**
     * Set only while an upload is running; sendArticleResult relies on it being null to ignore
     * results it did not start.
     */
    private LoginUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_article_activity);
        Intent intent = getIntent();
        selectedImages = intent.getStringArrayListExtra(IMAGE_PATH_LIST);
        // Without the path list there is nothing to edit, so the screen closes and the rest of
        // setup is skipped.
        if (null == selectedImages) {
            finish();
            return;
        }
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(this));
        // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory for the note
        // images; missing or failed loads show a placeholder.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.article_default_bg)
                .showImageForEmptyUri(R.mipmap.profile_icon_post)
                .showImageOnFail(R.mipmap.article_default_bg)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        articleManager = ArticleManager.getInstance();
        screenWidth=ScreenManager.getInstance().getScreenWidth();
        density = ScreenManager.getInstance().getDensity();
        // initViews must run first because it creates the article that initDate fills and the
        // container that addDefaultViews populates.
        initViews();
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Otto events, such as the upload result, are delivered from the first resume until the
        // screen is destroyed, so a result posted while another screen is shown still arrives.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    private void initViews() {
        cancelEdit = (TextView) findViewById(R.id.create_article_tittle_bac);
        previewArticle = (TextView) findViewById(R.id.create_article_tittle_preview);
        sendArticle = (TextView) findViewById(R.id.create_article_tittle_send);
        cancelEdit.setOnClickListener(this);
        previewArticle.setOnClickListener(this);
        sendArticle.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.create_article_sv);
        noteContainer = (DragLinearLayout) findViewById(R.id.create_article_drag_layout);
        scrollView.setVerticalScrollBarEnabled(false);
        noteContainer.setContainerScrollView(scrollView);
        noteContainer
                .setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
                    @Override
                    public void onSwap(View firstView, int firstPosition,
                                       View secondView, int secondPosition) {
                        // The drag layout reports child positions that include the header, so
                        // subtracting firstNoteIndex maps them into bodyItems; swapping children 2
                        // and 3 swaps body items 1 and 2.
                        Collections.swap(bodyItems, firstPosition
                                        - firstNoteIndex,
                                secondPosition - firstNoteIndex);
                    }
                });
        article = new Article();
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        switch (v.getId()) {
            case R.id.create_article_tittle_bac:
                hideKeyboard();
                AlertDialogUtils.showExistEditDialog(CreateArticleActivity.this);
                break;

            case R.id.create_article_tittle_send:
                hideKeyboard();
                // The upload starts only after checkIfInfoSetCorrect has copied text, title and
                // body into article, and the manager is given that article before the task is
                // built.
                if (checkIfInfoSetCorrect()) {
                    utils = new LoginUtils();
                    utils.showWaitProgress(this);
                    articleManager.setCurrentEditingArticle(article);
                    UploadArticleTask task = new UploadArticleTask(this, false);
                    //receive result via otto
                    task.sendArticle();
                }
                break;

            case R.id.create_article_tittle_preview:
                hideKeyboard();
                if (checkIfInfoSetCorrect()) {
                    articleManager.setCurrentEditingArticle(article);
                    articleManager.addFinishActivity(this);
                    Intent intent = new Intent(this, ArticlePreviewActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.create_article_iv_delete:
                hideKeyboard();
                // The guard keeps the image count from dropping below zero.
                if (imageCounter > 0) {
                    imageCounter--;
                }
                // The delete button carries the same tag as its note, so the tag leads to the
                // note's child position.
                deleteItemByTag(v.getTag());
                break;

            case R.id.link_delete:
                hideKeyboard();
                deleteItemByTag(v.getTag());
                linkCount--;
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the Activity's default key handling for
        // every key, including back; leaving the screen goes through the cancel button's dialog.
        return false;
    }

    /**
     * Removes the view and its body item together so the two lists stay aligned; a tag found at
     * child 3 removes bodyItems 2, and an unknown tag (-1) changes nothing.
     */
    private void deleteItemByTag(Object tag) {
        int position = getViewPositionByTag(tag);
        if (-1 != position) {
            noteContainer.removeViewAt(position);
            bodyItems.remove(position - firstNoteIndex);
        }
    }

    private void initDate() {
        bodyItems = new ArrayList<>();
        editTextTag = new ArrayList<>();
        //a blank text item comes before the selected images
        BodyItem item = new BodyItem();
        item.type = ArticleBodyType.text;
        bodyItems.add(item);
        //the first image will be selected as the cover of the article
        article.coverURL = selectedImages.get(0);
        article.createdAt = new Date();


        for (String path : selectedImages) {
            BodyItem imageItem = new BodyItem();
            imageItem.type = ArticleBodyType.photo;
            imageItem.photo = path;
            bodyItems.add(imageItem);
        }
        addDefaultViews();
    }


    private void addDefaultViews() {
        // The header is added before any note so that it is child 0, which firstNoteIndex assumes.
        View view = View.inflate(this, R.layout.create_article_tittle_bg, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.create_article_change_tittle);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPicture();
            }
        });
        bgImage = (BackgroundImageView) view.findViewById(R.id.create_article_tittle_background);
        // The header is three quarters as tall as it is wide, using integer division: a width of
        // 1080 gives a height of 810.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth*3/4);
        bgImage.setLayoutParams(params);
        tittleImg = bgImage.getBackgroundView();
        articleTittle = (EditText) view.findViewById(R.id.create_article_tittle_intro);
        articleTittle.setOnFocusChangeListener(new TittleForceChangeListener());
        noteContainer.addView(view);
        // One note per body item, in order, so children 1..n match bodyItems 0..n-1.
        for (int i = 0; i < bodyItems.size(); i++) {
            addExistingNote(bodyItems.get(i));
        }
        // A square cover is used as it is and sets picURI at once. Any other shape goes to the
        // square cropper, and picURI stays null until handleCrop receives a successful crop.
        if (PictureUtil.isSquareImage(article.coverURL)) {
            File coverFile = new File(article.coverURL);
            picURI = Uri.parse(coverFile.getAbsolutePath());
            article.coverURL = PictureUtil.UriToImagePath(picURI, this);
            PicassoUtils.LoadBackground(this, coverFile, tittleImg);
        } else {
            Uri uri = Uri.parse("file://" + article.coverURL);
            beginCrop(uri);
        }
    }

    /**
     * Shows the title's left icon only while the field is unfocused and empty; gaining focus
     * clears it.
     */
    private class TittleForceChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            if (hasFocus) {
                et.setCompoundDrawables(null, null, null, null);
            } else {
                if (JudgeUtils.isEmpty(et)) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.compose_button_title);
                    et.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            }
        }
    }

    /**
     * 增加已经存在的block
     */
    private void addExistingNote(BodyItem item) {
        // All note kinds share one layout; each case reveals only its own section.
        View note = View.inflate(this, R.layout.create_article_normal_adapter,
                null);
        switch (item.type) {
            case photo:
                imageCounter++;
                RelativeLayout rl = (RelativeLayout) note.findViewById(R.id.create_article_iv_rl);
                rl.setVisibility(View.VISIBLE);
                ScaleImageView imageView = (ScaleImageView) note.findViewById(R.id.create_article_iv);
                ImageView deleteImage = (ImageView) note.findViewById(R.id.create_article_iv_delete);
                deleteImage.setTag(TAG);
                deleteImage.setOnClickListener(this);
                loader.displayImage("file://" + item.photo, imageView, options);
                break;

            case text:
                EditText editText = (EditText) note.findViewById(R.id.create_article_item_title);
                editText.setVisibility(View.VISIBLE);
                editText.setHint("多些文字认证描述画报");

                // Recording the tag lets checkIfInfoSetCorrect find this note's EditText later.
                editTextTag.add(TAG);
                break;

            case link:
                View link = note.findViewById(R.id.create_article_link);
                link.setVisibility(View.VISIBLE);
                linkCount++;
                break;

        }
        setNoteTag(note, TAG);
        TAG++;
        ChangeButton changeButton = (ChangeButton) note
                .findViewById(R.id.create_article_change_button);
        changeButton.associationWithContainer(this, note);
        // Appended at the end, with drag_frame as the handle used for dragging.
        noteContainer.addDragView(note, note.findViewById(R.id.drag_frame));
    }

    /**
     * Inserts a note at child position index and its item at index - firstNoteIndex, optionally
     * fading it in; uri is read only for photos, so text notes pass null.
     */
    private void addNewBlankNote(final int index, final BodyItem item,
                                 boolean animateIn, Uri uri) {
        final View note = View.inflate(this, R.layout.create_article_normal_adapter,
                null);
        switch (item.type) {
            case photo:
                imageCounter++;
                RelativeLayout rl = (RelativeLayout) note.findViewById(R.id.create_article_iv_rl);
                rl.setVisibility(View.VISIBLE);
                ScaleImageView imageView = (ScaleImageView) note.findViewById(R.id.create_article_iv);
                ImageView deleteImage = (ImageView) note.findViewById(R.id.create_article_iv_delete);
                deleteImage.setTag(TAG);
                deleteImage.setOnClickListener(this);
                item.photo = uri.toString();
                if (item.photo.startsWith("content")) {
                    item.photo = RealPathUtil.getRealPathFromURI_API11to18(this,
                            uri);
                }
                loader.displayImage(uri.toString(), imageView, options);
                break;

            case text:
                EditText editText = (EditText) note.findViewById(R.id.create_article_item_title);
                editText.setVisibility(View.VISIBLE);
                editText.setHint("多些文字认证描述画报");
                editTextTag.add(TAG);
                break;

            case link:
                linkCount++;
                View link = note.findViewById(R.id.create_article_link);
                link.setVisibility(View.VISIBLE);
                TextView tv = (TextView) link.findViewById(R.id.link_show);
                ImageView image = (ImageView) link.findViewById(R.id.link_delete);
                image.setTag(TAG);
                image.setOnClickListener(this);
                Uri uriLink = Uri.parse(item.link.url);
                // Only the host part of the link URL is shown.
                tv.setText(uriLink.getHost());
                break;
        }
        setNoteTag(note, TAG);
        TAG++;
        // A position past the end appends instead of throwing: index 5 with two items gives 4 > 2,
        // so the item goes last.
        if ((index - firstNoteIndex) > bodyItems.size()) {
            bodyItems.add(item);
        } else {
            bodyItems.add(index - firstNoteIndex, item);
        }

        ChangeButton changeButton = (ChangeButton) note
                .findViewById(R.id.create_article_change_button);
        changeButton.associationWithContainer(this, note);
        noteContainer.addDragView(note, note.findViewById(R.id.drag_frame),
                index);
        // set up animation for after the view's layout process
        if (animateIn) {
            // Pre-draw runs after layout, so getTop already holds the final position; the listener
            // removes itself so the animation plays only once.
            final ViewTreeObserver observer = note.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(note, "alpha", 0f, 1f);
                    // Slides the note up 20 px while fading it in over 200 ms, then scrolls by the
                    // note's height to keep it in view.
                    ObjectAnimator transAnimator = ObjectAnimator.ofFloat(note, "y", note.getTop() + 20, note.getTop());
                    AnimatorSet s = new AnimatorSet();
                    s.playTogether(alphaAnimator, transAnimator);
                    s.setDuration(200);
                    s.start();
                    scrollView.smoothScrollBy(0, note.getHeight());
                    return true;
                }
            });
        }
    }

    private void setNoteTag(View note, int tag) {
        note.setTag(tag);
    }

    /**
     * Returns the first child whose tag is the same object as the note's tag, or -1 when the note
     * has no tag or no child matches.
     */
    public int getNoteIndex(View note) {
        Object tag = note.getTag();
        if (tag != null) {
            int count = noteContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = noteContainer.getChildAt(i);
                if (tag == v.getTag()) {
                    return i;
                }
            }
            return -1;
        } else
            return -1;
    }

    /**
     * Same search as getNoteIndex, but keeps the last matching child.
     */
    private int getViewPositionByTag(Object tag) {
        int itemPosition = -1;
        if (null != tag) {
            int count = noteContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = noteContainer.getChildAt(i);
                if (tag == v.getTag()) {
                    itemPosition = i;
                }
            }
        }
        return itemPosition;
    }

    /**
     * Album picks return as Crop.REQUEST_PICK; camera shots are written to picURI_Temp and return
     * as TAKE_BIG_PICTURE. Both paths end in beginCrop.
     */
    private void SelectPicture() {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("选择封面")
                .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Crop.pickImage(CreateArticleActivity.this);
                    }
                })
                .setNegativeButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picURI_Temp = FileUtils.getOutputMediaFileUri();
                        Intent intents = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intents.putExtra(MediaStore.EXTRA_OUTPUT, picURI_Temp);
                        startActivityForResult(intents, TAKE_BIG_PICTURE);
                    }
                }).create().show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Crop.REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    beginCrop(data.getData());
                }
                break;

            case TAKE_BIG_PICTURE:
                // The camera's returned intent is not read; the shot is cropped from picURI_Temp,
                // which was stored before launch.
                beginCrop(picURI_Temp);
                break;

            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;

            case SELECT_IMAGE_FILE:
                if (resultCode == RESULT_OK) {
                    addUri = data.getData();
                    BodyItem itemFile = new BodyItem();
                    itemFile.type = ArticleBodyType.photo;
                    addNewBlankNote(addPosition + 1, itemFile, true, addUri);
                }
                break;

            case SELECT_IMAGE_CAMERA:
                if (resultCode == RESULT_OK) {
                    BodyItem itemPic = new BodyItem();
                    itemPic.type = ArticleBodyType.photo;
                    // The photo comes from addUri, so getCameraRequestUri must have been called
                    // before the camera started.
                    addNewBlankNote(addPosition + 1, itemPic, true, addUri);
                }
                break;

            case SELECT_LINK:
                // The link URL is read from the "linkInfo" extra; only a missing intent is
                // rejected here.
                if (null != data) {
                    BodyItem itemLink = new BodyItem();
                    itemLink.type = ArticleBodyType.link;
                    Link link = new Link();
                    link.url = data.getStringExtra("linkInfo");
                    itemLink.link = link;
                    addNewBlankNote(addPosition + 1, itemLink, true, addUri);
                }
                break;

        }
    }

    /**
     * A successful crop becomes the cover and sets picURI, an error shows a failure toast, and a
     * cancelled crop leaves everything unchanged.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            picURI = Crop.getOutput(result);
            article.coverURL = PictureUtil.UriToImagePath(picURI, this);
            PicassoUtils.LoadBackground(this, picURI, tittleImg);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, "截图失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each crop writes to a fresh output file at a square aspect ratio; the result returns as
     * Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri picUri) {
        Uri destination = FileUtils.getOutputMediaFileUri();
        Crop.of(picUri, destination).asSquare().start(this);
    }

    public void setTagAndType(int tag) {
        addPosition = tag;
    }

    public int getEditTextCount() {
        return editTextTag.size();
    }

    /**
     * Creates and remembers the camera output so the SELECT_IMAGE_CAMERA result can find the
     * photo.
     */
    public Uri getCameraRequestUri() {
        addUri = FileUtils.getOutputMediaFileUri();
        return addUri;
    }

    public void addTextInPosition(int position) {
        BodyItem textItem = new BodyItem();
        textItem.type = ArticleBodyType.text;
        // The blank text note goes right after the given child position.
        addNewBlankNote(position + 1, textItem, true, null);
    }

    /**
     * Returns true only when a cover, a cover path and a title exist; on success it copies typed
     * text into body items and sets the article's title and body.
     */
    private boolean checkIfInfoSetCorrect() {
        boolean res = false;
        if (null == picURI) {
            showToast(R.string.article_need_tittle_pic);
        } else {
            int count = noteContainer.getChildCount();
            // With only the header and one note, that note is treated as text and must not be
            // empty; its text goes into bodyItems 0.
            if (2 == count) {
                View v = noteContainer.getChildAt(1);
                EditText et = (EditText) v
                        .findViewById(R.id.create_article_item_title);
                if (!JudgeUtils.isEmpty(et)) {
                    BodyItem bodyItem = bodyItems.get(0);
                    bodyItem.text = et.getText().toString();
                } else {
                    showToast(R.string.please_write_some_thing);
                    return false;
                }
            } else {
                // Otherwise empty text is allowed. Each text child i copies into bodyItems i - 1:
                // header, text, photo, photo gives count 4, and only i = 1 is text, filling item
                // 0.
                for (int i = 1; i < count; i++) {
                    View v = noteContainer.getChildAt(i);
                    if (editTextTag.contains(v.getTag())) {
                        EditText et = (EditText) v
                                .findViewById(R.id.create_article_item_title);
                        BodyItem bodyItem = bodyItems.get(i - 1);
                        bodyItem.text = et.getText().toString();
                    }
                }
            }
            if (article.coverURL != null && !article.coverURL.isEmpty()) {
                if (JudgeUtils.isEmpty(articleTittle)) {
                    showToast(R.string.article_need_tittle);
                } else {
                    res = true;
                    article.title = articleTittle.getText().toString();
                    article.body = bodyItems;
                }
            } else {
                showToast(R.string.article_need_image);
            }
        }
        return res;
    }

    public int getImageCount() {
        return imageCounter;
    }

    /**
     * On success, opens the article detail with the returned id under "ARTICLE_ID" and closes the
     * editor; a failure or a null result shows one toast and keeps the editor open.
     */
    @Subscribe
    public void sendArticleResult(ArticleUploadResultEvent event) {
        // utils is set only on the send path, so a result of the preview's send is left to it.
        if (null == utils) {
            return;
        }
        utils.exitWaitProgress();
        utils = null;
        if (event.isFail()) {
            showToast(R.string.feed_back_fail);
        } else {
            if (null == event.getResult()) {
                showToast(R.string.feed_back_fail);
            } else {
                Intent intent = new Intent(this, ArticleDetailActivity.class);
                intent.putExtra("ARTICLE_ID", event.getResult());
                startActivity(intent);
                finish();
            }
        }
    }
}
