/*
 * Supplies a single static title row for the community choices section. It inflates a fixed layout
 * and has nothing to bind.
 */
package com.lanvivik.android.ui.home.binders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.home.ChoicesAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

public class ChoicesTitleDataBinder extends DataBinder<ChoicesTitleDataBinder.ViewHolder> {
    private LayoutInflater inflater;
    private Context mContext;

    public ChoicesTitleDataBinder(ChoicesAdapter adapter, Context context) {
        super(adapter);
        mContext = context;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.home_community_choices_title, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Left empty on purpose because the title layout carries no data.
     */
    @Override
    public void bindViewHolder(final ViewHolder holder, final int position) {
    }

    /**
     * Exactly one title row is always reported.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
