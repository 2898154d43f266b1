// Part of the replacement REST server (see ReplacementServer): the inbox. New answers to the
// questions I want or asked, and my notifications (answers to my questions, thumbs and comments on
// my answers and articles, new followers), both computed from what is stored, paged by
// since_id/max_id/count.
package stubs.server;

import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.bizz.Notification;
import com.lanvivik.android.models.bizz.Notifications;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.models.settings.NotificationAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MessagesApi {

    /** What each notification is about ("thumb:answer:201:3") -> its id and time, given when first seen. */
    static class Seen {
        final Map<String, Integer> ids = new HashMap<>();
        final Map<String, Date> times = new HashMap<>();
    }

    static void register(ReplacementServer s) {
        Store st = s.store;
        s.route("GET", "questions/subscriptions", r -> {
            int me = r.me();
            List<Answer> list = new ArrayList<>();
            for (Answer a : st.answers.values()) {
                Question q = st.questions.get(a.question.id);
                if (a.author.id != me && q != null && (q.author.id == me || st.wanters(q.id).contains(me))) list.add(a);
            }
            list.sort((a, b) -> b.id - a.id);
            Answers out = new Answers();
            out.answers = new ArrayList<>();
            for (Answer a : Store.cursor(list, a -> a.id, r.q("since_id"), r.q("max_id"), r.q("count"))) {
                out.answers.add(st.answerView(a.id, me));
            }
            return out;
        });
        s.route("GET", "notifications", r -> {
            int me = r.me();
            Seen seen = (Seen) st.areas.computeIfAbsent("messages", k -> new Seen());
            List<Notification> list = new ArrayList<>();
            for (Answer a : st.answers.values()) {
                if (a.author.id != me && st.question(a.question.id).author.id == me) {
                    add(st, seen, list, me, "answered:" + a.id, Namespace.question, NotificationAction.question_answered,
                            a.author.id, a.createdAt, null).answer = st.answerView(a.id, me);
                }
                if (a.author.id == me) about(st, seen, list, me, Namespace.answer, a.id).forEach(n -> n.answer = st.answerView(a.id, me));
            }
            for (Article a : st.articles.values()) {
                if (a.author.id == me) about(st, seen, list, me, Namespace.article, a.id).forEach(n -> n.article = st.articleView(a.id, me));
            }
            for (int u : st.users.keySet()) {
                if (u != me && st.followeesOf(u).contains(me)) {
                    add(st, seen, list, me, "follow:" + u, Namespace.user, NotificationAction.follow, u, null, null);
                }
            }
            list.sort((a, b) -> b.id - a.id);
            Notifications out = new Notifications();
            out.notifications = Store.cursor(list, n -> n.id, r.q("since_id"), r.q("max_id"), r.q("count"));
            return out;
        });
    }

    /** The thumbs and comments that others gave one of my items. */
    private static List<Notification> about(Store st, Seen seen, List<Notification> list, int me, Namespace ns, int item) {
        List<Notification> out = new ArrayList<>();
        for (int u : st.thumbers(ns.name(), item)) {
            if (u != me) out.add(add(st, seen, list, me, "thumb:" + ns + ":" + item + ":" + u, ns, NotificationAction.thumb, u, null, null));
        }
        List<Comment> comments = st.commentsOf(ns.name(), item);
        for (int i = 0; i < comments.size(); i++) {
            Comment c = comments.get(i);
            if (c.author.id != me) {
                out.add(add(st, seen, list, me, "comment:" + ns + ":" + item + ":" + i, ns, NotificationAction.comment,
                        c.author.id, c.createdAt, c.body));
            }
        }
        return out;
    }

    private static Notification add(Store st, Seen seen, List<Notification> list, int me, String key, Namespace ns,
                                     NotificationAction action, int author, Date at, String what) {
        Notification n = new Notification();
        n.id = seen.ids.computeIfAbsent(key, k -> st.nextId());
        n.createdAt = at != null ? at : seen.times.computeIfAbsent(key, k -> new Date());
        n.namespace = ns;
        n.action = action;
        n.author = st.userView(author, me);
        n.what = what;
        list.add(n);
        return n;
    }
}
