/*
 * Supplies the two fixed rows of the article image-source dialog: camera at position 0 and album
 * at position 1, each an icon and a label in a recycled row view. Row 0 also sizes a spacer view
 * from the screen height and density.
 */
package com.lanvivik.android.ui.plus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.data.account.ScreenManager;

public class CreateArticleDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private float density;
    private int screenHeight;

    public CreateArticleDialogAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        screenHeight = ScreenManager.getInstance().getScreenHeight();
        density = ScreenManager.getInstance().getDensity();
    }

    @Override
    public int getCount() {
        // Always two rows; the positions are hard-wired in getView.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // The position serves as both the item and the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row stores its looked-up views in a holder kept in the tag, so recycled rows skip
        // findViewById.
        CreateArticleHolder viewHolder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.create_article_dialog_item_adapter, parent, false);
            viewHolder = new CreateArticleHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.article_dialog_item_tv);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.article_dialog_item_iv);
            viewHolder.splitText = (TextView) view.findViewById(R.id.article_detail_sp_height);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CreateArticleHolder) view.getTag();
        }
        switch (position) {
            case 0:
                viewHolder.imageView.setImageResource(R.mipmap.compose_select_camera);
                viewHolder.textView.setText("相机");
                // With screenHeight 1920 and density 3, this gives (1920 - 660) / 4 = 315 px for a
                // spacer one pixel wide.
                int height = (int) ((screenHeight - 110 * 2 * density) / 4);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, height);
                viewHolder.splitText.setLayoutParams(params);
                break;

            case 1:
                viewHolder.imageView.setImageResource(R.mipmap.compose_select_album);
                viewHolder.textView.setText("相册");
                // Resetting the spacer to 1x1 keeps a recycled camera row from carrying its tall
                // spacer into the album row.
                params = new LinearLayout.LayoutParams(1, 1);
                viewHolder.splitText.setLayoutParams(params);
                break;
        }
        return view;
    }

    static class CreateArticleHolder {
        ImageView imageView;
        TextView textView;
        TextView splitText;
    }
}
