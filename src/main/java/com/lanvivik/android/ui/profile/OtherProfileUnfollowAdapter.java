/*
 * Backs a fixed three-row list: row 0 shows the other user's avatar, row 1 a red unfollow label
 * and row 2 a black cancel label. getView inflates the avatar layout for position 0 and a shared
 * text-row layout for positions 1 and 2. It then builds a holder whose constructor fills the row
 * by switching on that position.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.widget.img.AvatarImageView;

public class OtherProfileUnfollowAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;
    private User user;

    public OtherProfileUnfollowAdapter(Context context, User user){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.user = user;
    }

    @Override
    public int getCount() {
        // The count matches the three cases in the holder's switch, so every position from 0 to 2
        // gets content.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object, so getItem and getItemId both return the position itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are filled only when a view is first inflated; a recycled convertView is returned
        // with the contents it already has.
        if (convertView == null) {

            if (position == 0) {

                convertView = inflater.inflate(R.layout.other_profile_unfollow_adapter_avatar, parent, false);

                OtherProfileItemHolder holder = new OtherProfileItemHolder(convertView, position);
                convertView.setTag(holder);
                return convertView;
            }

            convertView = inflater.inflate(R.layout.other_profile_dialog_adapter, parent, false);

            OtherProfileItemHolder holder = new OtherProfileItemHolder(convertView, position);
            convertView.setTag(holder);

        } else {
            OtherProfileItemHolder holder = (OtherProfileItemHolder) convertView.getTag();
        }

        return convertView;
    }

    private class OtherProfileItemHolder {

        TextView textView;
        AvatarImageView avatar;

        /**
         * state is the row position. It chooses which child view to look up and how to fill it,
         * and case 0 reads the enclosing adapter's user field.
         */
        public OtherProfileItemHolder(View v, int state) {

            switch (state) {

                case 0:
                    avatar = (AvatarImageView)v.findViewById(R.id.other_profile_unfollow_avatar);
                    avatar.setUser(user);
                    break;

                case 1:
                    textView = (TextView) v.findViewById(R.id.other_profile_item_tv);
                    textView.setTextColor(Color.RED);
                    textView.setText(R.string.other_profile_opt_unfollow);
                    break;

                case 2:
                    textView = (TextView) v.findViewById(R.id.other_profile_item_tv);
                    textView.setTextColor(Color.BLACK);
                    textView.setText(R.string.other_profile_opt_cancel);
                    break;
            }
        }
    }
}
