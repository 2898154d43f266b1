package com.lanvivik.android.question;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.settings.ArticleBodyType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubs.server.Host;
import stubs.server.ReplacementServer;
import stubs.server.Store;

import static org.junit.Assert.assertTrue;

/** What the user does on these screens, and the stored data a test starts from. */
final class Screen {

    private Screen() {
    }

    static Store store() {
        return ReplacementServer.shared().store;
    }

    static Activity open(Class<? extends Activity> type, String key, int id) {
        // The id travels as an int extra under the given key.
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, id));
    }

    static boolean shows(Activity a, String text) {
        return Host.texts(a).contains(text);
    }

    /** Waits until the screen shows the text. */
    static void await(Activity a, String text) {
        // On failure the message lists every text the screen showed.
        assertTrue(text + " not in " + Host.texts(a), Host.waitUntil(() -> shows(a, text), 5000));
    }

    /** The list row (or any view under the root) holding the text. */
    static View rowWith(View root, String text) {
        // Depth first. A match under a RecyclerView returns that RecyclerView's direct child (the
        // row), otherwise the TextView itself. Returns null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = rowWith(g.getChildAt(i), text);
                if (found != null) return g instanceof RecyclerView ? g.getChildAt(i) : found;
            }
        }
        return null;
    }

    /** The user turns the phone: the screen is rebuilt from its saved state; the new one is returned. */
    static Activity rotate(Activity a) {
        for (ActivityController<? extends Activity> c : Host.started) {
            if (c.get() == a) {
                // "+land" adds landscape to the current qualifiers. After configurationChange,
                // c.get() returns the rebuilt activity.
                RuntimeEnvironment.setQualifiers("+land");
                c.configurationChange();
                Host.runFor(300);
                return c.get();
            }
        }
        // Only screens started through Host can be rotated.
        throw new AssertionError(a + " was not started");
    }

    static void tap(View v) {
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue(v.performClick());
        Host.runFor(50);
    }

    /** The pull-down gesture's end: the layout tells its listener to refresh. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // Only the listener is called. The spinner is not switched on.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Taps share on the detail screen, waits for the dialog and returns its labels. */
    static GridView shareDialog(Activity a) {
        tap(a.findViewById(R.id.share_iv));
        Host.runFor(300);
        GridView grid = Host.find(a.getWindow().getDecorView(), GridView.class);
        assertTrue(grid != null);
        return grid;
    }

    static void tapCell(GridView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.share_dialog_item_tv);
            if (label.equals(tv.getText().toString())) {
                // The position doubles as the item id.
                grid.performItemClick(grid.getChildAt(i), i, i);
                Host.runFor(50);
                return;
            }
        }
        throw new AssertionError("no " + label + " in the share dialog");
    }

    /** One more answer stored under the question, as if its author had posted it at that time. */
    static Answer answer(int id, int questionId, int authorId, String text, long time) {
        // Every field not set below comes from answer 201, so that answer must be stored and its
        // body must have at least one item.
        Answer a = store().copy(store().answer(201), Answer.class);
        a.id = id;
        a.question.id = questionId;
        a.author.id = authorId;
        a.body.get(0).text = text;
        a.abs = text;
        a.createdAt = new Date(time);
        store().answers.put(id, a);
        return a;
    }

    static BodyItem item(ArticleBodyType type) {
        BodyItem item = new BodyItem();
        item.type = type;
        return item;
    }

    /** Comments stored on the answer, oldest first, one a minute. */
    static void comments(int answerId, int authorId, String... bodies) {
        List<Comment> list = store().commentsOf("answer", answerId);
        for (String body : bodies) {
            Comment c = new Comment();
            c.id = store().nextId();
            c.body = body;
            c.author = new User();
            c.author.id = authorId;
            // Times continue from the list's size, so added comments follow the stored ones a
            // minute apart. With two already stored, the next is base + 120000 ms.
            c.createdAt = new Date(1700000000000L + 60000L * list.size());
            list.add(c);
        }
    }

    static int count(List<String> texts, String text) {
        return Collections.frequency(texts, text);
    }
}
