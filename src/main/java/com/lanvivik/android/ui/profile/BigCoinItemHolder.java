/*
 * Builds and binds the summary row for one point category. CoinItemHolder.createInstance inflates
 * the row, and the ItemHolder constructor finds the ProfileItemLayout in it. bindModel passes the
 * category's name, counts, points and showDetail flag to that layout. When showDetail is set,
 * bindModel also wires a click that opens BigCoinDetailActivity for that category.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.PointType;
import com.lanvivik.android.widget.profile.ProfileItemLayout;

public class BigCoinItemHolder {

    static class CoinItemHolder extends ItemHolder {

        public CoinItemHolder(View view) {
            super(view);
        }

        public static CoinItemHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.big_coin_normal_item, parent, false);
            return new CoinItemHolder(view);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * Set by bindModel to the category this row currently shows.
         */
        private PointType item;

        private ProfileItemLayout itemLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            itemLayout = (ProfileItemLayout) itemView.findViewById(R.id.big_coin_normal_item);
        }

        public void bindModel(final PointType item, final Context context) {
            this.item = item;
            itemLayout.setBigCoinBasicInfo(item.name, item.counts, item.points, item.showDetail);
            // The click listener is set only for categories with showDetail true, so only those
            // rows open the detail screen.
            if (item.showDetail) {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen receives the category name under "detail_name" and its
                        // slug under "detail_id", so BigCoinDetailActivity has to read these same
                        // keys.
                        Intent intent = new Intent(context, BigCoinDetailActivity.class);
                        intent.putExtra("detail_name", item.name);
                        intent.putExtra("detail_id", item.slug);
                        context.startActivity(intent);
                    }
                });
            }
        }

    }
}
