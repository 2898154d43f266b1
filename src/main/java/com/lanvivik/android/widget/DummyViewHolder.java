package com.lanvivik.android.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.R;

/**
 * Empty row for list items of a type the app does not show.
 */
public class DummyViewHolder extends RecyclerView.ViewHolder {

    private DummyViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself. The parent still
     * supplies the layout params.
     */
    public static DummyViewHolder createInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dummy_layout, parent, false);
        return new DummyViewHolder(view);
    }
}
