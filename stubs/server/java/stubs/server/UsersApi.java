// Part of the replacement REST server (see ReplacementServer): profiles, follows, blocks, a user's
// lists, my questions and thumbs, settings, and points (types and records from seed-users.json).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.models.bizz.Point;
import com.lanvivik.android.models.bizz.PointType;
import com.lanvivik.android.models.bizz.PointTypes;
import com.lanvivik.android.models.bizz.Points;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.models.bizz.Thumb;
import com.lanvivik.android.models.bizz.Thumbs;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.UserSettings;
import com.lanvivik.android.models.bizz.UserSettingsPush;
import com.lanvivik.android.models.bizz.Users;
import com.lanvivik.android.models.settings.Namespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import stubs.server.ReplacementServer.ApiError;
import stubs.server.ReplacementServer.Req;

class UsersApi {

    static void register(ReplacementServer s) {
        Store st = s.store;
        JsonObject seed = st.seedOf("users");

        s.route("GET", "self/settings", r -> settingsOf(st, r.me()));
        s.route("POST", "self/settings", r -> {
            int me = r.me();
            UserSettings in = r.body(UserSettings.class);
            if (in.pushSettings == null) in.pushSettings = settingsOf(st, me).pushSettings;
            st.settings.put(me, in);
            return in;
        });

        s.route("GET", "self/blocks", r -> {
            int me = r.me();
            return users(st, st.blocks.getOrDefault(me, new HashSet<>()), me);
        });
        s.route("PUT", "users/{id}/block", r -> {
            int me = other(st, r);
            st.blocks.computeIfAbsent(me, k -> new HashSet<>()).add(r.id());
            return null;
        });
        s.route("DELETE", "users/{id}/block", r -> {
            int me = r.me();
            st.blocks.computeIfAbsent(me, k -> new HashSet<>()).remove(r.id());
            return null;
        });

        s.route("PUT", "users/{id}/follow", r -> {
            int me = other(st, r);
            st.followeesOf(me).add(r.id());
            return null;
        });
        s.route("DELETE", "users/{id}/follow", r -> {
            st.followeesOf(r.me()).remove(r.id());
            return null;
        });

        // users/{username}/profile shares the pattern: a key that is not a number is a username.
        s.route("GET", "users/{id}/profile", r -> {
            String key = r.params.get("id");
            if (!key.matches("\\d+")) {
                for (User u : st.users.values()) {
                    if (key.equals(u.username)) return st.userView(u.id, r.userId());
                }
                throw new ApiError(404, "not_found", "user " + key);
            }
            return st.userView(r.id(), r.userId());
        });
        s.route("GET", "users/{id}/questions", r -> {
            int id = st.user(r.id()).id;
            return questions(st, r, id, r.userId());
        });
        s.route("GET", "self/questions", r -> {
            int me = r.me();
            return questions(st, r, me, me);
        });
        s.route("GET", "users/{id}/answers", r -> {
            int id = st.user(r.id()).id;
            Answers out = new Answers();
            out.answers = page(r, newest(st.answers.values(), a -> a.author.id == id, a -> a.id),
                    a -> st.answerView(a, r.userId()));
            return out;
        });
        s.route("GET", "users/{id}/followees", r -> {
            int id = st.user(r.id()).id;
            Users out = new Users();
            out.users = page(r, newest(st.followeesOf(id), u -> true, u -> u), u -> st.userView(u, r.userId()));
            return out;
        });
        s.route("GET", "users/{id}/followers", r -> {
            int id = st.user(r.id()).id;
            Users out = new Users();
            out.users = page(r, newest(st.users.keySet(), u -> st.followeesOf(u).contains(id), u -> u),
                    u -> st.userView(u, r.userId()));
            return out;
        });

        s.route("GET", "thumbs/{namespace}", r -> {
            int me = r.me();
            String name = r.params.get("namespace");
            if (!name.equals("answer") && !name.equals("article")) {
                throw new ApiError(400, "bad_namespace", "no thumbs of " + name);
            }
            Namespace ns = Namespace.valueOf(name);
            Collection<Integer> items = ns == Namespace.answer ? st.answers.keySet() : st.articles.keySet();
            Thumbs out = new Thumbs();
            out.thumbs = page(r, newest(items, i -> st.thumbers(ns.name(), i).contains(me), i -> i), i -> {
                Thumb t = new Thumb();
                t.id = i;
                t.namespace = ns;
                t.author = st.userView(me, me);
                if (ns == Namespace.answer) t.answer = st.answerView(i, me);
                else t.article = st.articleView(i, me);
                return t;
            });
            return out;
        });

        s.route("GET", "points/types", r -> {
            int me = r.me();
            PointTypes out = new PointTypes();
            out.pointTypes = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("point_types")) {
                PointType t = st.gson.fromJson(e, PointType.class);
                t.counts = 0;
                t.points = 0;
                for (Point p : points(st, seed, me, t.slug)) {
                    t.counts++;
                    t.points += p.delta;
                }
                t.countsStr = String.valueOf(t.counts);
                out.pointTypes.add(t);
            }
            return out;
        });
        s.route("GET", "points/{point_type}", r -> {
            int me = r.me();
            String slug = r.params.get("point_type");
            boolean known = false;
            for (JsonElement e : seed.getAsJsonArray("point_types")) {
                known |= slug.equals(e.getAsJsonObject().get("slug").getAsString());
            }
            if (!known) throw new ApiError(404, "not_found", "point type " + slug);
            Points out = new Points();
            out.points = points(st, seed, me, slug);
            out.points.sort(Comparator.comparing((Point p) -> p.createdAt).reversed());
            return out;
        });
    }

    /** The caller, who acts on another user that exists. */
    private static int other(Store st, Req r) {
        int me = r.me();
        st.user(r.id());
        if (r.id() == me) throw new ApiError(400, "self", "not on yourself");
        return me;
    }

    private static UserSettings settingsOf(Store st, int me) {
        return st.settings.computeIfAbsent(me, k -> {
            UserSettings u = new UserSettings();
            u.pushSettings = new UserSettingsPush();
            u.pushSettings.setAllChecked(true);
            return u;
        });
    }

    private static Questions questions(Store st, Req r, int author, Integer viewer) {
        Questions out = new Questions();
        out.questions = page(r, newest(st.questions.values(), q -> q.author.id == author, q -> q.id),
                q -> st.questionView(q, viewer));
        return out;
    }

    private static Users users(Store st, Collection<Integer> ids, int me) {
        Users out = new Users();
        out.users = new ArrayList<>();
        for (int id : newest(ids, u -> true, u -> u)) out.users.add(st.userView(id, me));
        return out;
    }

    /** The ids of the items that pass, highest (newest) first. */
    private static <T> List<Integer> newest(Collection<T> items, Predicate<T> test, Function<T, Integer> id) {
        List<Integer> out = new ArrayList<>();
        for (T t : items) if (test.test(t)) out.add(id.apply(t));
        out.sort(Comparator.reverseOrder());
        return out;
    }

    private static <T> List<T> page(Req r, List<Integer> ids, Function<Integer, T> view) {
        List<T> out = new ArrayList<>();
        for (int id : Store.page(ids, r.q("page", 1), r.q("per_page", 10))) out.add(view.apply(id));
        return out;
    }

    private static List<Point> points(Store st, JsonObject seed, int me, String slug) {
        List<Point> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("points")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user").getAsInt() == me && slug.equals(o.get("type").getAsString())) {
                out.add(st.gson.fromJson(o, Point.class));
            }
        }
        return out;
    }
}
