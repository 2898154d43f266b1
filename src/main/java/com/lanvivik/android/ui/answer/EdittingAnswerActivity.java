/*
 * Lets the user edit the answer that AnswerManager holds as the current editing answer; the screen
 * finishes at once when there is none. Each body item (photo, text or link) becomes a draggable
 * row in a DragLinearLayout, and row order and the body list are kept in step by position. Every
 * row gets a fresh integer tag from the TAG counter, and its delete button carries the same tag.
 * Clicks, drags and inserts use that tag to map a view back to its list index, which is the child
 * index minus firstNoteIndex. New rows come from picker results in onActivityResult or from
 * addTextInPosition, inserted after the position last passed to setTagAndType. Sending copies the
 * edited text into the items, starts UploadAnswerTask and waits for the bus event in
 * updateAnswerResult.
 */
package com.lanvivik.android.ui.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import com.lanvivik.android.events.MyAnswerUpdateResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.AlertDialogUtils;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.RealPathUtil;
import com.lanvivik.android.util.ToastUtils;
import com.lanvivik.android.util.UploadAnswerTask;
import com.lanvivik.android.widget.article.DragLinearLayout;
import com.lanvivik.android.widget.button.EAChangeButton;
import com.lanvivik.android.widget.img.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EdittingAnswerActivity extends ManagedActivity implements
		View.OnClickListener {

	/**
	 * Request codes matched in onActivityResult; only SELECT_IMAGE_FILE and SELECT_LINK are
	 * handled there.
	 */
	public static final int SELECT_IMAGE_FILE = 18;
	public static final int SELECT_IMAGE_CAMERA = 19;
	public static final int SELECT_LINK = 20;

	/* parts references */
	private DragLinearLayout noteContainer;
	/**
	 * Shows a placeholder while loading or on failure, caches in memory and on disk, and decodes
	 * to RGB_565 at the exact view size.
	 */
	private DisplayImageOptions options;
	private ImageLoader loader;
	private ScrollView scrollView;
	/* data */
	private Answer answer;
	/**
	 * Assigned from answer.body without a copy, so swaps, inserts and deletions change the answer
	 * itself.
	 */
	private List<BodyItem> bodyItems;
	/**
	 * Offset between a child index in noteContainer and the matching bodyItems index; it stays 0
	 * in this class.
	 */
	private int firstNoteIndex = 0;
	private int screenWidth;
	private float density;
	/**
	 * Next row tag. It only grows, so a tag is never reused, even after a row is deleted.
	 */
	private int TAG = 0;
	/**
	 * Tags of rows that show an EditText; checkIfInfoSetCorrect uses them to find the text rows.
	 */
	private List<Object> editTextTag;
	/**
	 * Number of photo rows, counted up when a row is built and down on each photo delete.
	 */
	private int imageCounter = 0;
	public int linkCount = 0;
	/**
	 * URI of the last picked image; a link result passes it on unchanged.
	 */
	private Uri addUri;
	/**
	 * Child index set by setTagAndType; picker results are inserted one place after it.
	 */
	private int addPosition;
	/**
	 * Created only when Send is pressed; updateAnswerResult uses it to close the progress dialog.
	 */
	private LoginUtils utils;
	private AnswerManager answerManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.create_answer_activity);
		answerManager = AnswerManager.getInstance();
		// Every later step reads this answer, so without one the screen closes before any view is
		// built.
		if (answerManager.getCurrentEditingAnswer() == null) {
			finish();
			return;
		}

		answer = answerManager.getCurrentEditingAnswer();
		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.article_default_bg)
				.showImageForEmptyUri(R.mipmap.profile_icon_post)
				.showImageOnFail(R.mipmap.article_default_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		screenWidth = ScreenManager.getInstance().getScreenWidth();
		density = ScreenManager.getInstance().getDensity();
		initViews();
		initDate();

	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Registered until the screen is destroyed, so an upload result posted while it is paused
		// still reaches updateAnswerResult.
		App.getInstance().registerSubscriber(this);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getInstance().unregisterSubscriber(this);
	}



	private void initViews() {
		TextView cancelTV = (TextView) findViewById(R.id.normal_tittle_left_tv);
		cancelTV.setVisibility(View.VISIBLE);
		cancelTV.setText(R.string.cancel);
		cancelTV.setOnClickListener(this);

		TextView sendTv = (TextView) findViewById(R.id.normal_tittle_right_tv);
		sendTv.setText(R.string.send);
		sendTv.setVisibility(View.VISIBLE);
		sendTv.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.create_answer_sv);
		noteContainer = (DragLinearLayout) findViewById(R.id.create_answer_drag_layout);

		scrollView.setVerticalScrollBarEnabled(false);
		noteContainer.setContainerScrollView(scrollView);

		// 保存切换后的位置
		noteContainer
				.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
					@Override
					public void onSwap(View firstView, int firstPosition,
							View secondView, int secondPosition) {
						// Keeps the list in row order after a drag. For example, dragging child 3
						// onto child 1 with firstNoteIndex 0 swaps bodyItems[1] and bodyItems[3].
						Collections.swap(bodyItems, firstPosition
								- firstNoteIndex, secondPosition
								- firstNoteIndex);

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 某一项的删除
		case R.id.create_article_iv_delete:
			// The guard keeps the count from going below zero.
			if (imageCounter > 0) {
				imageCounter--;
			}
			deleteItemByTag(v.getTag());
			break;
		case R.id.link_delete:
			deleteItemByTag(v.getTag());
			// Unlike imageCounter, this count is decremented without a lower bound.
			linkCount--;
			break;
		case R.id.normal_tittle_left_tv:
			AlertDialogUtils.showExistEditDialog(this);
			break;
		case R.id.normal_tittle_right_tv:
			// The upload starts only when there is at least one body item; otherwise the check
			// shows a toast and returns false.
			if (checkIfInfoSetCorrect()) {
				utils = new LoginUtils();
				utils.showWaitProgress(this);
				// Stores the edited answer back as the current editing answer before the upload
				// task is created.
				answerManager.setCurrentEditingAnswer(answer);
				UploadAnswerTask task = new UploadAnswerTask(this, true);
				task.sendAnswer();
			}
			break;
		}

	}

	/**
	 * @Function : Overrides the onKeyDown() method in Activity and
	 *           swallows every key press, including the Back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called, so the Activity's default key handling, such as Back closing the
		// screen, never runs.
		return false;
	}

	private void deleteItemByTag(Object tag) {
		// Returns -1 when no row has this tag, and then nothing is removed. Otherwise the view and
		// the list entry at the same offset are removed together.
		int position = getViewPositionByTag(tag);
		if (-1 != position) {
			noteContainer.removeViewAt(position);
			bodyItems.remove(position - firstNoteIndex);
		}
	}

	/**
	 * 初始化加载原有的编辑的信息
	 */
	private void initDate() {
		// Builds one row per existing item in list order, so child i matches bodyItems[i].
		bodyItems = answer.body;
		editTextTag = new ArrayList<Object>();
		for (int i = 0; i < bodyItems.size(); i++) {
			addExistingNote(bodyItems.get(i));
		}
	}

	/**
	 * 根据已存在的编辑记录，初始化View
	 * 
	 * @param item
	 */
	private void addExistingNote(BodyItem item) {
		View note = View.inflate(this,
				R.layout.editting_answer_normal_adapter, null);

		switch (item.type) {
		case photo:
			imageCounter++;
			RelativeLayout rl = (RelativeLayout) note
					.findViewById(R.id.create_article_iv_rl);
			rl.setVisibility(View.VISIBLE);
			ScaleImageView imageView = (ScaleImageView) note
					.findViewById(R.id.create_article_iv);
			ImageView deleteImage = (ImageView) note
					.findViewById(R.id.create_article_iv_delete);

			deleteImage.setTag(TAG);
			deleteImage.setOnClickListener(this);
			// Loads the stored photo value through the image loader with the shared options.
			loader.displayImage(item.photo, imageView, options);
			break;
		case text:
			final EditText editText = (EditText) note
					.findViewById(R.id.create_article_item_title);
			editText.setVisibility(View.VISIBLE);
			editText.setText(item.text);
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
			// The row shows only the host part of the stored URL.
			Uri uri = Uri.parse(item.link.url);
			tv.setText(uri.getHost());
			item.link.url = null;
			break;
		}

		// The row tag equals its delete button's tag, which lets deleteItemByTag find the row.
		setNoteTag(note, TAG);
		TAG++;

		EAChangeButton changeButton = (EAChangeButton) note
				.findViewById(R.id.create_article_change_button);
		// Ties the row's change button to this activity and the row, then adds the row with
		// drag_frame as its drag handle.
		changeButton.associationWithContainer(this, note);
		noteContainer.addDragView(note,
				note.findViewById(R.id.drag_frame));

	}

	/**
	 * 添加新的编辑项
	 * 
	 * @param index
	 * @param item
	 * @param animateIn
	 * @param uri
	 */
	private void addNewBlankNote(int index, BodyItem item,
			boolean animateIn, Uri uri) {
		final View note = View.inflate(this,
				R.layout.editting_answer_normal_adapter, null);
		switch (item.type) {
		case photo:
			imageCounter++;
			RelativeLayout rl = (RelativeLayout) note
					.findViewById(R.id.create_article_iv_rl);
			rl.setVisibility(View.VISIBLE);
			ScaleImageView imageView = (ScaleImageView) note
					.findViewById(R.id.create_article_iv);
			ImageView deleteImage = (ImageView) note
					.findViewById(R.id.create_article_iv_delete);

			deleteImage.setTag(TAG);
			deleteImage.setOnClickListener(this);
			// The item keeps a file path resolved from the content URI, while the preview is
			// loaded from the URI string itself.
			item.photo = RealPathUtil
					.getRealPathFromURI_API11to18(this, uri);
			loader.displayImage(uri.toString(), imageView, options);
			break;
		case text:
			final EditText editText = (EditText) note
					.findViewById(R.id.create_article_item_title);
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
			tv.setText(item.link.url);
			break;
		}
		setNoteTag(note, TAG);
		TAG++;

		// An index past the end appends. For example, with 3 items, index 5 appends, while index 2
		// inserts before the current third item.
		if (index - firstNoteIndex > bodyItems.size()) {
			bodyItems.add(item);
		} else {
			bodyItems.add(index - firstNoteIndex, item);
		}

		EAChangeButton changeButton = (EAChangeButton) note
				.findViewById(R.id.create_article_change_button);
		changeButton.associationWithContainer(this, note);
		noteContainer.addDragView(note,
				note.findViewById(R.id.drag_frame), index);

		if (animateIn) {
			// 添加动画
			final ViewTreeObserver observer = note.getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removed on the first call so the animation runs only once, after layout has
					// given the row its top and height.
					observer.removeOnPreDrawListener(this);

					ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(note,
							"alpha", 0, 1);
					// The row fades in over 200 ms while sliding up 20 px to its laid-out top, and
					// the scroll view scrolls by the row's height.
					ObjectAnimator yAnimator = ObjectAnimator.ofFloat(note, "y",
							note.getTop() + 20, note.getTop());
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

	private void setNoteTag(View note, int index) {
		note.setTag(index);
	}

	/**
	 * Compares tags with equals and keeps the last match; tags are unique, so at most one child
	 * matches.
	 */
	private int getViewPositionByTag(Object tag) {
		int itemPosition = -1;
		if (tag != null) {
			int count = noteContainer.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = noteContainer.getChildAt(i);
				if (tag.equals(v.getTag())) {

					itemPosition = i;
				}
			}
		}
		return itemPosition;
	}

	public int getNoteIndex(View note) {
		Object tag = note.getTag();
		if (tag != null) {
			int count = noteContainer.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = noteContainer.getChildAt(i);
				// Compares tag objects by identity rather than with equals.
				if (tag == v.getTag()) {
					return i;
				}
			}

			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * Number of text rows created, since a tag is added each time a text row is built.
	 */
	public int getEditTextCount() {
		return editTextTag.size();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 添加图片
		case SELECT_IMAGE_FILE:
			// Only the image result checks resultCode; the link result only needs non-null data.
			if (resultCode == RESULT_OK) {
				addUri = data.getData();
				BodyItem itemFile = new BodyItem();
				itemFile.type = ArticleBodyType.photo;
				addNewBlankNote(addPosition + 1, itemFile, true, addUri);
			}
			break;
		// 添加链接
		case SELECT_LINK:
			if (data != null) {
				BodyItem itemLink = new BodyItem();
				itemLink.type = ArticleBodyType.link;
				Link link = new Link();
				link.url = data.getStringExtra("linkInfo");
				// The id defaults to -1 when the extra is missing.
				link.id = data.getIntExtra("link_id", -1);
				itemLink.link = link;
				addNewBlankNote(addPosition + 1, itemLink, true, addUri);
			}
			break;
		}
	}

	/**
	 * Records the row position that the next picker result will be inserted after.
	 */
	public void setTagAndType(int tag) {
		addPosition = tag;
	}

	public void addTextInPosition(int position) {
		BodyItem textItem = new BodyItem();
		textItem.type = ArticleBodyType.text;
		// Inserts a blank text row just below the given child. For example, position 2 puts the
		// new row at index 3.
		addNewBlankNote(position + 1, textItem, true, null);
	}

	/**
	 * 判断信息是否填写正确
	 * 
	 * @return
	 */
	private boolean checkIfInfoSetCorrect() {
		boolean ok = false;
		int count = noteContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = noteContainer.getChildAt(i);
			// Only text rows have an EditText to read. Its text is copied into the item at the
			// same child index i.
			if (editTextTag.contains(v.getTag())) {
				EditText et = (EditText) v
						.findViewById(R.id.create_article_item_title);
				BodyItem bodyItem = bodyItems.get(i);
				// An empty field leaves the item's existing text unchanged instead of clearing it.
				if (!JudgeUtils.isEmpty(et)) {
					if (bodyItem.type == ArticleBodyType.text) {
						bodyItem.text = et.getText().toString();
					}
				}
			}
		}
		if (bodyItems.size() == 0) {
			showToast(R.string.article_need_info);
			return ok;
		} else {
			ok = true;
		}
		return ok;
	}

	private void showToastInfo(int id) {
		ToastUtils.showNormalToast(this, id);
	}

	public int getImageCount() {
		return imageCounter;
	}

	@Subscribe
	public void updateAnswerResult(MyAnswerUpdateResultEvent event) {
		// This event follows a send, and utils was created on that path.
		utils.exitWaitProgress();
		if (event.isFail()) {
			showToastInfo(R.string.feed_back_fail);
		} else {
			// A success event without a result counts as a failure, so the screen stays open and
			// the user can retry.
			if (event.getResult() == null) {
				showToastInfo(R.string.feed_back_fail);
			} else {
				finish();
			}
		}
	}
}
