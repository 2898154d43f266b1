/*
 * Fills a list of choices for an image slot. Without a selected image it shows three rows: camera,
 * gallery and cancel. With one it shows four rows, with a red delete row first. Rows are recycled
 * through a small holder kept in each view's tag, and getItem and getItemId both return the
 * position.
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

public class CQImageSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Fixed at construction time. It picks both the row count and the label array to read from.
     */
    private boolean selected = false;

    /**
     * The array lengths, 3 and 4, match what getCount returns for each mode, so position can index
     * the chosen array directly.
     */
    private int[] unSelectName=new int[]{R.string.create_question_camera,R.string.create_question_gallery,R.string.cancel};
    private int[] selectedName=new int[]{R.string.create_question_delete, R.string.create_question_camera,R.string.create_question_gallery,R.string.cancel};

    public CQImageSelectAdapter(Context context, boolean selected) {
        this.inflater = LayoutInflater.from(context);
        this.selected = selected;
    }


    @Override
    public int getCount() {
        return this.selected ? 4 : 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, so callers tell the choices apart by
        // index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreateArticleHolder viewHolder;
        // A new row is inflated only when there is no view to recycle. Otherwise the stored holder
        // saves a second findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cq_select_img_adapter, parent, false);
            viewHolder = new CreateArticleHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.cq_select_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CreateArticleHolder) convertView.getTag();
        }
        if(this.selected)
        {
            // In selected mode position 0 is the delete entry, which is drawn in red.
            if(position==0)
            {
                viewHolder.textView.setTextColor(Color.RED);
            }
            viewHolder.textView.setText(selectedName[position]);
        }else
        {
            viewHolder.textView.setText(unSelectName[position]);
        }
        return convertView;
    }
    static class CreateArticleHolder {
        TextView textView;
    }
}
