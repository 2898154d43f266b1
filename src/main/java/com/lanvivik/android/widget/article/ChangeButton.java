/*
 * A compound view inside an article-creation item that starts as a single add button and, once
 * tapped, opens a row of link, photo, image and text options. The host activity and the item view
 * come in through associationWithContainer. Each click then casts the stored activity to
 * CreateArticleActivity and asks it for the item's index and the current image count. It then
 * starts a request for a link, a gallery image or a camera photo, or inserts a text item at that
 * index. Each option checks a count against 15 and shows a toast instead of acting when the check
 * fails.
 */
package com.lanvivik.android.widget.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.plus.CreateArticleActivity;
import com.lanvivik.android.ui.plus.LinkActivity;
import com.lanvivik.android.util.ToastUtils;

/**
 * 改变截图添加样式的布局
 * 
 *
 */
public class ChangeButton extends LinearLayout implements View.OnClickListener{
	/**
	 * The host activity, set only by associationWithContainer and cast to CreateArticleActivity on
	 * every click.
	 */
	private Activity context;
	/**
	 * The item this button belongs to; its index in the host's list decides where new content
	 * goes.
	 */
	private View itemView;
	private ImageButton addBtn;
	private LinearLayout otherIconsLl;
	private RelativeLayout linkRl;
	private ImageView linkIcon;
	private RelativeLayout photoRl;
	private ImageView photoIcon;
	private RelativeLayout imageRl;
	private ImageView imageIcon;
	private RelativeLayout textRl;
	private ImageView textIcon;
	public ChangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout as children of this view, so the lookups in onFinishInflate can find
		// them.
		LayoutInflater.from(context).inflate(R.layout.change_button_layout, this, true);
	}
	public ChangeButton(Context context) {
		super(context);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addBtn = (ImageButton) findViewById(R.id.changebutton_show_btn);
		otherIconsLl = (LinearLayout) findViewById(R.id.changebutton_btn_btns_ll);
		linkRl = (RelativeLayout) findViewById(R.id.changebutton_link_rl);
		linkIcon = (ImageView) findViewById(R.id.changebutton_link_icon);
		photoRl = (RelativeLayout) findViewById(R.id.changebutton_photo_rl);
		photoIcon = (ImageView) findViewById(R.id.changebutton_photo_icon);
		imageRl = (RelativeLayout) findViewById(R.id.changebutton_img_rl);
		imageIcon = (ImageView) findViewById(R.id.changebutton_img_icon);
		textRl = (RelativeLayout) findViewById(R.id.changebutton_intro_rl);
		textIcon = (ImageView) findViewById(R.id.changebutton_intro_icon);
    	// All five listeners lead to this view's onClick, which tells them apart by view id.
    	addBtn.setOnClickListener(this);
    	textRl.setOnClickListener(this);
    	photoRl.setOnClickListener(this);
    	imageRl.setOnClickListener(this);
    	linkRl.setOnClickListener(this);
	}
	/**
	 * Must be called before any click, because onClick dereferences both the stored activity and
	 * the item.
	 */
	public void associationWithContainer(Activity acti, View item)
	{
		context = acti;
		itemView = item;
	}
	@Override
	public void onClick(View v) {
		// order and imageCount are read once per click for every branch, including the show
		// button.
		CreateArticleActivity itemParent = (CreateArticleActivity)context;
    	int order = itemParent.getNoteIndex(itemView);
    	int imageCount = itemParent.getImageCount();
		switch (v.getId()) {
    	case R.id.changebutton_show_btn:
    		// Swapping visibility expands the single add button into the option row; nothing here
    		// turns it back.
    		addBtn.setVisibility(View.GONE);
    		otherIconsLl.setVisibility(View.VISIBLE);
    		break;
    	case R.id.changebutton_link_rl:
    		// linkCount is read straight from the host's field; at 15 or more the link request is
    		// not started.
    		if(itemParent.linkCount<15)
    		{
	        	// The host is given the item's index before the request starts; the result arrives
	        	// later in the host under SELECT_LINK.
	        	itemParent.setTagAndType(order);
	    		Intent intentLink = new Intent(context, LinkActivity.class);
	    		context.startActivityForResult(intentLink, CreateArticleActivity.SELECT_LINK);
    		}
    		else
    		{
    			ToastUtils.showNormalToast(itemParent, R.string.max_select_link_count);
    		}
    		break;
    	case R.id.changebutton_img_rl:
    		// Only an image count of exactly 15 stops the picker here.
    		if(imageCount == 15) {
    			ToastUtils.showNormalToast(itemParent, R.string.max_select_image_count);
    			break;
    		}
    		itemParent.setTagAndType(order);
    		Intent intent = new Intent();    
            intent.setType("image/*");    
            intent.setAction(Intent.ACTION_GET_CONTENT);    
            context.startActivityForResult(Intent.createChooser(intent, "Select Picture"), CreateArticleActivity.SELECT_IMAGE_FILE);   
    		break;
    	case R.id.changebutton_intro_rl:
    		// Text items are added at once at the item's index, with no result round-trip, as long
    		// as fewer than 15 edit texts exist.
    		int editCount = itemParent.getEditTextCount();
        	if(editCount<15)
        	{
				itemParent.addTextInPosition(order);
        	}else{
        		ToastUtils.showNormalToast(itemParent, R.string.max_select_text_count);
        	}
    		break;
    	case R.id.changebutton_photo_rl:
    		if(imageCount == 15) {
    			ToastUtils.showNormalToast(itemParent, R.string.max_select_image_count);
    			break;
    		}
    		// The URI is fetched before the capture intent is built; EXTRA_OUTPUT asks the camera
    		// app to write the full picture there rather than return a thumbnail.
    		Uri picURI_Temp = itemParent.getCameraRequestUri();
    		itemParent.setTagAndType(order);
			Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intents.putExtra(MediaStore.EXTRA_OUTPUT, picURI_Temp);
			context.startActivityForResult(intents, CreateArticleActivity.SELECT_IMAGE_CAMERA);
    		break;
		default:
			break;
    	}
    }
}
