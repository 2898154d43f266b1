/*
 * Backs the chat ListView with an in-memory list of one conversation's messages. The constructor
 * starts an async query for up to PAGE_SIZE messages and fills the list when it answers. Methods
 * marked @Subscribe then grow it: PrepareSendMessageEvent adds the user's own outgoing message,
 * NewMessageEvent adds incoming ones for this conversation only, and MessageSendedSuccEvent just
 * redraws. getView uses the right-hand layout for messages sent by self and the left-hand one for
 * others, then shows the sender's avatar and, for text messages, the text.
 */
package com.lanvivik.android.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.lanvivik.android.R;
import com.lanvivik.android.events.MessageSendedSuccEvent;
import com.lanvivik.android.events.NewMessageEvent;
import com.lanvivik.android.events.PrepareSendMessageEvent;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.util.PicassoUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ChatsAdapter extends BaseAdapter {
    private User self;
    private User other;
    private ChatsActivity activity;
    private AVIMConversation conversation;
    private List<AVIMMessage> messages;
    private int PAGE_SIZE = 100;

    public ChatsAdapter(ChatsActivity activity, AVIMConversation conversation, User self, User other){
        this.activity = activity;
        this.conversation = conversation;
        this.self = self;
        this.other = other;
        initMessages();
    }

    private void initMessages(){
        messages = new ArrayList<AVIMMessage>();
        conversation.queryMessages(PAGE_SIZE, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> list, AVIMException e) {
                // A failed query leaves the list empty but still redraws; the exception is not
                // examined.
                if (list != null) {
                    for(AVIMMessage m : list){
                        messages.add(m);
                    }
                }

                notifyDataSetChanged();
            }
        });
    }




    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }



    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    private boolean isFromMe(AVIMMessage message){
        // Sender ids are compared as numbers, so getFrom() must be a decimal user id or parseInt
        // throws NumberFormatException; e.g. "42" matches a self whose id is 42.
        int userId = Integer.parseInt(message.getFrom());

        return userId == self.id;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Every item is cast to AVIMTypedMessage; the type code below decides whether any text is
        // set.
        final AVIMTypedMessage message = (AVIMTypedMessage) getItem(i);
        boolean isFromMe = isFromMe(message);
        User sender;
        int resource;
        if(isFromMe){
            sender = self;
            resource = R.layout.chatting_item_msg_text_right;
        }else{
            sender = other;
            resource = R.layout.chatting_item_msg_text_left;
        }

        View view;
        // Both layouts share one view type, so a recycled row may belong to the wrong side. The
        // Boolean tag records which side a row was inflated for, and a mismatch inflates a fresh
        // row.
        if(convertView == null){

            view = activity.getLayoutInflater().inflate(resource, viewGroup, false);

            view.setTag(Boolean.valueOf(isFromMe));
        }else{
            if(((Boolean)convertView.getTag()).booleanValue() != isFromMe){
                view = activity.getLayoutInflater().inflate(resource, viewGroup, false);
                view.setTag(Boolean.valueOf(isFromMe));
            }else{
                view = convertView;
            }

        }

        ImageView iv = (ImageView) view.findViewById(R.id.iv_userhead);

        PicassoUtils.LoadAvatar(activity, sender.avatarURL, iv);

        // -1 is a text message
        if(message.getMessageType() == -1){
            TextView textView = (TextView)view.findViewById(R.id.tv_chatcontent);
            textView.setText(((AVIMTextMessage) message).getText());
        }

        return view;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Subscribe
    public void prepareToSendMessage(PrepareSendMessageEvent event){
        // Added at the end before the send completes so the sender sees it at once; success later
        // only redraws, it does not add a second copy.
        messages.add(event.message);
        notifyDataSetChanged();
    }

    @Subscribe
    public void myMessageSendedSucc(MessageSendedSuccEvent event){
        notifyDataSetChanged();
    }

    @Subscribe
    public void receiveNewMessage(NewMessageEvent event){
        // Events for other conversations are dropped, so an open chat never picks up another
        // chat's messages.
        if (!event.conversation.getConversationId().equals(conversation.getConversationId())) {
            return;
        }
        messages.add(event.message);
        notifyDataSetChanged();
    }

}
