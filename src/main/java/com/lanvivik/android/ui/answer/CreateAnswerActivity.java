/*
 * Runs an answer editor for one question as a draggable vertical list of notes, each a text field,
 * a photo or a link. Every child view of noteContainer is mirrored by a BodyItem in bodyItems at
 * the child's index minus firstNoteIndex, and swaps, inserts and deletes update both sides
 * together. Each note view carries an integer from the TAG counter, and its delete button carries
 * the same value so a click can find the note. Photo and link picks come back through
 * onActivityResult and are inserted after addPosition. Sending hands the items to AnswerManager
 * and UploadAnswerTask, and the outcome arrives later as an AnswerCreateResultEvent.
 */
package com.lanvivik.android.ui.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.AnswerManager;
import com.lanvivik.android.data.account.ScreenManager;
import com.lanvivik.android.events.AnswerCreateResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.AlertDialogUtils;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.RealPathUtil;
import com.lanvivik.android.util.UploadAnswerTask;
import com.lanvivik.android.widget.article.DragLinearLayout;
import com.lanvivik.android.widget.button.CAChangeButton;
import com.lanvivik.android.widget.img.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateAnswerActivity extends ManagedActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult matches to decide which kind of note to insert.
     */
    public static final int SELECT_IMAGE_FILE = 18;
    public static final int SELECT_IMAGE_CAMERA = 19;
    public static final int SELECT_LINK = 20;

    private ImageLoader loader;
    private DisplayImageOptions options;

    private LoginUtils utils;
    private Answer answer;
    /**
     * Its child order must match bodyItems, since most methods here map a child index straight to
     * a list index.
     */
    private DragLinearLayout noteContainer;
    private ScrollView scrollView;

    private int screenWidth;
    /**
     * Offset between child positions and bodyItems indices; it is only set at its declaration
     * here, so child i pairs with bodyItems.get(i).
     */
    private int firstNoteIndex = 0;
    private float density;
    /**
     * Only the file-pick branch assigns this; the camera branch reads it unchanged, so it must
     * already hold the captured image's Uri when that result arrives.
     */
    private Uri addUri;
    /**
     * Child index of the note whose controls started a pick; the new note is inserted at
     * addPosition + 1, directly below it.
     */
    private int addPosition;

    /**
     * 一个tag对应一个note，而position会发生变化
     */
    private int TAG = 0;
    
    private List<BodyItem> bodyItems;
    public static final String QUESTION_ID = "questionId";
    private int questionId;
    private AnswerManager answerManager;
    /**
     * Holds the tag of every text note as it is created; deleteItemByTag does not remove entries,
     * so getEditTextCount counts text notes ever added.
     */
    private List<Object> editTextTag;
    public int linkCount = 0;

	/**
	 * Raised for each photo note and lowered on photo delete, never below zero; read through
	 * getImageCount.
	 */
	private int imageCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_answer_activity);
        // A missing extra yields the -1 default; finish() only schedules the close, so the rest of
        // onCreate still runs.
        questionId = getIntent().getIntExtra(QUESTION_ID,-1);
        if(questionId == -1){
        	finish();
        }
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(this));
        // RGB_565 stores 2 bytes per pixel instead of 4, and EXACTLY scales decoded images to the
        // target view's size.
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

        answer = new Answer();
        answerManager = AnswerManager.getInstance();
        screenWidth = ScreenManager.getInstance().getScreenWidth();
        density = ScreenManager.getInstance().getDensity();
        // Views must exist before initDate, because building the first note adds it to
        // noteContainer.
        initViews();
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscriber stays registered until the screen is destroyed, so an upload result
        // posted while it is paused is still delivered here.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    private void initViews() {
        TextView cancelTV = (TextView) findViewById(R.id.normal_tittle_left_tv);
        TextView sendTV = (TextView) findViewById(R.id.normal_tittle_right_tv);

        cancelTV.setVisibility(View.VISIBLE);
        cancelTV.setText(R.string.cancel);
        sendTV.setVisibility(View.VISIBLE);
        sendTV.setText(R.string.send);
        cancelTV.setOnClickListener(this);
        sendTV.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.create_answer_sv);
        noteContainer = (DragLinearLayout) findViewById(R.id.create_answer_drag_layout);

        scrollView.setVerticalScrollBarEnabled(false);
        noteContainer.setContainerScrollView(scrollView);

        noteContainer.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                // Applies the same swap to the model, e.g. dragging child 2 above child 1 swaps
                // bodyItems[1] and bodyItems[2] while firstNoteIndex is 0.
                Collections.swap(bodyItems, firstPosition - firstNoteIndex, secondPosition - firstNoteIndex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.create_article_iv_delete:
        	if(imageCounter > 0){
        		imageCounter--;
    		}
            // The delete icon carries the same tag as its note, so the note can be found wherever
            // it has been dragged.
            deleteItemByTag( v.getTag());
            break;
        case R.id.link_delete:
            deleteItemByTag(v.getTag());
            linkCount--;
            break;
        case R.id.normal_tittle_left_tv:
            AlertDialogUtils.showExistEditDialog(this);
            break;
        case R.id.normal_tittle_right_tv:
        	// The check also copies typed text into the items. The wait dialog is kept in utils so
        	// sendAnswerResult can close it, and the body is copied into a new list before it is
        	// handed to AnswerManager.
        	if(checkIfInfoSetCorrect()){
            	utils = new LoginUtils();
            	utils.showWaitProgress(this);
        		answer.body = new ArrayList<>(bodyItems);
        		answerManager.setCurrentEditingAnswer(answer);
        		answerManager.setCurrentEditingAnswerQuestionId(questionId);
        		UploadAnswerTask task = new UploadAnswerTask(this, false);
        		task.sendAnswer();
        	}
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the Activity's default key handling does not run
        // for any key.
        return false;
    }

    private void deleteItemByTag(Object tag) {
        int position = getViewPositionByTag(tag);
        if (-1 != position) {
            noteContainer.removeViewAt(position);
            // The view and its item share one position, so both are removed at the same index; -1
            // means no note had the tag and nothing changes.
            bodyItems.remove(position-firstNoteIndex);
        }
    }

    private void initDate() {
    	BodyItem item;
    	// The editor starts with one empty text item, and the loop builds its view without adding
    	// to the list again.
    	bodyItems = new ArrayList<BodyItem>();
    	editTextTag = new ArrayList<Object>();
    	item = new BodyItem();
    	item.type = ArticleBodyType.text;
    	bodyItems.add(item);
        for (int i = 0; i < bodyItems.size(); i++) {
            addExistingNote(bodyItems.get(i));
        }
    }
    
    /**
     * Builds a view for an item that is already in bodyItems and appends it; unlike
     * addNewBlankNote it does not touch the list, and link notes here get no delete handler.
     */
    private void addExistingNote(BodyItem item) {
        View note = View.inflate(this, R.layout.create_answer_normal_adapter, null);
        switch (item.type) {
        case photo:
        	imageCounter++;
            RelativeLayout rl = (RelativeLayout) note.findViewById(R.id.create_article_iv_rl);
            rl.setVisibility(View.VISIBLE);
            ScaleImageView imageView = (ScaleImageView) note.findViewById(R.id.create_article_iv);
            ImageView deleteImage = (ImageView) note.findViewById(R.id.create_article_iv_delete);
            deleteImage.setTag(TAG);
            deleteImage.setOnClickListener(this);
            // Photo items hold a local path, so the scheme is prefixed for the image loader.
            loader.displayImage("file://" + item.photo, imageView, options);
            break;
        case text:
            EditText editText = (EditText) note.findViewById(R.id.create_article_item_title);
            editText.setVisibility(View.VISIBLE);
            editText.setHint("\u591a\u4e9b\u6587\u5b57\u8ba4\u8bc1\u63cf\u8ff0\u7b54\u6848");
            editTextTag.add(TAG);
            break;
        case link:
            linkCount++;
            View link = note.findViewById(R.id.create_article_link);
            link.setVisibility(View.VISIBLE);
            break;
        default:
        	break;
        }
        // Each note gets a unique number that stays fixed while its position changes; lookups
        // compare it against the tag read back from the view.
        setNoteTag(note,TAG);
        TAG++;
        CAChangeButton changeButton = (CAChangeButton) note.findViewById(R.id.create_article_change_button);
        changeButton.associationWithContainer(this, note);
        noteContainer.addDragView(note, note.findViewById(R.id.drag_frame));
    }

    /**
     * @param index 插入的位置
     * @param item 要添加的内容
     * @param animateIn 需要动画
     * @param uri 加入图片的话获得此值
     */
    private void addNewBlankNote(int index, BodyItem item , boolean animateIn, Uri uri) {
        View note = View.inflate(this, R.layout.create_answer_normal_adapter, null);
        switch (item.type) {
        case photo:
        	imageCounter++;
            RelativeLayout rl = (RelativeLayout) note.findViewById(R.id.create_article_iv_rl);
            rl.setVisibility(View.VISIBLE);
            ScaleImageView imageView = (ScaleImageView) note.findViewById(R.id.create_article_iv);
            ImageView deleteImage = (ImageView) note.findViewById(R.id.create_article_iv_delete);
            deleteImage.setTag(TAG);
            deleteImage.setOnClickListener(this);
            // The real file path is kept on the item, while the preview loads straight from the
            // content Uri.
            item.photo = RealPathUtil.getRealPathFromURI_API11to18(this, uri);
            loader.displayImage(uri.toString(), imageView, options);
            break;
        case text:
            EditText editText = (EditText) note.findViewById(R.id.create_article_item_title);
            editText.setVisibility(View.VISIBLE);
            editText.setHint("\u591a\u4e9b\u6587\u5b57\u8ba4\u8bc1\u63cf\u8ff0\u7b54\u6848");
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
            // Only the URL's host is shown, and the URL is then cleared, so the item keeps just
            // the link id.
            tv.setText(uriLink.getHost());
            item.link.url = null;
            break;
        default:
        	break;
        }
        setNoteTag(note,TAG);
        TAG++;
        // An index past the end appends; otherwise the item is inserted there. With 2 items, index
        // 5 appends as item 2 and index 1 inserts at 1.
        if(index-firstNoteIndex > bodyItems.size()){
        	bodyItems.add(item);
        }else{
        	bodyItems.add(index-firstNoteIndex,item);
        }
        CAChangeButton changeButton = (CAChangeButton) note.findViewById(R.id.create_article_change_button);
        changeButton.associationWithContainer(this, note);
        // The view goes in at the same index as the item, keeping views and items aligned.
        noteContainer.addDragView(note, note.findViewById(R.id.drag_frame),index);
        if (animateIn) {
            // Waiting for the pre-draw pass means layout is done, so getTop and getHeight are
            // real. The listener removes itself so the fade-in and 20-pixel slide over 200 ms run
            // once, then the scroll view moves down by the note's height.
            final ViewTreeObserver observer = note.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(note, "alpha", 0f, 1f);
                    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(note, "y", note.getTop() + 20, note.getTop());

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(alphaAnimator, yAnimator);
                    set.setDuration(200);
                    set.start();
                    scrollView.smoothScrollBy(0, note.getHeight());
                    return true;
                }
            });
        }
    }
    
    private void setNoteTag(View note,int index){
    	note.setTag(index);
    }
    
    /**
     * Compares tag references with ==, keeps the last matching child, and returns -1 for a null
     * tag or no match.
     */
    private int getViewPositionByTag(Object tag){
    	int itemPosition = -1;
    	if(tag != null){
	    	int count = noteContainer.getChildCount();
	    	for(int i=0;i<count;i++){
	    		View v = noteContainer.getChildAt(i);
	    		if(tag == v.getTag()){
	    			itemPosition = i;
	    		}
	    	}
    	}
		return itemPosition;
    }
    
    /**
     * Same lookup as getViewPositionByTag, but it returns the first matching child index.
     */
    public int getNoteIndex(View note){
    	Object tag = note.getTag();
    	if(tag != null){
	    	int count = noteContainer.getChildCount();
	    	for(int i=0;i<count;i++){
	    		View v = noteContainer.getChildAt(i);
	    		if(tag == v.getTag()){
	    			return  i;
	    		}
	    	}
    		return -1;
    	}else{
    		return -1;
    	}
    }
    
    public int getEditTextCount(){
    	return editTextTag.size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){ 
        case SELECT_IMAGE_FILE:
        	if (resultCode == Activity.RESULT_OK){
        		addUri = data.getData();
        		BodyItem itemFile = new BodyItem();
        		itemFile.type = ArticleBodyType.photo;
        		addNewBlankNote(addPosition+1, itemFile, true, addUri);
        	}
        	break;
        case SELECT_IMAGE_CAMERA:
        	if (resultCode == Activity.RESULT_OK){
	        	BodyItem itemPic = new BodyItem();
	    		itemPic.type = ArticleBodyType.photo;
	    		addNewBlankNote(addPosition+1, itemPic, true, addUri);
        	}
        	break;
        case SELECT_LINK:
        	// The link branch tests only for returned data, not the result code; a missing id
        	// becomes -1.
        	if(data!=null){
        		BodyItem itemLink = new BodyItem();
	    		itemLink.type = ArticleBodyType.link;
	    		Link link = new Link();
	    		link.id = data.getIntExtra("link_id", -1);
	    		link.url= data.getStringExtra("linkInfo");
	    		itemLink.link = link;
	    		addNewBlankNote(addPosition+1, itemLink, true, addUri);
        	}
        	break;
        default:break;
        }
    }
    
    /**
     * Stores the position that the next picked photo or link will be inserted after.
     */
    public void setTagAndType(int tag){
    	addPosition = tag;
    }

	/**
	 * Inserts an empty text note directly below the given child position, without a Uri.
	 */
	public void addTextInPosition(int position) {
		BodyItem textItem = new BodyItem();
		textItem.type = ArticleBodyType.text;
		addNewBlankNote(position+1, textItem, true, null);
	}
	
	private boolean checkIfInfoSetCorrect(){
		boolean result = false;
		int count = noteContainer.getChildCount();
		for(int i=0;i < count; i++){
			View v = noteContainer.getChildAt(i);
			// Only text notes are read; non-empty text is copied into the item at the same index
			// when that item is text.
			if(editTextTag.contains(v.getTag())){
				EditText et = (EditText) v.findViewById(R.id.create_article_item_title);
				BodyItem bodyItem = bodyItems.get(i);
				if(!JudgeUtils.isEmpty(et) && bodyItem.type == ArticleBodyType.text){
					bodyItem.text = et.getText().toString();
				}
			}
		}
		// Only an empty item list blocks sending; empty text fields do not.
		if(bodyItems.size() == 0){
			showToast(R.string.article_need_info);
		}else{
			result = true;
		}
		return result;
	}

	public int getImageCount() {
		return imageCounter;
	}
	
	@Subscribe
    public void sendAnswerResult(AnswerCreateResultEvent event){
		// The progress dialog is dismissed first; a failed request shows a server error, a success
		// with a null result shows the create failure, and any other result closes the editor.
		utils.exitWaitProgress();
    	if(event.isFail()){
    		showToast(R.string.server_error);
    	}else {
    		if(event.getResult() != null){
    			finish();
			} else {
				showToast(R.string.create_answer_fail);
			}
    	}
    }
}
