/*
 * Holds the row views for one point detail entry in a RecyclerView list. CoinDetail.createInstance
 * inflates the row layout against the parent without attaching it. The DetailHolder constructor
 * looks up the two text views once, so bindModel only has to set their text.
 */
package com.lanvivik.android.ui.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Point;

public class BigCoinItemDetailHolder {

    static class CoinDetail extends DetailHolder {

        public CoinDetail(View view) {
            super(view);
        }

        public static CoinDetail createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.big_coin_item_detail_adapter, parent, false);
            return new CoinDetail(view);
        }
    }

    static class DetailHolder extends RecyclerView.ViewHolder {

        private Point item;

        private TextView tittle;
        private TextView info;

        public DetailHolder(View itemView) {
            super(itemView);

            tittle = (TextView) itemView.findViewById(R.id.coin_detail_tittle);
            info = (TextView) itemView.findViewById(R.id.coin_detail_info);

        }

        /**
         * Shows the entry's description, and its delta with a plus sign put in front. For example,
         * a delta of 5 is shown as "+5".
         */
        public void bindModel(Point point) {
            tittle.setText(point.what);
            info.setText("+" + point.delta);
        }

    }
}
