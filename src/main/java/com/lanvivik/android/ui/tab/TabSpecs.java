/*
 * Holds the five tab definitions as parallel arrays. For index i, these give the tab's label
 * resource, tag, activity class, icon id, clickable container id and label view id. TabContainer
 * builds its bar and TabHost by iterating these arrays by index, so every array must keep the same
 * order and length.
 */
package com.lanvivik.android.ui.tab;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.chat.MessageCenterActivity;
import com.lanvivik.android.ui.home.HomeActivity;
import com.lanvivik.android.ui.buy.BuyActivity;
import com.lanvivik.android.ui.plus.PlusActivity;
import com.lanvivik.android.ui.profile.SelfProfileActivity;

public class TabSpecs {

    /**
     * Each tag string equals its tab's index, which TabContainer relies on when it selects tabs by
     * "0" to "4" or by checkedTab.
     */
    public static final String HOME = "0";
    public static final String RECOMMEND = "1";
    public static final String CREATE = "2";
    public static final String ARTICLE = "3";
    public static final String ACCOUNT = "4";

    public static final int[] tabLable = {
            R.string.tab_context_home,
            R.string.tab_context_hot,
            R.string.tab_context_creator,
            R.string.tab_context_message,
            R.string.tab_context_account
    };

    public static final String[] tabTag = {TabSpecs.HOME, TabSpecs.RECOMMEND, TabSpecs.CREATE, TabSpecs.ARTICLE, TabSpecs.ACCOUNT};

    public static final Class<?>[] tabClass = {
            HomeActivity.class, BuyActivity.class, PlusActivity.class, MessageCenterActivity.class, SelfProfileActivity.class
    };

    public static final int[] ivId = {
            R.id.iv_tab_home, R.id.iv_tab_push, R.id.iv_tab_create, R.id.iv_tab_classify, R.id.iv_tab_user
    };

    public static final int[] linId = {
            R.id.tab_ll_home, R.id.tab_ll_push, R.id.tab_ll_create, R.id.tab_ll_classify, R.id.tab_ll_user
    };

    public static final int[] tvId = {
            R.id.tv_tab_home, R.id.tv_tab_push, R.id.tv_tab_create, R.id.tv_tab_classify, R.id.tv_tab_user
    };

}
