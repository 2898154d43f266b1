/*
 * Shows the full address of a place embedded in a post body in a single text view, following the
 * same model() and reBindData() pattern as the other body item views.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.BodyPlace;

public class BodyItemPlaceView extends LinearLayout {
    private Context mContext;

    private LayoutInflater mInflater;

    private TextView bodyPlaceTV;

    private BodyPlace mBodyPlace;

    /**
     * Only this constructor inflates the layout and finds the text view that reBindData writes to.
     */
    public BodyItemPlaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.body_item_place_view, this, true);

        initViews();
    }

    public BodyItemPlaceView(Context context) {
        super(context);
        mContext = context;
    }

    private void initViews() {
        bodyPlaceTV = (TextView)findViewById(R.id.body_place_tv);
    }

    public BodyItemPlaceView model(BodyPlace bodyPlace) {
        mBodyPlace = bodyPlace;
        return this;
    }

    public void reBindData() {
        reBindData(mBodyPlace);
    }

    /**
     * Reads only fullAddress, and the place is dereferenced directly, so it must not be null.
     */
    public void reBindData(BodyPlace bodyPlace) {
        bodyPlaceTV.setText(bodyPlace.fullAddress);
    }
}
