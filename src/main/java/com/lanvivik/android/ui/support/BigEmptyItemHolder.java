/*
 * Creates the RecyclerView holder for an empty-state row, sizing its inner LinearLayout to the
 * full screen width and half the screen height, centered.
 */
package com.lanvivik.android.ui.support;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvivik.android.R;
import com.lanvivik.android.data.account.ScreenManager;

/**
 * 空布局
 */
public class BigEmptyItemHolder extends RecyclerView.ViewHolder {

    public BigEmptyItemHolder(View view) {
        super(view);
    }

    public static BigEmptyItemHolder createInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_empty_item_adapter, parent, false);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.empty_bg_ll);

        int screenHeight = ScreenManager.getInstance().getScreenHeight();
        int screenWidth = ScreenManager.getInstance().getScreenWidth();
        // Integer division: a 1920-pixel screen height gives a 960-pixel block, and an odd 1281
        // gives 640.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, (screenHeight / 2));
        params.gravity = Gravity.CENTER;
        ll.setLayoutParams(params);
        return new BigEmptyItemHolder(view);
    }
}
