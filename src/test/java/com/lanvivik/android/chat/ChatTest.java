/*
 * Drives the chat screens under Robolectric against the stub host, which keeps the IM relay across
 * tests. Tests seed the store that Host.reset returns, sign a user in, start activities through
 * Host, and then poll with Host.waitUntil, because server replies and IM events arrive
 * asynchronously. chatWith is the usual way in: it makes the other user a followee, waits for the
 * followee picker and the app's IM client, and taps the row to open ChatsActivity. say plays the
 * other person: it opens a second client under their id, finds the conversation the two users
 * share, and sends into it. Tests then check the chat, the inbox tab or the posted notification
 * for the message.
 */
package com.lanvivik.android.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.chat.AVIMManager;
import com.lanvivik.android.ui.chat.ChatsActivity;
import com.lanvivik.android.ui.chat.FolloweesActivity;
import com.lanvivik.android.ui.chat.MessageCenterActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import stubs.server.Host;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat over the IM relay. The relay lasts the whole run, so each test uses its own pair of users
 * and its own message texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own stamp. Appending
     * it to message texts stops messages that earlier tests left on the relay from satisfying this
     * test's text checks.
     */
    private final String stamp = "#" + System.nanoTime();
    private Store store;

    @Before
    public void setUp() {
        // Host.reset runs before every test. The store it returns is where tests add followees,
        // thumbers and tokens before signing in.
        store = Host.reset().store;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signed in as me, picks the followee other from my followees; their chat opens. */
    private ChatsActivity chatWith(int me, int other) {
        // Adding other before signing in puts that user in the picker's list. The wait below
        // expects that list to hold exactly one row.
        store.followeesOf(me).add(other);
        Host.signIn(me);
        FolloweesActivity picker = (FolloweesActivity) Host.start(new Intent(app(), FolloweesActivity.class));
        ListView list = (ListView) picker.findViewById(R.id.followee_list_lv);
        // The wait covers the IM client as well as the row, because the chat opened by the tap
        // needs a live client to send and receive.
        assertTrue(Host.waitUntil(() -> list.getCount() == 1 && AVIMManager.getInstance().getClient() != null, 5000));
        // The click is on position 0 with no view. With a single row, that row is other.
        list.performItemClick(null, 0, 0);
        return Host.waitFor(ChatsActivity.class, 5000);
    }

    /** A message of another type than text, as a picture is. */
    public static class PictureMessage extends AVIMTypedMessage {
        public PictureMessage() {
            super(-2);
        }
    }

    /** The other person, through their own client of the same relay, sends text to our chat. */
    private static void say(final String from, final String to, final String text) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        say(from, to, message);
    }

    /**
     * Each step runs inside the previous step's callback: open the sender's client, query for a
     * conversation holding both ids, then send into the first match. The method returns before any
     * of this finishes, so callers poll for the result.
     */
    private static void say(final String from, final String to, final AVIMTypedMessage message) {
        // The client is keyed by from, not by the app's signed-in id, so the message reaches the
        // chat as coming from the other person.
        final AVIMClient client = AVIMClient.getInstance(from);
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient c, AVIMException e) {
                // The conversation is looked up by its members rather than created, so callers
                // open the chat first, as every test here does through chatWith.
                client.getQuery().containsMembers(Arrays.asList(from, to)).limit(1)
                        .findInBackground(new AVIMConversationQueryCallback() {
                            @Override
                            public void done(List<AVIMConversation> list, AVIMException e) {
                                list.get(0).sendMessage(message, new AVIMConversationCallback() {
                                    @Override
                                    public void done(AVIMException e) {
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Test
    public void imSessionOpensForTheSignedInUserAndClosesOnLogOut() {
        // After user 4 signs in, the wait requires the app's IM client to carry the client id "4",
        // which is the user id as a string.
        Host.signIn(4);
        assertTrue(Host.waitUntil(() -> AVIMManager.getInstance().getClient() != null
                && "4".equals(AVIMManager.getInstance().getClient().getClientId()), 5000));
        // Clearing the stored current user serves as logging out. The second wait checks that the
        // manager then drops its client.
        SharedPreferenceManager.clearCurrentUserFromSharedPreference(app());
        assertTrue(Host.waitUntil(() -> AVIMManager.getInstance().getClient() == null, 5000));
    }

    @Test
    public void pickerSearchesUsersByNameAndOpensTheChatWithTheOneTapped() {
        store.followeesOf(1).add(3);
        Host.signIn(1);
        FolloweesActivity picker = (FolloweesActivity) Host.start(new Intent(app(), FolloweesActivity.class));
        ListView list = (ListView) picker.findViewById(R.id.followee_list_lv);
        // Waiting for 大伟 first makes sure the initial list has loaded before the search text
        // replaces it.
        assertTrue(Host.waitUntil(() -> Host.texts(picker).contains("大伟"), 5000));
        ((EditText) picker.findViewById(R.id.search_et)).setText("丽");
        // Both the single row and the name are waited for, since the list changes only after the
        // search completes.
        assertTrue(Host.waitUntil(() -> list.getCount() == 1 && Host.texts(picker).contains("丽丽"), 5000));
        list.performItemClick(null, 0, 0);
        ChatsActivity chat = Host.waitFor(ChatsActivity.class, 5000);
        assertNotNull(chat);
        // The opened chat shows the picked person's name, so the tap carried that user through to
        // the chat.
        assertTrue(Host.texts(chat).contains("丽丽"));
    }

    @Test
    public void messageSentByTheOtherPersonArrivesInMyOpenChat() throws Exception {
        ChatsActivity chat = chatWith(1, 2);
        ((EditText) chat.findViewById(R.id.message_container_et)).setText("hello " + stamp);
        chat.findViewById(R.id.send_message_tv).performClick();
        // say starts right after the send click without waiting for it. The test checks only that
        // both texts show, not their order.
        say("2", "1", "reply " + stamp);
        assertTrue(Host.waitUntil(() -> Host.texts(chat).containsAll(Arrays.asList("hello " + stamp, "reply " + stamp)), 5000));
    }

    @Test
    public void conversationListShowsMyChatWithItsLastMessageAndOpensIt() throws Exception {
        ChatsActivity chat = chatWith(3, 4);
        say("4", "3", "last " + stamp);
        // Waiting for the text in the open chat confirms the message was delivered before the chat
        // is closed and the inbox is checked.
        assertTrue(Host.waitUntil(() -> Host.texts(chat).contains("last " + stamp), 5000));
        chat.finish();
        // Tab 2 of the inbox pager holds the conversation list.
        Activity inbox = Host.start(new Intent(app(), MessageCenterActivity.class));
        ((SmartTabLayout) inbox.findViewById(R.id.viewpagertab)).getTabAt(2).performClick();
        assertTrue(Host.waitUntil(() -> Host.texts(inbox).containsAll(Arrays.asList("编辑部", "last " + stamp)), 5000));
        ListView list = (ListView) inbox.findViewById(R.id.conversation_list);
        // Row 0 is clicked, so the check on the reopened chat depends on this conversation being
        // first in the list.
        list.performItemClick(null, 0, 0);
        assertTrue(Host.texts(Host.waitFor(ChatsActivity.class, 5000)).contains("last " + stamp));
    }

    @Test
    public void conversationWhoseLastMessageIsAPictureIsListed() throws Exception {
        ChatsActivity chat = chatWith(4, 1);
        say("1", "4", new PictureMessage());
        // Nothing visible is waited for after a picture, so a fixed 500 ms run lets it reach the
        // relay before the chat closes.
        Host.runFor(500);
        chat.finish();
        Activity inbox = Host.start(new Intent(app(), MessageCenterActivity.class));
        ((SmartTabLayout) inbox.findViewById(R.id.viewpagertab)).getTabAt(2).performClick();
        // For a last message that is not text, the list shows the sender's name together with the
        // [其他] label in place of a text preview.
        assertTrue(Host.waitUntil(() -> Host.texts(inbox).containsAll(Arrays.asList("小明", "[其他]")), 5000));
    }

    @Test
    public void tappingTheNotificationOfANewMessageOpensItsChat() throws Exception {
        chatWith(2, 3);
        // Away from the chat (it pauses under the inbox), its messages come as notifications.
        Host.start(new Intent(app(), MessageCenterActivity.class));
        // The message to user 2 arrives while their chat is paused under the inbox.
        say("3", "2", "ping " + stamp);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow of NotificationManager records posted notifications, so a count
        // above zero shows that the app posted one.
        assertTrue(Host.waitUntil(() -> shadowOf(manager).size() > 0, 5000));
        // Sending the notification's content intent does what a tap on the notification would do.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        // The 200 ms run lets the started activity come up before Host.current is read.
        Host.runFor(200);
        assertEquals(ChatsActivity.class, Host.current().getClass());
        assertTrue(Host.waitUntil(() -> Host.texts(Host.current()).contains("ping " + stamp), 5000));
    }
}
