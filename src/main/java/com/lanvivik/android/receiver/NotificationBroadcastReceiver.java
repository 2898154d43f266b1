/*
 * Handles a chat notification broadcast: with no chat client it opens MainActivity, otherwise it
 * opens ChatsActivity for the conversation named in the intent, copying the member and
 * conversation ids into a fresh intent.
 */
package com.lanvivik.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvivik.android.data.chat.AVIMManager;
import com.lanvivik.android.ui.auth.MainActivity;
import com.lanvivik.android.ui.chat.ChatsActivity;
import com.lanvivik.android.ui.chat.ConversationsFragment;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public NotificationBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null client from AVIMManager sends the user to MainActivity whether or not the
        // broadcast names a conversation.
        if (AVIMManager.getInstance().getClient() == null) {
            gotoLoginActivity(context);
        } else {
            String conversationId = intent.getStringExtra("conversationID");
            // A broadcast that has no conversationID extra is ignored.
            if (!TextUtils.isEmpty(conversationId)) {
                gotoSingleChatActivity(context, intent);
            }
        }
    }

    private void gotoLoginActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // A receiver's context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
        // start one from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void gotoSingleChatActivity(Context context, Intent oldIntent) {
        Intent intent = new Intent(context, ChatsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // memberID is copied as is, so a broadcast without it passes null on; the conversation id
        // is re-keyed under ConversationsFragment.CONVERSATION_ID.
        intent.putExtra("memberID", oldIntent.getStringExtra("memberID"));
        intent.putExtra(ConversationsFragment.CONVERSATION_ID, oldIntent.getStringExtra("conversationID"));
        context.startActivity(intent);
    }
}
