/*
 * Supplies the four rows of the other-user options dialog: a header, report, block and cancel,
 * each taken from a string resource in name. Rows reuse inflated views through a holder stored in
 * the view's tag. The block row shows the remove-from-blacklist text when userMine says the viewer
 * is already blocking this user.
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
import com.lanvivik.android.models.bizz.UserMine;

public class UserProfileDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The order must match the position switch in UserProfileActivity's dialog click handler.
     */
    private int[] name = new int[]{
            R.string.other_profile_opt_more,
            R.string.other_profile_opt_claims,
            R.string.other_profile_opt_black_list,
            R.string.other_profile_opt_cancel,
    };
    private UserMine userMine;

    public UserProfileDialogAdapter(Context context, UserMine userMine) {
        inflater = LayoutInflater.from(context);
        this.userMine = userMine;
    }

    @Override
    public int getCount() {
        return name.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, which is what the click listener receives.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OtherProfileItemHolder viewHolder = null;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.other_profile_dialog_adapter, parent, false);
            viewHolder = new OtherProfileItemHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (OtherProfileItemHolder) view.getTag();
        }
        if (position == 0) {
            // Only row 0 gets grey 16sp text, marking it as a header rather than an action.
            viewHolder.textView.setTextColor(Color.GRAY);
            viewHolder.textView.setTextSize(16);
        }
        viewHolder.textView.setText(name[position]);
        // Row 2's default text is overwritten here. userMine must be non-null because blocking is
        // read without a check.
        if(userMine.blocking && 2 == position){
            viewHolder.textView.setText(R.string.other_profile_opt_rm_black_list);
        }
        return view;
    }

    private class OtherProfileItemHolder {
        TextView textView;

        public OtherProfileItemHolder(View v) {
            textView = (TextView) v.findViewById(R.id.other_profile_item_tv);
        }
    }
}
