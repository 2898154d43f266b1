/*
 * A card that shows one article: the author's avatar and caption, the thumbs-up count, the title,
 * a square cover, a row of square photo thumbnails and the abstract. The child views are looked up
 * once after inflation. setArticle then stores the article, the context and the screen metrics and
 * fills each view. The cover and thumbnails are sized from screen width and density, and their
 * images are loaded through PicassoUtils.
 */
package com.lanvivik.android.widget.article;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.util.PicassoUtils;
import com.lanvivik.android.util.ViewUtils;
import com.lanvivik.android.widget.img.AvatarImageView;
import com.lanvivik.android.widget.img.BackgroundImageView;

public class SelectedArticleLayout extends LinearLayout{
	private BackgroundImageView tittleImage;
	private RelativeLayout tittleImageBackground;
	private AvatarImageView avatar;
	private TextView articleTittle;
	private TextView uaInfo;
	private TextView thumbCounts;
	private TextView articleIntro;
	private LinearLayout imageContainer;
	private Article article;
	/**
	 * Stored by setArticle and read by the sizing helpers, so they must be set before those run.
	 */
	private int screenWidth;
	private float density;
	private Context context;
	
	public SelectedArticleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute constructor inflates the card layout into this view so onFinishInflate can
		// look up its children.
		LayoutInflater.from(context).inflate(R.layout.selected_article_adapter, this, true);
	}
	
	public SelectedArticleLayout(Context context) {
		super(context);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		avatar = (AvatarImageView) findViewById(R.id.article_item_user_avatar);
		uaInfo = (TextView) findViewById(R.id.article_item_user_name);
		thumbCounts = (TextView) findViewById(R.id.article_item_thumb_count);
		tittleImageBackground = (RelativeLayout) findViewById(R.id.article_item_bg_window);
		tittleImage = (BackgroundImageView) findViewById(R.id.profile_item_big_image);
		articleTittle = (TextView) findViewById(R.id.article_item_theme_introduce);
		imageContainer = (LinearLayout) findViewById(R.id.article_item_small_image_ll);
		articleIntro = (TextView) findViewById(R.id.article_item_introduce_tv);
	}
	
	/**
	 * Expects a non-null article with a non-null author and counters. Fields are assigned first
	 * because the three helpers read them instead of taking parameters.
	 */
	public void setArticle(Context context, Article article, int screenWidth, float density)
	{
		this.context = context;
		this.article = article;
		this.screenWidth = screenWidth;
		this.density = density;
		
		User user = article.author;
		avatar.setUser(user);
		// The selected flag only picks the caption suffix; user.name is concatenated as it is.
		if(article.selected)
		{
			uaInfo.setText(user.name + "    的精选画报");
		}
		else
		{
			uaInfo.setText(user.name + "    的画报");
		}
		
		thumbCounts.setText(article.counters.thumbs + "    人赞过");
		articleTittle.setText(article.title);
		setTittleImage();
		setSmallImages();
		setIntroText();
	}
	
	/**
	 * 设置图片显示大小
	 */
	private void setTittleImage()
	{
		// The cover is a square whose side is the screen width minus 10dp on each side; for
		// example, screenWidth 1080 and density 3 give 1080 - 30 - 30 = 1020 px, with 30 px
		// margins left and right.
		int width = screenWidth - (int) (10*density) - (int) (10*density);
		int height = width;
		int left = (int) (10*density);
		int right = (int) (10*density);
		int top = 0;
		ViewUtils.setLayoutParamsInLinearLayout(tittleImageBackground, width, height, left, right, top);
		PicassoUtils.LoadBackground(context, article.coverURL, tittleImage.getBackgroundView());
	}
	
	/**
	 * 设置显示小图片
	 */
	private void setSmallImages()
	{
		List<String> photos = article.photos;
		// A reused card drops the thumbnails of the article it showed before.
		imageContainer.removeAllViews();
		if(photos != null && photos.size() != 0)
		{
			imageContainer.setVisibility(View.VISIBLE);
			// Each thumbnail side is a quarter of the screen width less 35dp; with 1080 and
			// density 3, (1080 - 105) / 4 = 243.75, truncated to 243 px.
			int height = (int) ((screenWidth - 35*density)/4);
			ViewUtils.setLinearLayoutParams(imageContainer, height, density, 10, 10, 35);
			imageContainer.setGravity(Gravity.CENTER_VERTICAL);
			for(int i=0;i<photos.size();i++)
			{
				String path = photos.get(i);
				ImageView image = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
				// Only thumbnails after the first get a 5dp left gap, so the row starts without
				// one.
				if(0<i)
				{
					params.leftMargin = (int) (5*density);
				}
				image.setLayoutParams(params);
				// The launcher icon is set before the load call so the slot is not blank while the
				// image loads.
				image.setImageResource(R.mipmap.ic_launcher);
				PicassoUtils.LoadSmallBackground(context, path, image);
				imageContainer.addView(image);
			}
		}
		else
		{
			// A null or empty photo list hides the row entirely instead of leaving empty space.
			imageContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置介绍文字
	 */
	private void setIntroText()
	{
		String abstracts = article.abs;
		// A null or empty abstract clears the intro text.
		if(abstracts != null && !abstracts.isEmpty())
		{
			articleIntro.setText(abstracts);
		}
		else
		{
			articleIntro.setText("");
		}
	}
}
