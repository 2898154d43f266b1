/*
 * Shows one two-person chat. The conversation id comes from the Intent's "conversationId" extra,
 * ConversationManager supplies the conversation and its members, and ChatsAdapter loads and draws
 * the messages. onCreate must run initConversation, initMembers and initViews in that order, since
 * the members need the conversation and the views need both. Sending first posts
 * PrepareSendMessageEvent so the message shows at once; on success it clears the input and posts
 * MessageSendedSuccEvent. The adapter receives these events only between onResume and onPause,
 * while it is registered as a subscriber.
 */
package com.lanvivik.android.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.chat.ConversationManager;
import com.lanvivik.android.events.MessageSendedSuccEvent;
import com.lanvivik.android.events.PrepareSendMessageEvent;
import com.lanvivik.android.leancloud.NotificationUtils;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.ManagedActivity;

import java.util.List;

public class ChatsActivity extends ManagedActivity {

    private ImageView navBackIV;
    private TextView titleNameTV;

    private ChatsAdapter chatAdapter;
    private AVIMMessageHandler messageHandler;

    private AVIMConversation conversation;
    private String conversationId;


    private ListView messageLV;
    private EditText messageContainerET;
    private TextView sendMessageTV;
    private TextView chatNameText;

    private User self;
    private User other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);

        initConversation();
        initMembers();
        initViews();
    }

    private void initViews() {
        navBackIV = (ImageView)findViewById(R.id.nav_back_iv);
        navBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNameTV = (TextView)findViewById(R.id.title_name_tv);
        // other is member index 1 of the conversation, set by initMembers before this runs.
        titleNameTV.setText(other.name);


        chatAdapter = new ChatsAdapter(this, conversation, self, other);

        messageLV = (ListView)findViewById(R.id.message_list);
        messageLV.setAdapter(chatAdapter);
        messageContainerET = (EditText)findViewById(R.id.message_container_et);
        sendMessageTV = (TextView)findViewById(R.id.send_message_tv);
        sendMessageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = messageContainerET.getText().toString();

                AVIMTextMessage message = new AVIMTextMessage();
                message.setText(content);

                sendMessage(message);
            }
        });
    }

    /**
     * The message is shown before the send completes. On failure only the stack trace is printed:
     * the message stays in the list and the input keeps its text.
     */
    private void sendMessage(final AVIMTypedMessage message){
        // 发送之前先把信息显示出来
        prepareSendMessage(message);
        // Summary of the sent message: the text itself for a text message, a fixed label
        // otherwise. It is handed to sendMessageSuccess.
        final String lastMessageText;
        // -1 is a text message, -2 an image message
        if (message.getMessageType() == -1) {
            lastMessageText = ((AVIMTextMessage)message).getText();
        }else if (message.getMessageType() == -2) {
            lastMessageText = "[图片]";
        }else{
            lastMessageText = "[其他]";
        }
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    e.printStackTrace();
                } else {
                    sendMessageSuccess(lastMessageText);
                }
            }
        });
    }

    private void prepareSendMessage(AVIMMessage message) {
        App.getInstance().postEvent(new PrepareSendMessageEvent(message));
    }

    private void sendMessageSuccess(String lastMessageText) {
        messageContainerET.setText("");
        App.getInstance().postEvent(new MessageSendedSuccEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is registered here and unregistered in onPause, so messages posted while the
        // activity is paused do not reach it.
        App.getInstance().registerSubscriber(chatAdapter);
        if (conversation != null) {
            // While this chat is in the foreground its conversation id is added as a
            // NotificationUtils tag, and onPause removes it again.
            NotificationUtils.addTag(conversation.getConversationId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(chatAdapter);
        NotificationUtils.removeTag(conversation.getConversationId());
    }

    private void initConversation(){
        conversationId = getIntent().getExtras().getString("conversationId");
        conversation = ConversationManager.getInstance().findConversation(conversationId);
    }

    private void initMembers() {
        // Index 0 is taken as the current user and index 1 as the other one, so the list needs at
        // least two members.
        List<User> members = ConversationManager.getInstance().getMembers(conversation);
        self = members.get(0);
        other = members.get(1);
    }


}
