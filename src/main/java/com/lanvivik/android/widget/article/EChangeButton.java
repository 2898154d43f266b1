/*
 * An add-paragraph control for an item in an article that is already submitted or still being
 * written, driven by EdittingArticleActivity. It shows one add button that expands into link,
 * photo, image and text options. associationWithContainer supplies the host activity and the item
 * view. Each click reads the item's index and the image count from the host, then starts a link,
 * gallery or camera request, or inserts text directly. Every option compares a count against 15
 * and shows a toast instead of acting when the check fails.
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
import com.lanvivik.android.ui.plus.EdittingArticleActivity;
import com.lanvivik.android.ui.plus.LinkActivity;
import com.lanvivik.android.util.ToastUtils;

/**
 * 改变已提交、正在创建中文章添加段落样式的布局
 * 
 *
 */
public class EChangeButton extends LinearLayout implements View.OnClickListener{
	/**
	 * The host, stored by associationWithContainer and cast to EdittingArticleActivity inside
	 * onClick.
	 */
	private Activity context;
	/**
	 * Item whose position in the host decides where the chosen content is placed.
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
	public EChangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching the inflated layout to this view lets onFinishInflate find its children by id.
		LayoutInflater.from(context).inflate(R.layout.change_button_layout, this, true);
	}
	public EChangeButton(Context context) {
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
    	// One listener, this view, serves all five targets; onClick switches on the clicked view's
    	// id.
    	addBtn.setOnClickListener(this);
    	textRl.setOnClickListener(this);
    	photoRl.setOnClickListener(this);
    	imageRl.setOnClickListener(this);
    	linkRl.setOnClickListener(this);
	}
	/**
	 * Call this before the view can be clicked; onClick needs both references to reach the host.
	 */
	public void associationWithContainer(Activity acti, View item)
	{
		context = acti;
		itemView = item;
	}
	@Override
	public void onClick(View v) {
		// Index and image count are fetched up front on each click, whichever option was tapped.
		EdittingArticleActivity itemParent = (EdittingArticleActivity)context;
    	int order = itemParent.getNoteIndex(itemView);
    	int imageCount = itemParent.getImageCount();
		switch (v.getId()) {
    	case R.id.changebutton_show_btn:
    		// The first tap hides the add button and reveals the options row for good.
    		addBtn.setVisibility(View.GONE);
    		otherIconsLl.setVisibility(View.VISIBLE);
    		break;
    	case R.id.changebutton_link_rl:
    		// The host's linkCount field is compared directly; at 15 or above a toast replaces the
    		// link screen.
    		if(itemParent.linkCount<15)
    		{
	        	// The item's index is passed to the host before LinkActivity starts, ahead of the
	        	// SELECT_LINK result.
	        	itemParent.setTagAndType(order);
	    		Intent intentLink = new Intent(context, LinkActivity.class);
	    		context.startActivityForResult(intentLink, EdittingArticleActivity.SELECT_LINK);
    		}
    		else
    		{
    			ToastUtils.showNormalToast(itemParent, R.string.max_select_link_count);
    		}
    		break;
    	case R.id.changebutton_img_rl:
    		// The picker is blocked only when the image count equals 15 exactly.
    		if(imageCount == 15) {
    			ToastUtils.showNormalToast(itemParent, R.string.max_select_image_count);
    			break;
    		}
    		itemParent.setTagAndType(order);
    		Intent intent = new Intent();    
            intent.setType("image/*");    
            intent.setAction(Intent.ACTION_GET_CONTENT);    
            context.startActivityForResult(Intent.createChooser(intent, "Select Picture"), EdittingArticleActivity.SELECT_IMAGE_FILE);   
    		break;
    	case R.id.changebutton_intro_rl:
    		// Text needs no other activity: below 15 edit texts a text item is inserted at the
    		// index straight away.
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
    		// The target URI comes from the host; EXTRA_OUTPUT asks the camera app to save the
    		// full-size picture there, and the reply comes back under SELECT_IMAGE_CAMERA.
    		Uri picURI_Temp = itemParent.getCameraRequestUri();
    		itemParent.setTagAndType(order);
			Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intents.putExtra(MediaStore.EXTRA_OUTPUT, picURI_Temp);
			context.startActivityForResult(intents, EdittingArticleActivity.SELECT_IMAGE_CAMERA);
    		break;
		default:
			break;
    	}
    }
}
