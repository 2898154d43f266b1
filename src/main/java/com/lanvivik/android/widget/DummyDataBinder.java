/*
 * Supplies a single placeholder row to a ChoicesAdapter under the multi-view-type scheme of
 * UltimateRecyclerView: it reports one item, inflates dummy_layout for it and binds nothing.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.home.ChoicesAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

public class DummyDataBinder extends DataBinder<DummyDataBinder.ViewHolder> {

    private LayoutInflater inflater;
    private Context mContext;

    public DummyDataBinder(ChoicesAdapter adapter, Context c) {
        super(adapter);
        mContext = c;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        // The inflater comes from the parent's context each time a holder is created; the Context
        // passed to the constructor plays no part here.
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.dummy_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        //do nothing
    }

    /**
     * Fixed at 1, so this binder always contributes exactly one position to the adapter.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * A plain holder with no view lookups, since bindViewHolder sets nothing.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
