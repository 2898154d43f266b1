/*
 * Fills a fixed two-row dialog list: row 0 is a red delete entry and row 1 is cancel. The delete
 * label depends on whether the hosting context is a CreateArticleActivity, with one text for that
 * screen and another for any other context. Rows reuse a holder kept in the view tag.
 */
package com.lanvivik.android.ui.plus;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivik.android.R;

public class CancelEdittingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept only for the instanceof test that chooses the label of row 0.
     */
    private Context context;

    public CancelEdittingAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context=context;
    }


    @Override
    public int getCount() {
        // Always two rows, so getView only needs to handle positions 0 and 1.
        return  2  ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreateArticleHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.normal_tv_item_for_dialog_plus, parent, false);
            viewHolder = new CreateArticleHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.dialog_plus_tv_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CreateArticleHolder) convertView.getTag();
        }
        switch (position)
        {
            case 0:
                // The row 0 label depends on the type of the context passed to the constructor,
                // not on any argument to getView.
                if(context instanceof CreateArticleActivity){
                    viewHolder.textView.setText("删除画报");
                }
                else viewHolder.textView.setText("删除答案");
                viewHolder.textView.setTextColor(Color.RED);
                break;
            case 1:
                viewHolder.textView.setText("取消");
                break;
        }
        return convertView;
    }

    static class CreateArticleHolder {
        TextView textView;
    }
}
