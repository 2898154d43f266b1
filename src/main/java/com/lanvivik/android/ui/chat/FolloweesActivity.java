/*
 * Lists users the current user follows, narrows the list by typed keywords, and opens a chat with
 * a tapped user. onCreate wires the views, builds the adapter over users and asks UserManager for
 * the followees; results come back as bus events, as do keyword searches started by the text
 * watcher. A tap hands the current and chosen user to ConversationManager, and either a queried or
 * a created event carries the conversation id that startChatActivity passes on. Events are handled
 * only between onResume and onPause.
 */
package com.lanvivik.android.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SearchManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.data.chat.ConversationManager;
import com.lanvivik.android.events.ConversationForUsersCreatedEvent;
import com.lanvivik.android.events.ConversationForUsersQueriedEvent;
import com.lanvivik.android.events.UsersSearchedEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneFolloweesResultEvent;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.Users;
import com.lanvivik.android.ui.ManagedActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FolloweesActivity extends ManagedActivity {

    ListView followeeListLV;
    /**
     * Backing list shared with followeesAdapter; both result handlers clear and refill it in
     * place.
     */
    List<User> users;

    TextView navBacTV;
    TextView searchTV;
    EditText searchET;

    FolloweesAdapter followeesAdapter;
    SearchManager searchManager;
    UserManager userManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followee_list);

        // initView runs first because initAdapters sets the adapter on followeeListLV, which
        // initView looks up.
        initView();
        initAdapters();

        userManager = UserManager.getInstance();
        searchManager = SearchManager.getInstance();

        int userID = UserManager.getInstance().getCurrentUser().id;
        // The reply arrives as a UsersSomeoneFolloweesResultEvent and is handled in
        // userFolloweesLoaded, but only if the activity is registered on the bus by then.
        userManager.getSomeoneFolloweesList(userID, 1, 10);
    }


    private void initView() {
        navBacTV = (TextView) findViewById(R.id.nav_back_tv);
        navBacTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FolloweesActivity.this.finish();
            }
        });

        followeeListLV = (ListView) findViewById(R.id.followee_list_lv);
        followeeListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // users.get(position) relies on the adapter being built over the same users list.
                ConversationManager.getInstance().queryOrCreateConversations(
                        UserManager.getInstance().getCurrentUser(), users.get(position));
            }
        });

        searchTV = (TextView) findViewById(R.id.search_tv);
        searchET = (EditText) findViewById(R.id.search_et);

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();

                // Any non-empty text hides the search hint and starts a search on every change;
                // clearing the text only shows the hint again and leaves the current list as it
                // is.
                if (value.length() > 0) {
                    searchTV.setVisibility(View.INVISIBLE);
                    startSearchUser(value);
                } else {
                    searchTV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void startSearchUser(String value) {
        searchManager.searchUserByKeywords(value);
    }


    private void startChatActivity(String conversationId) {
        Intent intent = new Intent(this, ChatsActivity.class);
        // The key string equals ConversationsFragment.CONVERSATION_ID, so ChatsActivity gets the
        // id under the same name from both screens.
        intent.putExtra("conversationId", conversationId);
        startActivity(intent);
    }

    private void initAdapters() {
        users = new ArrayList<>();
        followeesAdapter = new FolloweesAdapter(this, users);
        followeeListLV.setAdapter(followeesAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }


    /**
     * Listen whether the chat view should be opened
     */
    @Subscribe
    public void converationForUsersQueried(ConversationForUsersQueriedEvent event) {
        // Both an existing and a newly created conversation lead to the same chat screen.
        startChatActivity(event.conversationID);
    }

    @Subscribe
    public void converationForUsersCreated(ConversationForUsersCreatedEvent event) {
        startChatActivity(event.conversationID);
    }


    @Subscribe
    public void userFolloweesLoaded(UsersSomeoneFolloweesResultEvent event) {
        // A failed query keeps the list as it is.
        if (event.isFail()) {
            return;
        }
        // The result is cast to Users, so the event for this query must carry a Users object.
        List<User> lst = ((Users) event.getResult()).users;
        users.clear();
        users.addAll(lst);
        followeesAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void usersSearched(UsersSearchedEvent event) {
        // The event only carries the keywords; the matching users are read back from searchManager
        // by those keywords.
        List<User> lst = searchManager.getSearchedUsers(event.keywords);
        users.clear();
        users.addAll(lst);
        followeesAdapter.notifyDataSetChanged();
    }

}
