/*
 * Builds a load-more list row in code, with no layout resource: a full-width FrameLayout holding a
 * default ProgressBar centred in it.
 */
package com.lanvivik.android.widget;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Load-more row at the end of a list: a centred spinner.
 */
public class ProgressBarViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public so the adapter can show or hide the spinner when it binds the row.
     */
    public ProgressBar progressBar;

    private ProgressBarViewHolder(FrameLayout row, ProgressBar progressBar) {
        super(row);
        this.progressBar = progressBar;
    }

    public static ProgressBarViewHolder createInstance(ViewGroup parent) {
        FrameLayout row = new FrameLayout(parent.getContext());
        // RecyclerView layout params are used because the RecyclerView attaches this row; the
        // height wraps the spinner.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        row.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new ProgressBarViewHolder(row, progressBar);
    }
}
