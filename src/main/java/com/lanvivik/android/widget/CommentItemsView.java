/*
 * Lists the comments of a post, inflating one row per Comment with the author's avatar, name,
 * formatted creation time and body text. Data arrives either directly through reBindData(List) or
 * through model() followed by reBindData(), and each bind replaces all earlier rows.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.ui.auth.MainActivity;
import com.lanvivik.android.util.TimeUtils;
import com.lanvivik.android.widget.img.AvatarImageView;

import java.util.List;

public class CommentItemsView extends LinearLayout{

    private Context mContext;

    private LayoutInflater mInflater;

    private LinearLayout commentItemsLL;

    private List<Comment> mComments;

    private int mParentWidth = 0;

    public CommentItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.comment_items_view, this, true);

        initViews();
    }

    public CommentItemsView(Context context) {
        super(context);
        mContext = context;
    }

    private void initViews() {
        commentItemsLL = (LinearLayout)findViewById(R.id.comment_items_ll);
    }

    public void setWidth(int width) {
        mParentWidth = width;
    }

    public CommentItemsView model(List<Comment> comments) {
        mComments = comments;
        return this;
    }

    public void reBindData() {
        reBindData(mComments);
    }

    /**
     * Unlike BodyItemsView, an empty list still clears the container and leaves no rows; a null
     * list throws as soon as the loop starts.
     */
    public void reBindData(List<Comment> comments) {
        if (mParentWidth == 0)
            mParentWidth = commentItemsLL.getWidth();

        commentItemsLL.removeAllViews();

        Log.i(MainActivity.LOGGER, "mParent Wdith is" + mParentWidth);

        for (Comment c: comments) {
            // Rows are inflated without attaching so their content is filled in before addView.
            View child = mInflater.inflate(R.layout.comment_item, commentItemsLL, false);


            final AvatarImageView avatarAIV = (AvatarImageView) child.findViewById(R.id.avatar_aiv);
            // Each comment needs a non-null author, since both the avatar and the name are read
            // from it.
            avatarAIV.setUser(c.author);

            TextView nameTV = (TextView) child.findViewById(R.id.name_tv);
            nameTV.setText(c.author.name);


            TextView createdAtTV = (TextView) child.findViewById(R.id.created_at_tv);
            createdAtTV.setText(TimeUtils.formatTime(c.createdAt));

            TextView bodyTV = (TextView) child.findViewById(R.id.body_tv);
            bodyTV.setText(c.body);


            commentItemsLL.addView(child);
        }
    }
}
