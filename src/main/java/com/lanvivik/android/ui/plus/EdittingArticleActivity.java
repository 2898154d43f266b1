/*
 * Lets the user edit the article that ArticleManager holds as its current modify target. The
 * screen shows a header with the cover image and title, followed by one draggable note for each
 * body item: text, photo or link. Child 0 of the container is the header, so child i matches
 * bodyItems[i - firstNoteIndex]. Swaps, deletions and insertions update both together. New items
 * come back through onActivityResult at a position chosen earlier, and the cover goes through a
 * pick-or-capture then square-crop flow. Send and preview both first run checkIfInfoSetCorrect.
 * Send then waits for a MyArticleUpdateResultEvent from the bus.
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
import com.lanvivik.android.events.MyArticleUpdateResultEvent;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.util.AlertDialogUtils;
import com.lanvivik.android.util.FileUtils;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.PicassoUtils;
import com.lanvivik.android.util.PictureUtil;
import com.lanvivik.android.util.RealPathUtil;
import com.lanvivik.android.util.ToastUtils;
import com.lanvivik.android.util.UploadArticleTask;
import com.lanvivik.android.widget.article.DragLinearLayout;
import com.lanvivik.android.widget.article.EChangeButton;
import com.lanvivik.android.widget.img.BackgroundImageView;
import com.lanvivik.android.widget.img.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EdittingArticleActivity extends ManagedActivity implements View.OnClickListener
{
	/**
	 * Offset of the first note in the container, because the header view sits at child 0; every
	 * conversion between a container index and a bodyItems index subtracts it.
	 */
	private int firstNoteIndex = 1;

	private TextView cancelEdit;

	private TextView sendArticle;

	private TextView previewArticle;

	private ScrollView scrollView;

	private DragLinearLayout noteContainer;

	private EditText articleTittle;

	/**
	 * Set to article.body in initDate, so it is the same list object and edits change the
	 * article's body directly.
	 */
	private List<BodyItem> bodyItems;

	// 定义用于添加控件置的int标记
	private int TAG = 0;

	// 记录文字控件的标记，用来判断是否需要加入article预览和发送
	private List<Object> editTextTag;

	// 记录当前添加图片的数目
	private int imageCounter = 0;

	// 记录当前链接的数目
	public int linkCount = 0;

	// 图片加载
	private ImageLoader loader;

	private DisplayImageOptions options;

	// 屏幕宽度和像素密度
	private int screenWidth;

	private float density;

	private Article article;

	// 标题背景
	private BackgroundImageView bgImage;

	// 标题图片
	private ImageView tittleImg;

	// 裁剪后的封面图片URI
	private Uri picURI;

	// 图片添加时的临时URI
	private Uri picURI_Temp;

	/**
	 * Request code for the full-size camera shot taken for a new cover; its result is sent to
	 * cropping.
	 */
	private static final int TAKE_BIG_PICTURE = 41;

	// 添加图片-系统相册
	public static final int SELECT_IMAGE_FILE = 18;

	// 添加图片-相机
	public static final int SELECT_IMAGE_CAMERA = 19;

	// 添加链接
	public static final int SELECT_LINK = 20;

	// 添加位置
	private int addPosition;

	// 记录添加图片的URI
	private Uri addUri;

	private ArticleManager articleManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.create_article_activity);
		articleManager = ArticleManager.getInstance();
		// Without an article to modify there is nothing to show, so the screen closes before any
		// view is built.
		if (articleManager.getCurrentModifyArticle() == null)
		{
			finish();
			return;
		}

		article = articleManager.getCurrentModifyArticle();
		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.article_default_bg)
				.showImageForEmptyUri(R.mipmap.profile_icon_post)
				.showImageOnFail(R.mipmap.article_default_bg)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// The screen width sizes the header: its height is set to three quarters of the width.
		screenWidth = ScreenManager.getInstance().getScreenWidth();
		density = ScreenManager.getInstance().getDensity();

		initViews();
		initDate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Subscribed from the first resume until destroyed, so an upload result that arrives while
		// another screen is shown is still delivered here.
		App.getInstance().registerSubscriber(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		App.getInstance().unregisterSubscriber(this);
	}

	// init all the views
	private void initViews()
	{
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
		// A drag swap moves two container children, so the same two body items are swapped. For
		// example, swapping children 2 and 3 swaps bodyItems 1 and 2.
		noteContainer.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener()
		{
			@Override
			public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition)
			{
				Collections.swap(bodyItems,
						firstPosition - firstNoteIndex,
						secondPosition - firstNoteIndex);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.create_article_iv_delete:
				// The image count is kept from going below zero. The link count below is
				// decremented with no such check.
				if (imageCounter > 0)
				{
					imageCounter--;
				}
				deleteItemByTag(v.getTag());
				break;
			case R.id.link_delete:
				deleteItemByTag(v.getTag());
				linkCount -= 1;
				break;
			case R.id.create_article_tittle_bac:
				AlertDialogUtils.showExistEditDialog(this);
				break;
			case R.id.create_article_tittle_send:
				hideKeyboard();
				if (checkIfInfoSetCorrect())
				{
					// The progress helper is created only when sending; sendArticleResult answers
					// only a send that started it.
					utils = new LoginUtils();
					utils.showWaitProgress(this);
					// The upload task gets the article through the manager rather than as an
					// argument, so it is stored there first.
					articleManager.setCurrentEditingArticle(article);
					UploadArticleTask task = new UploadArticleTask(this, true);
					task.sendArticle();
				}
				break;
			case R.id.create_article_tittle_preview:
				hideKeyboard();
				if (checkIfInfoSetCorrect())
				{
					articleManager.setCurrentEditingArticle(article);
					// Registered with the manager so the preview flow can close this screen as
					// well.
					articleManager.addFinishActivity(this);
					Intent intent = new Intent(this, ArticlePreviewActivity.class);
					intent.putExtra("update", true);
					startActivity(intent);
				}
				break;
			default:
				break;
		}

	}

	private void deleteItemByTag(Object tag)
	{
		int position = getViewPositionByTag(tag);
		if (-1 != position)
		{
			noteContainer.removeViewAt(position);
			bodyItems.remove(position - firstNoteIndex);
		}
	}

	private void initDate()
	{
		bodyItems = article.body;
		editTextTag = new ArrayList<Object>();
		// The header must be added before the notes, since every index mapping assumes it is child
		// 0.
		addTittleView();
	}

	private void addTittleView()
	{
		View view = View.inflate(this, R.layout.create_article_tittle_bg, null);
		// 更换标题背景
		ImageView imageView = (ImageView) view
				.findViewById(R.id.create_article_change_tittle);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				SelectPicture();
			}
		});
		bgImage = (BackgroundImageView) view
				.findViewById(R.id.create_article_tittle_background);
		// Height is width * 3 / 4 in integer pixels, e.g. 1080 wide gives 810 high.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth * 3 / 4);
		bgImage.setLayoutParams(params);
		tittleImg = bgImage.getBackgroundView();
		PicassoUtils.LoadBackground(this, article.coverURL, tittleImg);
		articleTittle = (EditText) view.findViewById(R.id.create_article_tittle_intro);
		articleTittle.setOnFocusChangeListener(new TittleForceChangeListener());
		articleTittle.setText(article.title);

		noteContainer.addView(view);

		for (int i = 0; i < bodyItems.size(); i++)
		{
			addExistingNote(bodyItems.get(i));
		}
	}

	private void addExistingNote(BodyItem item)
	{
		final View note = View.inflate(this, R.layout.editting_article_normal_adapter, null);
		ImageView deleteImage = null;
		switch (item.type)
		{
			case photo:
				imageCounter++;
				RelativeLayout rl = (RelativeLayout) note.findViewById(R.id.create_article_iv_rl);
				rl.setVisibility(View.VISIBLE);
				ScaleImageView imageView = (ScaleImageView) note
						.findViewById(R.id.create_article_iv);
				deleteImage = (ImageView) note.findViewById(R.id.create_article_iv_delete);
				deleteImage.setTag(Integer.valueOf(TAG));
				deleteImage.setOnClickListener(this);
				loader.displayImage(item.photo, imageView, options);
				break;
			case text:
				EditText editText = (EditText) note.findViewById(R.id.create_article_item_title);
				editText.setVisibility(View.VISIBLE);
				editText.setText(item.text);
				editTextTag.add(Integer.valueOf(TAG));
				break;
			case link:
				linkCount++;
				View link = note.findViewById(R.id.create_article_link);
				link.setVisibility(View.VISIBLE);
				TextView tv = (TextView) link.findViewById(R.id.link_show);
				ImageView image = (ImageView) link.findViewById(R.id.link_delete);
				image.setTag(Integer.valueOf(TAG));
				image.setOnClickListener(this);
				Uri uri = Uri.parse(item.link.url);
				tv.setText(uri.getHost());
				break;
			default:
				break;
		}

		// The note and its delete button share the value of TAG, and it is then advanced so the
		// next note gets a new id.
		setNoteTag(note, TAG);
		TAG++;

		EChangeButton changeButton = (EChangeButton) note
				.findViewById(R.id.create_article_change_button);
		changeButton.associationWithContainer(this, note);

		// add View to a fancy LinearLayout
		noteContainer.addDragView(note, note.findViewById(R.id.drag_frame));
	}

	// index是每次添加Note的位置
	private void addNewBlankNote(int index, BodyItem item, boolean animateIn, Uri uri)
	{
		View note = View.inflate(this, R.layout.editting_article_normal_adapter, null);
		ImageView deleteImage = null;
		switch (item.type)
		{
			case photo:
				imageCounter++;
				RelativeLayout rl = (RelativeLayout) note.findViewById(R.id.create_article_iv_rl);
				rl.setVisibility(View.VISIBLE);

				ScaleImageView imageView = (ScaleImageView) note
						.findViewById(R.id.create_article_iv);
				deleteImage = (ImageView) note.findViewById(R.id.create_article_iv_delete);
				deleteImage.setTag(Integer.valueOf(TAG));
				deleteImage.setOnClickListener(this);
				// The item stores a file path when the uri is a content uri, resolved by
				// RealPathUtil. The image is still displayed from the original uri string.
				item.photo = uri.toString();
				if (item.photo.startsWith("content"))
				{
					item.photo = RealPathUtil.getRealPathFromURI_API11to18(this, uri);
				}
				loader.displayImage(uri.toString(), imageView, options);
				break;
			case text:
				EditText editText = (EditText) note.findViewById(R.id.create_article_item_title);
				editText.setVisibility(View.VISIBLE);
				editText.setHint("多些文字认证描述画报");
				editTextTag.add(Integer.valueOf(TAG));

				break;
			case link:
				linkCount++;
				View link = note.findViewById(R.id.create_article_link);
				link.setVisibility(View.VISIBLE);
				TextView tv = (TextView) link.findViewById(R.id.link_show);
				ImageView image = (ImageView) link.findViewById(R.id.link_delete);
				image.setTag(Integer.valueOf(TAG));
				image.setOnClickListener(this);
				tv.setText(item.link.url);
				break;
			default:
				break;
		}

		setNoteTag(note, TAG);
		TAG++;

		// 将bodyItem放入对应的index位置
		if ((index - firstNoteIndex) > bodyItems.size())
		{
			bodyItems.add(item);
		}
		else
		{
			bodyItems.add(index - firstNoteIndex, item);
		}
		// 更改位置
		EChangeButton changeButton = (EChangeButton) note
				.findViewById(R.id.create_article_change_button);
		changeButton.associationWithContainer(this, note);

		// add View to a fancy LinearLayout
		noteContainer.addDragView(note, note.findViewById(R.id.drag_frame), index);

		if (animateIn)
		{
			// Positions are known only at the first draw after layout, so the animation is started
			// from a pre-draw callback.
			final ViewTreeObserver observer = note.getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{
				public boolean onPreDraw()
				{
					// 只需监听一次绘制，先移除监听
					observer.removeOnPreDrawListener(this);

					// 添加一个简易的由下到上的动画
					ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(note, "alpha",
							new float[] { 0, 1 });
					// Slides the note up 20 pixels to its laid-out top while it fades in over 200
					// ms, then scrolls by its height so it stays in view.
					ObjectAnimator yAnimator = ObjectAnimator.ofFloat(
							note,
							"y",
							new float[] { note.getTop() + 20, note.getTop() });
					AnimatorSet set = new AnimatorSet();
					set.playTogether(alphaAnimator, yAnimator);
					set.setDuration(200);
					set.start();

					// 移动到当前插入的位置
					scrollView.smoothScrollBy(0, note.getHeight());
					// Returning true lets the current draw go ahead.
					return true;
				}
			});
		}
	}

	private void setNoteTag(View note, int tag)
	{
		note.setTag(Integer.valueOf(tag));
	}

	private int getViewPositionByTag(Object tag)
	{
		int itemPosition = -1;
		if (tag != null)
		{
			int count = noteContainer.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View v = noteContainer.getChildAt(i);
				if (tag == v.getTag())
				{
					itemPosition = i;
				}
			}
		}
		return itemPosition;
	}

	public int getNoteIndex(View note)
	{
		Object tagObject = note.getTag();
		if (tagObject != null)
		{
			int count = noteContainer.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View v = noteContainer.getChildAt(i);
				if (tagObject == v.getTag())
				{
					return i;
				}
			}
		}
		return -1;
	}

	private void SelectPicture()
	{
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("选择封面")
				.setPositiveButton("相册", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Crop.pickImage(EdittingArticleActivity.this);
					}
				})
				.setNegativeButton("拍照", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

						picURI_Temp = FileUtils.getOutputMediaFileUri();
						Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intents.putExtra(MediaStore.EXTRA_OUTPUT, picURI_Temp);
						startActivityForResult(intents, TAKE_BIG_PICTURE);
					}
				})
				.create().show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case TAKE_BIG_PICTURE:
				// The result code is not checked here; cropping starts from the temp uri in every
				// case.
				beginCrop(picURI_Temp);
				break;

			case Crop.REQUEST_PICK:
				if (resultCode == RESULT_OK)
				{
					beginCrop(data.getData());
				}
				break;

			case Crop.REQUEST_CROP:
				handleCrop(resultCode, data);
				break;

			case SELECT_IMAGE_FILE:
				if (resultCode == RESULT_OK)
				{
					// Inserts a photo after the note chosen by setTagAndType, using the uri the
					// gallery returned.
					addUri = data.getData();
					BodyItem aItem = new BodyItem();
					aItem.type = ArticleBodyType.photo;// 设置类型
					addNewBlankNote(addPosition + 1, aItem, true, addUri);
				}
				break;
			case SELECT_IMAGE_CAMERA:
				if (resultCode == RESULT_OK)
				{
					BodyItem aItem = new BodyItem();
					aItem.type = ArticleBodyType.photo;// 设置类型
					// The camera returns no uri, so the photo is read from addUri, prepared
					// earlier by getCameraRequestUri.
					addNewBlankNote(addPosition + 1, aItem, true, addUri);
				}
				break;
			case SELECT_LINK:
				if (data != null)
				{
					BodyItem linkItem = new BodyItem();
					linkItem.type = ArticleBodyType.link;
					Link link = new Link();
					link.url = data.getStringExtra("linkInfo");
					linkItem.link = link;
					// The link text comes from the "linkInfo" extra. addUri is passed through, but
					// the link branch of addNewBlankNote does not read it.
					addNewBlankNote(addPosition + 1, linkItem, true, addUri);
				}
				break;
			default:
				break;
		}
	}

	private void handleCrop(int resultCode, Intent result)
	{
		if (resultCode == RESULT_OK)
		{
			// On success the cover path is stored on the article, and the header image is reloaded
			// from the cropped uri.
			picURI = Crop.getOutput(result);
			article.coverURL = PictureUtil.UriToImagePath(picURI, this);
			PicassoUtils.LoadBackground(this, picURI, tittleImg);
		}
		else if (resultCode == Crop.RESULT_ERROR)
		{
			Toast.makeText(this, "截图失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void beginCrop(Uri source)
	{
		Uri destination = FileUtils.getOutputMediaFileUri();
		// Each crop writes to a new output file and is forced to a square.
		Crop.of(source, destination).asSquare().start(this);
	}

	// 返回当前的EditText数目，用来判断是否都有内容
	public int getEditTextCount()
	{
		return editTextTag.size();
	}

	/**
	 * Stores the container index after which the next returned item is inserted.
	 */
	public void setTagAndType(int tag)
	{
		this.addPosition = tag;
	}

	/**
	 * Creates and keeps the camera output uri, so the SELECT_IMAGE_CAMERA result can find the
	 * photo.
	 */
	public Uri getCameraRequestUri()
	{
		addUri = FileUtils.getOutputMediaFileUri();
		return addUri;
	}

	public void addTextInPosition(int position)
	{
		BodyItem item = new BodyItem();
		item.type = ArticleBodyType.text;
		// The new text note goes directly after the given container index.
		addNewBlankNote(position + 1, item, true, null);
	}

	private LoginUtils utils;

	private boolean checkIfInfoSetCorrect()
	{
		boolean res = false;
		int count = noteContainer.getChildCount();
		for (int i = 1; i < count; i++)
		{
			View v = noteContainer.getChildAt(i);
			if (editTextTag.contains(v.getTag()))
			{
				EditText et = (EditText) v.findViewById(R.id.create_article_item_title);
				BodyItem bodyItem = bodyItems.get(i - 1);
				// An emptied text box empties the BodyItem's text too; the upload leaves empty
				// text items out.
				// 避免为图片或者链接加上文字内容
				if (bodyItem.type == ArticleBodyType.text)
				{
					bodyItem.text = et.getText().toString();
				}
			}
		}

		if (article.coverURL == null || article.coverURL.isEmpty())
		{
			showToast(R.string.article_need_image);
		}
		else if (JudgeUtils.isEmpty(articleTittle))
		{
			showToast(R.string.article_need_tittle);
		}
		else if (bodyItems.size() == 0)
		{
			showToast(R.string.article_need_info);
		}
		else
		{
			res = true;
			article.title = articleTittle.getText().toString();
			article.body = bodyItems;
		}
		return res;
	}

	// 标题为空且失去焦点时显示提示图标
	private class TittleForceChangeListener implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			EditText et = (EditText) v;
			if (hasFocus)
			{
				et.setCompoundDrawables(null, null, null, null);
			}
			else
			{
				// 检查到没有设置文本后进行强制处理
				if (JudgeUtils.isEmpty(et))
				{
					Drawable drawable = getResources().getDrawable(
							R.mipmap.compose_button_title);
					et.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
							null, null);
				}
			}
		}

	}

	public int getImageCount()
	{
		return imageCounter;
	}

	@Subscribe
	public void sendArticleResult(MyArticleUpdateResultEvent event)
	{
		// utils is set only on the send path, so a result of the preview's send is left to it.
		if (utils == null)
		{
			return;
		}
		// The progress helper is cleared, so a later event is ignored until another send starts.
		utils.exitWaitProgress();
		utils = null;
		if (event.isFail())
		{
			showToastInfo(R.string.feed_back_fail);
		}
		else
		{
			// A result that is not a failure but carries no result object is also reported as a
			// failure; only a non-null result closes the editor.
			if (event.getResult() == null)
			{
				showToastInfo(R.string.feed_back_fail);
			}
			else
			{
				finish();
			}
		}

	}

	private void showToastInfo(int id)
	{
		ToastUtils.showNormalToast(this, id);
	}
}
