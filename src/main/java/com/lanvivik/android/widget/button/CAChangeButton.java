/*
 * Compound view tied to one item view inside a CreateAnswerActivity: a collapsed add button that
 * expands into link, image and text choices. The attribute constructor attaches the layout, and
 * onFinishInflate finds the children and routes all four clicks to onClick.
 * associationWithContainer must supply the host activity and the item view before any click. Each
 * choice compares a count read from the activity with 15, then either hands this item's index to
 * the activity or shows a limit toast.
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
import com.lanvivik.android.ui.answer.CreateAnswerActivity;
import com.lanvivik.android.ui.plus.LinkActivity;
import com.lanvivik.android.util.ToastUtils;

public class CAChangeButton extends LinearLayout implements View.OnClickListener{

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
     * CreateAnswerActivity, so any other activity type makes a click throw ClassCastException.
     */
    private Activity context;
    private View itemView;

    public CAChangeButton(Context context) {
        super(context);
    }

    public CAChangeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view here, which is what lets onFinishInflate find the
        // children by id.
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

        // One listener serves the add button and all three choice rows, and onClick tells them
        // apart by view id.
        addBtn.setOnClickListener(this);
        textRl.setOnClickListener(this);
        imageRl.setOnClickListener(this);
        linkRl.setOnClickListener(this);
    }



    /**
     * Must be called before the view can be clicked: the activity receives the results of the
     * screens launched here, and getNoteIndex turns the item view into the index where content is
     * inserted.
     */
    public void associationWithContainer(Activity context , View itemView) {
        this.context = context;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // The index and the image count are read on every click, including the show button, which
        // uses neither.
        CreateAnswerActivity ctx = (CreateAnswerActivity) context;
        int position = ctx.getNoteIndex(itemView);
        int count = ctx.getImageCount();
        switch (v.getId()){
            case R.id.changebutton_show_btn:
                // Swaps the single add button for the row of choices; nothing in this class
                // switches them back.
                addBtn.setVisibility(GONE);
                otherIconsLl.setVisibility(VISIBLE);
                break;
            case R.id.changebutton_link_rl:
                // Link choice: a linkCount of 14 still opens LinkActivity with the linkInfo flag,
                // while 15 or more shows only the limit toast.
                if(ctx.linkCount < 15) {
                    // This item's index is stored on the activity before launching, and the result
                    // comes back to that activity under request code SELECT_LINK.
                    ctx.setTagAndType(position);
                    Intent intentLink = new Intent(context, LinkActivity.class);
                    intentLink.putExtra("linkInfo", true);
                    context.startActivityForResult(intentLink, CreateAnswerActivity.SELECT_LINK);
                } else {
                    ToastUtils.showNormalToast(ctx,R.string.max_select_link_count);
                }
                break;
            case R.id.changebutton_img_rl:
                // Only an image count of exactly 15 shows the toast; otherwise the index is stored
                // and a system chooser over ACTION_GET_CONTENT for image types opens, answered
                // under SELECT_IMAGE_FILE.
                if(count == 15) {
                    ToastUtils.showNormalToast(ctx,R.string.max_select_image_count);
                } else {
                    ctx.setTagAndType(position);
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    context.startActivityForResult(Intent.createChooser(intent, "Select Picture"), CreateAnswerActivity.SELECT_IMAGE_FILE);
                }
                break;
            case R.id.changebutton_intro_rl:
                int etCount = ctx.getEditTextCount();
                // Text needs no other screen: with fewer than 15 edit texts a new one is added at
                // this item's index right away, so 14 adds one and 15 shows the toast.
                if(etCount < 15) {
                    ctx.addTextInPosition(position);
                } else {
                    ToastUtils.showNormalToast(ctx,R.string.max_select_text_count);
                }
                break;
        }
    }
}
