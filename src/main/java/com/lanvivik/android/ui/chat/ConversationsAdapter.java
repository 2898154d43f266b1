/*
 * Lists conversations, one row per conversation, showing the other member's avatar and name and,
 * once fetched, the last message and its time. getView reuses the row's MessageHolder from the
 * view tag and takes member index 1 from ConversationManager as the other user. It then asks the
 * conversation for its last message asynchronously and fills the text and time fields when the
 * callback answers.
 */
package com.lanvivik.android.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.lanvivik.android.R;
import com.lanvivik.android.data.chat.ConversationManager;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.util.TimeUtils;
import com.lanvivik.android.widget.img.AvatarImageView;

import java.util.Date;
import java.util.List;

public class ConversationsAdapter extends BaseAdapter {


    private List<AVIMConversation> conversationList;
    private LayoutInflater inflater;
    private Context context;

    public ConversationsAdapter(Context context, List<AVIMConversation> list){
        this.context = context;
        inflater = LayoutInflater.from(context);
        conversationList = list;
    }

    @Override
    public int getCount() {
        return conversationList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            view = inflater.inflate(R.layout.message_center_conversation_list_item, null);
        }
        // The holder is cached in the view tag so a recycled row skips the findViewById lookups; a
        // freshly inflated view has no tag and gets a new holder.
        MessageHolder holder = (MessageHolder)view.getTag();
        if(holder==null){
            holder = new MessageHolder();
            holder.avatar = (AvatarImageView) view.findViewById(R.id.message_avatar);
            holder.name = (TextView) view.findViewById(R.id.message_name);
            holder.time = (TextView) view.findViewById(R.id.message_talk_time);
            holder.lastInfo = (TextView) view.findViewById(R.id.message_last_info);
        }
        view.setTag(holder);

        AVIMConversation conversation = conversationList.get(i);
        // Index 1 is the other user, matching ChatsActivity, where index 0 is the current user.
        final User user = ConversationManager.getInstance().getMembers(conversation).get(1);
        holder.avatar.setUser(user);
        holder.name.setText(user.name);


        // A final copy of the holder, because the anonymous callback can only capture final
        // locals.
        final MessageHolder dummyHolder = holder;
        conversation.getLastMessage(new AVIMSingleMessageQueryCallback() {
            @Override
            public void done(AVIMMessage avimMessage, AVIMException e) {
                // On error, or when there is no last message, the row keeps whatever text and time
                // it showed before.
                if (e != null) {
                    e.printStackTrace();
                } else {
                    if (avimMessage != null) {
                        // A message of another type than text shows as "[其他]", as in its notification.
                        String text = avimMessage instanceof AVIMTextMessage ?
                                ((AVIMTextMessage) avimMessage).getText() : "[其他]";
                        dummyHolder.lastInfo.setText(text);
                        // The timestamp goes to Date(long), which reads it as milliseconds since
                        // the epoch, before TimeUtils formats it.
                        Date date = new Date(avimMessage.getTimestamp());

                        dummyHolder.time.setText(TimeUtils.formatDate(date));
                    }
                }
            }
        });
        return view;
    }

    class MessageHolder{
        public AvatarImageView avatar;
        public TextView name;
        public TextView lastInfo;
        public TextView time;
        public LinearLayout bgLL;
    }
}
