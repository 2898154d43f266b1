/*
 * Builds the body of a post as a vertical list of rows, inflating one per BodyItem and showing
 * only the part of the row that matches the item's type: text, a photo scaled to the available
 * width, a place view or a link view. The photo width comes from setWidth, else from the
 * container's measured width, else from the screen width, and is cached in mParentWidth after the
 * first bind. Each bind of a non-empty list clears the container and rebuilds every row.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.data.account.ScreenManager;
import com.lanvivik.android.models.bizz.BodyItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BodyItemsView extends LinearLayout {

    private Context mContext;

    private LayoutInflater mInflater;

    private LinearLayout bodyItemsLL;

    private List<BodyItem> mBodyItems;

    /**
     * Zero means unknown; once set, later binds reuse it instead of measuring again.
     */
    private int mParentWidth = 0;

    public BodyItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.body_items_view, this, true);

        initViews();
    }

    public BodyItemsView(Context context) {
        super(context);
        mContext = context;
    }

    private void initViews()
    {
        bodyItemsLL = (LinearLayout)findViewById(R.id.body_items_section_ll);
    }

    /**
     * Call this before binding when the container may not be laid out yet, so photos get a known
     * target width.
     */
    public void setWidth(int width) {
        mParentWidth = width;
    }

    public BodyItemsView model(List<BodyItem> bodyItems)  {
        mBodyItems = bodyItems;
        return this;
    }

    public void reBindData() {
        reBindData(mBodyItems);
    }

    public void reBindData(List<BodyItem> bodyItems) {
        // An empty list returns before the container is cleared, so rows from an earlier bind stay
        // on screen.
        if (bodyItems.size() != 0) {
            // The container's measured width is read only when setWidth supplied none.
            if (mParentWidth == 0)
                mParentWidth = bodyItemsLL.getWidth();
            // Not laid out yet: the screen's width stands in for the container's.
            if (mParentWidth == 0)
                mParentWidth = ScreenManager.getInstance().getScreenWidth();

            // Clearing first keeps repeated binds from stacking duplicate rows.
            bodyItemsLL.removeAllViews();
            for (BodyItem bodyItem : bodyItems) {
                // With attachToRoot false the row takes the container's layout params but is added
                // only after its content is set.
                View child = mInflater.inflate(R.layout.body_item, bodyItemsLL, false);

                final TextView bodyTextTV = (TextView) child.findViewById(R.id.body_text_tv);
                final ImageView bodyPhotoIV = (ImageView) child.findViewById(R.id.body_photo_iv);
                final BodyItemLinkView bodyItemLinkView = (BodyItemLinkView) child.findViewById(R.id.body_item_link_view);
                final BodyItemPlaceView bodyItemPlaceView = (BodyItemPlaceView) child.findViewById(R.id.body_item_place_view);

                // Only the part matching the type is made visible here; the others keep whatever
                // visibility the body_item layout gives them, and a type without a case adds the
                // row without setting any part.
                switch (bodyItem.type) {
                    case text:
                        bodyTextTV.setVisibility(VISIBLE);
                        bodyTextTV.setText(bodyItem.text);

                        break;
                    case photo:
                        bodyPhotoIV.setVisibility(VISIBLE);
                        // A target height of 0 keeps the aspect ratio; for example, a width of
                        // 1080 scales an 800x600 photo to 1080x810.
                        Picasso.with(mContext).load(bodyItem.photo).placeholder(R.mipmap.default_bg).resize(mParentWidth, 0).into(bodyPhotoIV);
                        break;
                    case place:
                        bodyItemPlaceView.setVisibility(VISIBLE);
                        bodyItemPlaceView.reBindData(bodyItem.place);
                        break;
                    case link:
                        bodyItemLinkView.setVisibility(VISIBLE);
                        bodyItemLinkView.reBindData(bodyItem.link);
                        break;
                    default:
                        break;
                }

                bodyItemsLL.addView(child);
            }
        }
    }
}
