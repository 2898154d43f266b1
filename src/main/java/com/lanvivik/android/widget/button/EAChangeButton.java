/*
 * Compound view tied to one item view inside an EdittingAnswerActivity: an add button that expands
 * into link, image and text choices. Its attribute constructor attaches the layout, and
 * onFinishInflate binds the children and points all four at onClick. associationWithContainer has
 * to supply the host activity and the item view before the first click. Every choice compares a
 * count from the activity with 15 and either passes this item's index to the activity or shows a
 * limit toast.
 */
package com.lanvivik.android.widget.button;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.answer.EdittingAnswerActivity;
import com.lanvivik.android.ui.plus.LinkActivity;
import com.lanvivik.android.util.ToastUtils;

public class EAChangeButton extends LinearLayout implements View.OnClickListener{
    private ImageButton addBtn;
    private LinearLayout otherIconsLl;
    private RelativeLayout linkRl;
    private ImageView linkIcon;
    private RelativeLayout imageRl;
    private ImageView imageIcon;
    private RelativeLayout textRl;
    private ImageView textIcon;

    /**
     * Host activity, null until associationWithContainer runs; onClick casts it to
     * EdittingAnswerActivity, so any other activity type makes a click throw ClassCastException.
     */
    private Activity context;
    private View itemView;

    public EAChangeButton(Context context) {
        super(context);
    }

    public EAChangeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view in the constructor, so the children already exist
        // when onFinishInflate looks them up.
        LayoutInflater.from(context).inflate(R.layout.answer_change_button_layout, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addBtn = (ImageButton) findViewById(R.id.changebutton_show_btn);
        otherIconsLl = (LinearLayout) findViewById(R.id.changebutton_btn_btns_ll);
        linkRl = (RelativeLayout) findViewById(R.id.changebutton_link_rl);
        linkIcon = (ImageView) findViewById(R.id.changebutton_link_icon);
        imageRl = (RelativeLayout) findViewById(R.id.changebutton_img_rl);
        imageIcon = (ImageView) findViewById(R.id.changebutton_img_icon);
        textRl = (RelativeLayout) findViewById(R.id.changebutton_intro_rl);
        textIcon = (ImageView) findViewById(R.id.changebutton_intro_icon);

        // One listener serves the add button and the three choice rows; onClick branches on the
        // clicked view's id.
        addBtn.setOnClickListener(this);
        textRl.setOnClickListener(this);
        imageRl.setOnClickListener(this);
        linkRl.setOnClickListener(this);
    }



    /**
     * Call before the view is clickable: the activity receives the launched screens' results, and
     * getNoteIndex turns the item view into the insertion index.
     */
    public void associationWithContainer(Activity context , View itemView) {
        this.context = context;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        EdittingAnswerActivity ctx = (EdittingAnswerActivity) context;
        // The index and the image count are fetched on every click, even for the show button,
        // which needs neither.
        int position = ctx.getNoteIndex(itemView);
        int count = ctx.getImageCount();
        switch (v.getId()){
            case R.id.changebutton_show_btn:
                // Expands the control once: the add button is hidden and the choice row shown, and
                // this class offers no way back.
                addBtn.setVisibility(GONE);
                otherIconsLl.setVisibility(VISIBLE);
                break;
            case R.id.changebutton_link_rl:
                // Link limit: a linkCount of 14 launches LinkActivity with the linkInfo flag,
                // while 15 or more only shows a toast.
                if(ctx.linkCount < 15) {
                    // The index is stored on the activity first; LinkActivity's result returns to
                    // that activity with request code SELECT_LINK.
                    ctx.setTagAndType(position);
                    Intent intentLink = new Intent(context, LinkActivity.class);
                    intentLink.putExtra("linkInfo", true);
                    context.startActivityForResult(intentLink, EdittingAnswerActivity.SELECT_LINK);
                } else {
                    ToastUtils.showNormalToast(ctx,R.string.max_select_link_count);
                }
                break;
            case R.id.changebutton_img_rl:
                // Only an image count equal to 15 shows the toast; any other count stores the
                // index and opens a system chooser for image content, answered under
                // SELECT_IMAGE_FILE.
                if(count == 15) {
                    ToastUtils.showNormalToast(ctx,R.string.max_select_image_count);
                } else {
                    ctx.setTagAndType(position);
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    context.startActivityForResult(Intent.createChooser(intent, "Select Picture"), EdittingAnswerActivity.SELECT_IMAGE_FILE);
                }
                break;
            case R.id.changebutton_intro_rl:
                int etCount = ctx.getEditTextCount();
                // Text is inserted directly at this item's index while fewer than 15 edit texts
                // exist; at 15 a toast appears instead.
                if(etCount < 15) {
                    ctx.addTextInPosition(position);
                } else {
                    ToastUtils.showNormalToast(ctx,R.string.max_select_text_count);
                }
                break;
        }
    }
}
