/*
 * DataBinder for the choices list's multi-view-type adapter that builds its load-more row in code.
 * The row is a full-width FrameLayout with an indeterminate spinner centred in it. No data is
 * bound and it counts as one item.
 */
package com.lanvivik.android.ui.home.binders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanvivik.android.ui.home.ChoicesAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

/**
 * Binder for the load-more row of the choices list: a centred spinner that binds no data.
 */
public class ProgressBarDataBinder extends DataBinder<ProgressBarDataBinder.ViewHolder> {

    public ProgressBarDataBinder(ChoicesAdapter adapter, Context c) {
        super(adapter);
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        FrameLayout row = new FrameLayout(parent.getContext());
        // The row is attached by the RecyclerView, so it needs RecyclerView.LayoutParams. Full
        // width is what lets Gravity.CENTER put the spinner in the middle of the list.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        progressBar.setIndeterminate(true);
        row.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new ViewHolder(row);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The binder always contributes exactly one item to the adapter's count.
        return 1;
    }

    /**
     * Holds only the row view; there are no child views to cache.
     */
    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
