/*
 * Row holder for one blocked user, showing an avatar, a name, an optional intro line and a remove
 * button. BlockItem.createInstance inflates the row, and bindModel fills the views. The remove
 * button posts a ProfileBlockRemoveItemEvent carrying the row's position to the app event bus,
 * where BlocksFragment turns it into an unblock request.
 */
package com.lanvivik.android.ui.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.widget.img.AvatarImageView;

public class BlocksItemHolder {

    static class BlockItem extends BlocksHolder {

        public BlockItem(View view) {
            super(view);
        }

        public static BlockItem createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.blocks_holder_item, parent, false);
            return new BlockItem(view);
        }

    }

    static class BlocksHolder extends RecyclerView.ViewHolder {

        private AvatarImageView userAvatar;
        private TextView userName;
        private TextView userIntro;

        private Button removeButtom;

        public BlocksHolder(View itemView) {
            super(itemView);

            userAvatar = (AvatarImageView) itemView.findViewById(R.id.blocks_holder_avatar);
            userName = (TextView) itemView.findViewById(R.id.blocks_user_name_tv);
            userIntro = (TextView) itemView.findViewById(R.id.blocks_user_desc_tv);

            removeButtom = (Button) itemView.findViewById(R.id.blocks_holder_remove);
        }

        /**
         * position is captured by the click listener at bind time. The listener is replaced on
         * every bind, so a row posts the position it was most recently bound with.
         */
        public void bindModel(User user, final int position) {
            userAvatar.setUser(user);
            userName.setText(user.name);
            // The intro is cleared when vipInfo is empty, so a recycled row never keeps the text
            // of an earlier user.
            if (user.vipInfo != null && !user.vipInfo.isEmpty()) {
                userIntro.setText(user.vipInfo);
            } else {
                userIntro.setText("");
            }
            removeButtom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder leaves the list untouched; removing the entry is up to whoever
                    // subscribes to the event.
                    App.getInstance().postEvent(new ProfileBlockRemoveItemEvent(position));
                }
            });
        }
    }

}
