/*
 * Tab page that extends TabItem and only inflates buy_activity as its content, adding no behaviour
 * of its own.
 */
package com.lanvivik.android.ui.buy;

import android.os.Bundle;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.tab.TabItem;

public class BuyActivity extends TabItem {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_activity);
    }
}
