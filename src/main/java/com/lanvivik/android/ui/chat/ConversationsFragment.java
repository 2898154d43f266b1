/*
 * Shows the signed-in chat client's conversations in a list and opens a chat for the tapped one.
 * onCreateView inflates the layout, wires the views, builds the adapter over conversationList and
 * starts a query; onResume and both client connection events query again. Each successful result
 * replaces the contents of conversationList in place and notifies the adapter, so the list
 * instance handed to the adapter must never be reassigned. Bus events reach the fragment only
 * between onResume and onPause.
 */
package com.lanvivik.android.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.chat.AVIMManager;
import com.lanvivik.android.events.AVIMClientClosedEvent;
import com.lanvivik.android.events.AVIMClientOpenedEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ConversationsFragment extends Fragment {

    /**
     * Intent extra key under which the tapped conversation's id is passed to ChatsActivity.
     */
    public static final String CONVERSATION_ID = "conversationId";

    private Activity mActivity;
    private ListView conversationsLv; // A list of conversations
    private ConversationsAdapter adapter;
    private AVIMClient avimClient;
    /**
     * Created once in initAdapter and shared with the adapter; later loads clear and refill it
     * rather than replace it.
     */
    private List<AVIMConversation> conversationList;

    private RelativeLayout writeMessageRl;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View viewRoot = inflater.inflate(R.layout.message_center_conversation_list, container, false);
        // initView must run before initAdapter, because initAdapter sets the adapter on
        // conversationsLv, which initView looks up.
        initView(viewRoot);
        initAdapter();
        queryConversations();
        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Otto subscriptions are active only while resumed; onPause unregisters, so connection
        // events fired while paused are not delivered here.
        App.getInstance().registerSubscriber(this);
        queryConversations();
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    /**
     * Query previous conversations
     */
    protected void queryConversations() {
        // The client is fetched on every call; when it is null no query is sent and the list keeps
        // what it showed.
        avimClient = AVIMManager.getInstance().getClient();
        if (avimClient != null) {
            AVIMManager.getInstance().queryMyConversations(1000,
                    new AVIMConversationQueryCallback() {

                        @Override
                        public void done(List<AVIMConversation> list, AVIMException e) {
                            // A null exception means success and the list is replaced; on failure
                            // the stack trace is printed, a toast is shown and the old list stays.
                            if (e == null) {
                                Toast.makeText(mActivity, "查询会话列表成功", Toast.LENGTH_SHORT).show();
                                conversationsLoaded(list);
                            } else {
                                e.printStackTrace();
                                Toast.makeText(mActivity, "查询会话列表失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Show the conversations on the screen
     */
    private void conversationsLoaded(List<AVIMConversation> list) {
        // Clearing and refilling keeps the adapter's list reference valid; an empty result empties
        // the screen.
        conversationList.clear();
        for (AVIMConversation conversation : list) {
            conversationList.add(conversation);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Initialize the view
     */
    private void initView(View root) {
        // Tapping the write-message row opens FolloweesActivity, where a user is picked to start a
        // chat with.
        writeMessageRl = (RelativeLayout) root.findViewById(R.id.write_message_rl);
        writeMessageRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, FolloweesActivity.class);
                startActivity(intent);
            }
        });


        conversationsLv = (ListView) root.findViewById(R.id.conversation_list);
        conversationsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes conversationList directly because the adapter was built on
                // that same list.
                AVIMConversation conversation = conversationList.get(position);
                final String conversationId = conversation.getConversationId();

                Intent intent = new Intent(mActivity, ChatsActivity.class);
                intent.putExtra(CONVERSATION_ID, conversationId);
                startActivity(intent);
            }
        });
    }

    private void initAdapter() {
        conversationList = new ArrayList<AVIMConversation>();
        adapter = new ConversationsAdapter(mActivity, conversationList);
        conversationsLv.setAdapter(adapter);
    }


    /**
     * Reconnected to the chat server, so reload the previous conversations from the server
     */
    @Subscribe
    public void avimClientOpened(AVIMClientOpenedEvent event) {
        Toast.makeText(mActivity, "已连接通讯服务！", Toast.LENGTH_SHORT).show();
        queryConversations();
    }


    /**
     * Disconnected from the chat server, so query the conversations again
     */
    @Subscribe
    public void avimClientClosed(AVIMClientClosedEvent event) {
        // A closed event also runs a query; whether anything is sent depends on getClient
        // returning null.
        Toast.makeText(mActivity, "未连接通讯服务！", Toast.LENGTH_SHORT).show();
        queryConversations();
    }

}
