/*
 * Counts the header's number up to the user's point total in steps, as a ticking animation.
 * bindModel stores the total and starts a 10-second CountDownTimer that ticks every 25 ms. Each
 * tick adds a step of point / 200 + 1 to countPoint and shows it, until the count reaches or
 * passes the total, when the exact total is shown. PointHeader adds only a factory that inflates
 * big_coin_header_item.
 */
package com.lanvivik.android.ui.profile;

import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.R;

import me.grantland.widget.AutofitTextView;

public class BigCoinHeaderHolder {

    static class PointHolder extends RecyclerView.ViewHolder{

        private AutofitTextView pointTV;

        private int point;
        /**
         * The running value shown during the count, kept across ticks.
         */
        private int countPoint;

        public PointHolder(View itemView) {
            super(itemView);
            pointTV = (AutofitTextView) itemView.findViewById(R.id.coin_point_header_tv);
        }

        private void setAnimation() {
            // Integer division, plus 1 so the step is never 0. For example, 1000 points give a
            // step of 6, and the 167th tick reaches 1002 at about 4.2 seconds, which shows 1000.
            // 199 points give a step of 1.
            int fixParameter = point / 200 + 1;
            TimeCount time = new TimeCount(10000, 25, fixParameter);
            time.start();
        }

        public void bindModel(int point){
            this.point = point;
            setAnimation();
        }

        private class TimeCount extends CountDownTimer {
            private int fixParameter;

            public TimeCount(long millisInFuture, long countDownInterval, int fixParameter) {
                super(millisInFuture, countDownInterval);
                this.fixParameter = fixParameter;
            }

            @Override
            public void onFinish() {
                pointTV.setText(point + "");
            }

            @Override
            public void onTick(long millisUntilFinished) {

                countPoint += fixParameter;
                // Equivalent to countPoint < point. Ticks after the total is reached keep adding
                // and set the same exact total again until the timer ends.
                if(countPoint <= point && countPoint != point){
                    pointTV.setText(countPoint + "");
                }else{
                    onFinish();
                }
            }
        }
    }

    static class PointHeader extends PointHolder {

        public PointHeader(View view) {
            super(view);
        }

        public static PointHeader createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.big_coin_header_item, parent, false);
            return new PointHeader(view);
        }
    }
}
