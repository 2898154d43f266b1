/*
 * Supplies the cells of the share dialog's grid from two parallel lists, one of label string ids
 * and one of icon ids, kept at matching positions. The constructor adds the two WeChat cells and
 * the Sina cell only when those apps are installed, then always ends with either delete or report.
 * getView binds each position from those lists, and later positions get blank cells.
 */
package com.lanvivik.android.ui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Integer> nameList;
    private List<Integer> imageList;

    public ShareDialogAdapter(Context context, boolean isWXInstalled, boolean isSinaInstalled, boolean isMine) {
        layoutInflater = LayoutInflater.from(context);
        nameList = new ArrayList<>();
        imageList = new ArrayList<>();
        if (isWXInstalled) {
            nameList.add(R.string.share_dialog_wx_friend);
            nameList.add(R.string.share_dialog_wx_friends);
            imageList.add(R.mipmap.share_icon_weixin);
            imageList.add(R.mipmap.share_icon_pengyouquan);
        }
        if (isSinaInstalled) {
            nameList.add(R.string.share_dialog_sina);
            imageList.add(R.mipmap.share_icon_sina);
        }

        // judge if to show delete or report.
        // add delete to ArrayList if the target is mine, otherwise report.
        if (isMine) {
            nameList.add(R.string.share_dialog_delete);
            imageList.add(R.mipmap.share_icon_delete);
        } else {
            nameList.add(R.string.share_dialog_report);
            imageList.add(R.mipmap.share_icon_report);
        }
    }

    @Override
    public int getCount() {
        // Eight blank cells follow the real ones. With four real entries that gives 12 cells,
        // which is three rows in the dialog's four-column grid.
        return nameList.size() + 8;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data; the dialog reads the tapped cell's text instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareDialogItemHolder viewHolder;
        View view = convertView;
        // A recycled view reuses the holder stored in its tag, so the child lookups run only once
        // per inflated view.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.share_dialog_item_adapter, parent, false);
            viewHolder = new ShareDialogItemHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ShareDialogItemHolder) view.getTag();
        }
        // Cells past the real entries are blank, also in a recycled view, and ShareDialog uses
        // that empty text to ignore taps on those cells.
        if (position < nameList.size()) {
            viewHolder.textView.setText(nameList.get(position));
            viewHolder.imageView.setImageResource(imageList.get(position));
        } else {
            viewHolder.textView.setText("");
            viewHolder.imageView.setImageDrawable(null);
        }
        return view;
    }

    static class ShareDialogItemHolder {
        ImageView imageView;
        TextView textView;

        public ShareDialogItemHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.share_dialog_item_iv);
            textView = (TextView) view.findViewById(R.id.share_dialog_item_tv);
        }
    }

}
