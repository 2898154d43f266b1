/*
 * A profile menu row with an icon, title, count and arrow. It is filled either as a plain entry
 * through setProfileBasicInfo and the single setters, or as a coin entry through
 * setBigCoinBasicInfo. The children are found in onFinishInflate, so the setters need an instance
 * inflated from XML through the AttributeSet constructor.
 */
package com.lanvivik.android.widget.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivik.android.R;

public class ProfileItemLayout extends RelativeLayout {
    private ImageView itemIcon;
    private TextView itemName;
    private TextView bigCointCounts;
    private TextView itemCount;
    private ImageView itemArrow;


    public ProfileItemLayout(Context context) {
        super(context);
    }

    public ProfileItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.profile_item, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemIcon = (ImageView) findViewById(R.id.profile_item_icon);
        itemName = (TextView) findViewById(R.id.profile_item_name);
        itemCount = (TextView) findViewById(R.id.profile_item_count);
        bigCointCounts= (TextView)findViewById(R.id.profile_coin_counts);
        itemArrow = (ImageView) findViewById(R.id.profile_item_arrow);
    }

    public void setItemIcon(int resourceId) {
        itemIcon.setImageResource(resourceId);

    }

    /**
     * tittleId is a string resource id, not text.
     */
    public void setItemName(int tittleId) {
        itemName.setText(tittleId);

    }

    public void setItemCount(int count) {
        // Appending the empty string makes the count into text; passing the int straight to
        // setText would treat it as a string resource id.
        itemCount.setText(count + "");

    }

    public void setProfileBasicInfo(int imgId, int itemNameId, boolean showArrow) {
        itemIcon.setImageResource(imgId);
        itemName.setText(itemNameId);
        // The arrow is only ever hidden here; passing true leaves its current visibility as it is.
        if (!showArrow) {
            itemArrow.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * For count 3 and value 50, the row shows x3 beside the intro and +50 as the count, with the
     * icon removed from layout.
     */
    public void setBigCoinBasicInfo(String intro, int count, int value, boolean showArrow) {
        itemIcon.setVisibility(View.GONE);
        itemName.setText(intro);
        bigCointCounts.setVisibility(View.VISIBLE);
        bigCointCounts.setText("x"+count);

        itemCount.setText("+"+value);
        if (!showArrow) {
            itemArrow.setVisibility(View.INVISIBLE);
        }

    }


}
