/*
 * Adapter for a list of User rows. Each row comes from followee_list_item, with the avatar as its
 * first child and the name as its second. It keeps the caller's list itself, not a copy, so the
 * screen's clear and refill shows after notifyDataSetChanged.
 */
package com.lanvivik.android.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.util.PicassoUtils;

import java.util.List;

/**
 * Rows of the followee picker: avatar and name. It reads the list it was given, which the screen
 * clears and refills.
 */
public class FolloweesAdapter extends BaseAdapter {

    private Context mContext;
    private List<User> users;

    public FolloweesAdapter(Context context, List<User> users) {
        mContext = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. The casts assume the layout's root is a LinearLayout
        // with an ImageView and then a TextView.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.followee_list_item, parent, false);
        }
        User user = users.get(position);
        // The avatar is loaded as a circle with size 200 into the first child.
        PicassoUtils.loadCircleWithSize(mContext, user.avatarURL, (ImageView) row.getChildAt(0), 200);
        ((TextView) row.getChildAt(1)).setText(user.name);
        return row;
    }
}
