/*
 * Builds and fills the row for one comment. createInstance inflates the comment_item layout
 * against the parent without attaching it, and the constructor looks up the avatar, name, time and
 * body views once. bindModel copies a comment's author, formatted creation time and text into
 * those views each time the adapter binds the row.
 */
package com.lanvivik.android.ui.comment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.util.TimeUtils;
import com.lanvivik.android.widget.img.AvatarImageView;

public class CommentsPopupViewHolder {

    static class CommentItemViewHolder extends RecyclerView.ViewHolder {

        public AvatarImageView userAvatarAIV;
        public TextView userNameTV;
        public TextView createdAtTV;
        public TextView bodyTV;

        public CommentItemViewHolder(View view) {
            super(view);

            userAvatarAIV = (AvatarImageView) view.findViewById(R.id.avatar_aiv);
            userNameTV = (TextView) view.findViewById(R.id.name_tv);
            createdAtTV = (TextView) view.findViewById(R.id.created_at_tv);
            bodyTV = (TextView) view.findViewById(R.id.body_tv);
        }

        public void bindModel(Comment comment) {
            // bindModel needs a non-null comment with a non-null author; the adapter sends null
            // entries to the progress row instead.
            userAvatarAIV.setUser(comment.author);
            userNameTV.setText(comment.author.name);
            createdAtTV.setText(TimeUtils.formatTime(comment.createdAt));
            bodyTV.setText(comment.body);
        }

        public static CommentItemViewHolder createInstance(ViewGroup parent) {
            // Passing false leaves attaching the view to the RecyclerView, while the parent still
            // supplies the layout parameters.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
            return new CommentItemViewHolder(view);
        }
    }
}
