/*
 * Callback interface with a single no-argument, no-result method, onLoadMore.
 */
package com.lanvivik.android.widget;

public interface OnLoadMoreListener {
    void onLoadMore();
}
