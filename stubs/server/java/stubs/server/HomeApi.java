// Part of the replacement REST server (see ReplacementServer): the home page (carousel, editors'
// choices, followed feeds, latest questions) and the recommender (interest tags and the questions
// that match a user's saved tags), from seed-home.json and what the store holds.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Choice;
import com.lanvivik.android.models.bizz.Choices;
import com.lanvivik.android.models.bizz.Feed;
import com.lanvivik.android.models.bizz.Feeds;
import com.lanvivik.android.models.bizz.Promotion;
import com.lanvivik.android.models.bizz.Promotions;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.models.bizz.Tag;
import com.lanvivik.android.models.bizz.Tags;
import com.lanvivik.android.models.settings.FeedAction;
import com.lanvivik.android.models.settings.Namespace;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class HomeApi {

    /** The fid of the stored placeholder photo shown where a seed item has no image. */
    static final String COVER = "home-cover";

    /** This area's state in the store. */
    static class State {
        /** user id -> the names of the tags they saved */
        final Map<Integer, Set<String>> tags = new HashMap<>();
        /** "namespace:item:user:action" -> the feed id given when the server first saw it */
        final Map<String, Integer> feedIds = new HashMap<>();
    }

    /** seed-home.json */
    static JsonObject seed;

    static void register(ReplacementServer s) {
        Store st = s.store;
        seed = st.seedOf("home");

        s.route("GET", "home/carousels", r -> {
            Promotions out = new Promotions();
            out.promotions = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("promotions")) {
                Promotion p = st.gson.fromJson(e, Promotion.class);
                p.coverURL = cover(st, p.coverURL);
                out.promotions.add(p);
            }
            return out;
        });

        s.route("GET", "home/choices", r -> {
            List<Choice> all = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("choices")) {
                JsonObject o = e.getAsJsonObject();
                Choice c = choice(st, Namespace.valueOf(o.get("namespace").getAsString()),
                        o.get("item").getAsInt(), r.userId());
                if (c == null) continue;
                c.id = o.get("id").getAsInt();
                all.add(c);
            }
            all.sort(Comparator.comparing((Choice c) -> c.id).reversed());
            return choices(Store.cursor(all, c -> c.id, r.q("since_id"), r.q("max_id"), r.q("count")));
        });

        s.route("GET", "recommender/choices", r -> {
            Set<String> mine = state(st).tags.getOrDefault(r.userId(), new HashSet<>());
            Set<Integer> ids = new TreeSet<>(Comparator.reverseOrder());
            for (JsonObject tag : tags()) {
                if (mine.contains(tag.get("name").getAsString())) {
                    for (JsonElement q : tag.getAsJsonArray("questions")) ids.add(q.getAsInt());
                }
            }
            List<Choice> out = new ArrayList<>();
            for (int id : ids) {
                Choice c = choice(st, Namespace.question, id, r.userId());
                if (c != null) out.add(c);
            }
            return choices(out);
        });

        s.route("GET", "recommender/tags", r -> {
            Set<String> mine = state(st).tags.getOrDefault(r.userId(), new HashSet<>());
            Tags out = new Tags();
            out.d1Tags = tagList(st, "d1", mine);
            out.d2Tags = tagList(st, "d2", mine);
            return out;
        });

        s.route("POST", "recommender/tags", r -> {
            int me = r.me();
            Tags in = r.body(Tags.class);
            Set<String> names = new HashSet<>();
            for (List<Tag> list : java.util.Arrays.asList(in.d1Tags, in.d2Tags)) {
                if (list != null) for (Tag t : list) if (Boolean.TRUE.equals(t.selected)) names.add(t.name);
            }
            state(st).tags.put(me, names);
            return null;
        });

        s.route("GET", "home/feeds", r -> {
            int me = r.me();
            List<Feed> all = new ArrayList<>();
            for (int f : st.followeesOf(me)) {
                for (Question q : st.questions.values()) {
                    if (q.author.id == f) all.add(feed(st, Namespace.question, q.id, f, FeedAction.post, q.id, me));
                    if (st.wanters(q.id).contains(f)) all.add(feed(st, Namespace.question, q.id, f, FeedAction.subscribe, null, me));
                }
                for (Answer a : st.answers.values()) {
                    if (a.author.id == f) all.add(feed(st, Namespace.answer, a.id, f, FeedAction.post, a.id, me));
                    if (st.thumbers("answer", a.id).contains(f)) all.add(feed(st, Namespace.answer, a.id, f, FeedAction.thumb, null, me));
                }
                for (Article a : st.articles.values()) {
                    if (a.author.id == f) all.add(feed(st, Namespace.article, a.id, f, FeedAction.post, a.id, me));
                    if (st.thumbers("article", a.id).contains(f)) all.add(feed(st, Namespace.article, a.id, f, FeedAction.thumb, null, me));
                }
            }
            all.sort(Comparator.comparing((Feed f) -> f.id).reversed());
            Feeds out = new Feeds();
            out.feeds = Store.cursor(all, f -> f.id, r.q("since_id"), r.q("max_id"), r.q("count"));
            return out;
        });

        s.route("GET", "home/latest-questions", r -> {
            List<Integer> ids = new ArrayList<>(st.questions.keySet());
            ids.sort(Comparator.reverseOrder());
            Questions out = new Questions();
            out.questions = new ArrayList<>();
            for (int id : Store.cursor(ids, i -> i, r.q("since_id"), r.q("max_id"), r.q("count"))) {
                out.questions.add(question(st, id, r.userId()));
            }
            return out;
        });
    }

    static State state(Store st) {
        return (State) st.areas.computeIfAbsent("home", k -> new State());
    }

    /** The URL of the item's own image, or of the stored placeholder photo when it has none. */
    static String cover(Store st, String fidOrUrl) throws IOException {
        if (fidOrUrl != null) return st.photoUrl(fidOrUrl);
        if (!st.photos.containsKey(COVER)) {
            try (InputStream in = HomeApi.class.getResourceAsStream("/home-cover.png")) {
                st.photos.put(COVER, ReplacementServer.readAll(in));
            }
        }
        return st.photoUrl(COVER);
    }

    static Question question(Store st, int id, Integer me) throws IOException {
        Question q = st.questionView(id, me);
        q.coverURL = cover(st, q.coverURL);
        return q;
    }

    /** A choice of the item as the caller sees it, or null when the item is gone. */
    static Choice choice(Store st, Namespace ns, int item, Integer me) throws IOException {
        Choice c = new Choice();
        c.namespace = ns;
        c.id = item;
        if (ns == Namespace.question && st.questions.containsKey(item)) {
            c.question = question(st, item, me);
        } else if (ns == Namespace.answer && st.answers.containsKey(item)) {
            c.answer = st.answerView(item, me);
        } else if (ns == Namespace.article && st.articles.containsKey(item)) {
            c.article = st.articleView(item, me);
            c.article.coverURL = cover(st, c.article.coverURL);
            c.article.selected = chosen(ns, item);
        } else {
            return null;
        }
        return c;
    }

    /** Whether the item is among the editors' choices. */
    static boolean chosen(Namespace ns, int item) {
        for (JsonElement e : seed.getAsJsonArray("choices")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("namespace").getAsString().equals(ns.name()) && o.get("item").getAsInt() == item) return true;
        }
        return false;
    }

    static Choices choices(List<Choice> list) {
        Choices out = new Choices();
        out.choices = list;
        return out;
    }

    /**
     * One followee's action on an item. A post has the item's own id, which grows with time; any
     * other action gets a new id when the server first sees it.
     */
    static Feed feed(Store st, Namespace ns, int item, int author, FeedAction action, Integer id, int me)
            throws IOException {
        Choice c = choice(st, ns, item, me);
        Feed f = new Feed();
        f.question = c.question;
        f.answer = c.answer;
        f.article = c.article;
        f.namespace = ns;
        f.action = action;
        f.author = st.userView(author, me);
        f.id = id != null ? id : state(st).feedIds.computeIfAbsent(ns + ":" + item + ":" + author + ":" + action,
                k -> st.nextId());
        return f;
    }

    static List<JsonObject> tags() {
        List<JsonObject> out = new ArrayList<>();
        for (String level : new String[]{"d1", "d2"}) {
            for (JsonElement e : seed.getAsJsonObject("tags").getAsJsonArray(level)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static List<Tag> tagList(Store st, String level, Set<String> mine) throws IOException {
        List<Tag> out = new ArrayList<>();
        JsonArray list = seed.getAsJsonObject("tags").getAsJsonArray(level);
        for (JsonElement e : list) {
            Tag t = new Tag();
            t.name = e.getAsJsonObject().get("name").getAsString();
            t.iconURL = cover(st, null);
            t.selected = mine.contains(t.name);
            out.add(t);
        }
        return out;
    }
}
