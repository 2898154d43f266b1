/*
 * Lists Point rows, or one empty-state row when the list is null or empty. getItemCount makes that
 * choice and stores it in showEmptyItem, which getItemViewType then reads. So types are correct
 * only after the count has been taken.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Point;
import com.lanvivik.android.ui.support.BigEmptyItemHolder;

import java.util.List;

public class BigCoinDetailAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;

    private List<Point> pointList;

    /**
     * View type ids. onCreateViewHolder also builds a detail row for any value other than
     * EMPTY_ITEM.
     */
    private int NORMAL_ITEM = 11;
    private int EMPTY_ITEM = 4;

    private boolean showEmptyItem = false;

    public BigCoinDetailAdapter(Context context, List<Point> pointList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.pointList = pointList;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && showEmptyItem ? EMPTY_ITEM : NORMAL_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == NORMAL_ITEM ?
                BigCoinItemDetailHolder.CoinDetail.createInstance(parent) :
                viewType == EMPTY_ITEM ?
                        BigEmptyItemHolder.createInstance(parent) :
                        BigCoinItemDetailHolder.CoinDetail.createInstance(parent);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty-state holder gets no binding; only detail rows read pointList.
        if (holder instanceof BigCoinItemDetailHolder.CoinDetail) {
            ((BigCoinItemDetailHolder.CoinDetail) holder).bindModel(pointList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // Example: an empty list gives count 1 and sets showEmptyItem, so position 0 becomes
        // EMPTY_ITEM. Five points give count 5 and no empty row.
        if (pointList == null || pointList.size() == 0) {
            count = 1;
            showEmptyItem = true;
        } else {
            count = pointList.size();
            showEmptyItem = false;
        }

        return count;
    }

    /**
     * Replaces the list only; the caller has to notify the adapter of the change.
     */
    public void setPointList(List<Point> pointList) {
        this.pointList = pointList;
    }
}
