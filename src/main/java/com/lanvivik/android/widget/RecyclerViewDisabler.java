package com.lanvivik.android.widget;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * While added to a RecyclerView, swallows every touch so the list can neither scroll nor be
 * tapped.
 */
public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Intercepting every event routes it to onTouchEvent, which drops it. Remove this listener
        // to make the list usable again.
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
