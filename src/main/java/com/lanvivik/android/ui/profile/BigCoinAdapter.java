/*
 * Lists the user's point total as a header at position 0, then one row for each PointType. Because
 * of the header, a row's adapter position is its list index plus one. For example, 3 types give 4
 * items, and position 2 binds typeList.get(1).
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.PointType;

import java.util.List;

public class BigCoinAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;

    private int point;

    private List<PointType> typeList;

    /**
     * View type ids: only position 0 gets HEADER_ITEM.
     */
    private static final int HEADER_ITEM = 1;
    private static final int NORMAL_ITEM = 2;

    public BigCoinAdapter(Context context, int point, List<PointType> typeList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.point = point;
        this.typeList = typeList;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_ITEM : NORMAL_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == HEADER_ITEM ?
                BigCoinHeaderHolder.PointHeader.createInstance(parent) :
                BigCoinItemHolder.CoinItemHolder.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BigCoinHeaderHolder.PointHeader) {
            ((BigCoinHeaderHolder.PointHeader) holder).bindModel(point);
        } else if (holder instanceof BigCoinItemHolder.CoinItemHolder) {
            ((BigCoinItemHolder.CoinItemHolder) holder).bindModel(typeList.get(position - 1),
                    context);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty list still shows the point total.
        return typeList.size() + 1;
    }

    /**
     * Replaces the list only, so the caller must call notifyDataSetChanged afterwards, as
     * BigCoinFragment does.
     */
    public void setTypeList(List<PointType> typeList) {
        this.typeList = typeList;
    }
}
