// Part of the replacement REST server (see ReplacementServer): the in-memory data it answers from,
// seeded at start from seed.json, with the paging rules every list endpoint shares.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.AnswerCounters;
import com.lanvivik.android.models.bizz.AnswerMine;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.ArticleCounters;
import com.lanvivik.android.models.bizz.ArticleMine;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.QuestionCounters;
import com.lanvivik.android.models.bizz.QuestionMine;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.UserCounters;
import com.lanvivik.android.models.bizz.UserMine;
import com.lanvivik.android.models.bizz.UserSettings;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class Store {

    public final Gson gson;
    /** The seed data, for the sections that an endpoint reads as it is. */
    public final JsonObject seed;
    public String baseUrl = "";

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, String> passwords = new HashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Set<String> expiredTokens = new HashSet<>();
    public final Map<Integer, Question> questions = new LinkedHashMap<>();
    public final Map<Integer, Answer> answers = new LinkedHashMap<>();
    public final Map<Integer, Article> articles = new LinkedHashMap<>();
    /** follower id -> the ids of the users they follow */
    public final Map<Integer, Set<Integer>> followees = new HashMap<>();
    public final Map<String, byte[]> photos = new HashMap<>();
    /** "namespace:item id" -> the ids of the users who thumbed it */
    public final Map<String, Set<Integer>> thumbs = new HashMap<>();
    /** question id -> the ids of the users who want it */
    public final Map<Integer, Set<Integer>> subscriptions = new HashMap<>();
    /** "namespace:item id" -> its comments, oldest first */
    public final Map<String, List<Comment>> comments = new HashMap<>();
    /** user id -> the ids of the users they block */
    public final Map<Integer, Set<Integer>> blocks = new HashMap<>();
    /** mobile number -> the last SMS code sent to it */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** area name -> that area's own state (a small object of its Api file) */
    public final Map<String, Object> areas = new HashMap<>();
    /** user id -> their settings (watermark and push flags) */
    public final Map<Integer, UserSettings> settings = new HashMap<>();
    private int lastId = 1000;

    Store(Gson gson) {
        this.gson = gson;
        this.seed = new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        load();
    }

    /** Forgets everything stored since the start and loads the seed data again. */
    public synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(users, passwords, tokens, questions, answers, articles, followees,
                photos, thumbs, subscriptions, comments, blocks, smsCodes, areas, settings)) {
            m.clear();
        }
        expiredTokens.clear();
        lastId = 1000;
        load();
    }

    private void load() {
        for (JsonElement e : list("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.id, u);
            passwords.put(u.id, e.getAsJsonObject().get("password").getAsString());
        }
        for (JsonElement e : list("questions")) put(questions, gson.fromJson(e, Question.class).id, e, Question.class);
        for (JsonElement e : list("answers")) put(answers, gson.fromJson(e, Answer.class).id, e, Answer.class);
        for (JsonElement e : list("articles")) put(articles, gson.fromJson(e, Article.class).id, e, Article.class);
    }

    private <T> void put(Map<Integer, T> map, Integer id, JsonElement e, Class<T> type) {
        map.put(id, gson.fromJson(e, type));
    }

    /** An area's own seed data, from seed-NAME.json beside seed.json. */
    public JsonObject seedOf(String name) {
        return new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/seed-" + name + ".json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public JsonArray list(String section) {
        return seed.has(section) ? seed.getAsJsonArray(section) : new JsonArray();
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    /** A deep copy, so that what an answer fills in for one caller never changes what is stored. */
    public <T> T copy(T obj, Class<T> type) {
        return obj == null ? null : gson.fromJson(gson.toJson(obj), type);
    }

    /** A new bearer token for the user. */
    public String issueToken(int userId) {
        String token = "t" + nextId() + "-" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        tokens.put(token, userId);
        return token;
    }

    public User user(int id) {
        User u = users.get(id);
        if (u == null) throw new ReplacementServer.ApiError(404, "not_found", "user " + id);
        return u;
    }

    public Set<Integer> followeesOf(int userId) {
        return followees.computeIfAbsent(userId, k -> new HashSet<>());
    }

    public Set<Integer> thumbers(String namespace, int itemId) {
        return thumbs.computeIfAbsent(namespace + ":" + itemId, k -> new java.util.LinkedHashSet<>());
    }

    public Set<Integer> wanters(int questionId) {
        return subscriptions.computeIfAbsent(questionId, k -> new HashSet<>());
    }

    public List<Comment> commentsOf(String namespace, int itemId) {
        return comments.computeIfAbsent(namespace + ":" + itemId, k -> new ArrayList<>());
    }

    public Question question(int id) {
        Question q = questions.get(id);
        if (q == null) throw new ReplacementServer.ApiError(404, "not_found", "question " + id);
        return q;
    }

    public Answer answer(int id) {
        Answer a = answers.get(id);
        if (a == null) throw new ReplacementServer.ApiError(404, "not_found", "answer " + id);
        return a;
    }

    public Article article(int id) {
        Article a = articles.get(id);
        if (a == null) throw new ReplacementServer.ApiError(404, "not_found", "article " + id);
        return a;
    }

    /** A user as the caller sees them: counters and the caller's own flags computed now. */
    public User userView(int id, Integer me) {
        User u = copy(user(id), User.class);
        u.avatarURL = photoUrl(u.avatarURL);
        u.vip = Boolean.TRUE.equals(u.vip);
        u.staff = Boolean.TRUE.equals(u.staff);
        UserCounters c = new UserCounters();
        c.questions = count(questions.values(), q -> q.author.id == id);
        c.answers = count(answers.values(), a -> a.author.id == id);
        c.articles = count(articles.values(), a -> a.author.id == id);
        c.thumbs = count(thumbs.values(), set -> set.contains(id));
        c.totalGotThumbs = 0;
        for (Answer a : answers.values()) if (a.author.id == id) c.totalGotThumbs += thumbers("answer", a.id).size();
        for (Article a : articles.values()) if (a.author.id == id) c.totalGotThumbs += thumbers("article", a.id).size();
        c.followees = followeesOf(id).size();
        c.followers = count(followees.values(), set -> set.contains(id));
        u.userCounters = c;
        u.mine = new UserMine();
        u.mine.following = me != null && followeesOf(me).contains(id);
        u.mine.followed = me != null && followeesOf(id).contains(me);
        u.mine.blocking = me != null && blocks.computeIfAbsent(me, k -> new HashSet<>()).contains(id);
        return u;
    }

    public Question questionView(int id, Integer me) {
        Question q = copy(question(id), Question.class);
        q.author = userView(q.author.id, me);
        photoUrls(q.body);
        q.coverURL = photoUrl(q.coverURL);
        q.counters = new QuestionCounters();
        q.counters.answers = count(answers.values(), a -> a.question.id == id);
        q.counters.subscriptions = wanters(id).size();
        q.counters.reads = 0;
        q.counters.favorites = 0;
        q.counters.photos = q.photos == null ? 0 : q.photos.size();
        q.mine = new QuestionMine();
        q.mine.subscribed = me != null && wanters(id).contains(me);
        return q;
    }

    public Answer answerView(int id, Integer me) {
        Answer a = copy(answer(id), Answer.class);
        a.author = userView(a.author.id, me);
        a.question = questionView(a.question.id, me);
        photoUrls(a.body);
        a.counters = new AnswerCounters();
        a.counters.thumbs = thumbers("answer", id).size();
        a.counters.comments = commentsOf("answer", id).size();
        a.counters.reads = 0;
        a.counters.favorites = 0;
        a.counters.photos = a.photos == null ? 0 : a.photos.size();
        a.mine = new AnswerMine();
        a.mine.thumbed = me != null && thumbers("answer", id).contains(me);
        return a;
    }

    public Article articleView(int id, Integer me) {
        Article a = copy(article(id), Article.class);
        a.author = userView(a.author.id, me);
        a.selected = Boolean.TRUE.equals(a.selected);
        photoUrls(a.body);
        a.coverURL = photoUrl(a.coverURL);
        a.counters = new ArticleCounters();
        a.counters.thumbs = thumbers("article", id).size();
        a.counters.comments = commentsOf("article", id).size();
        a.counters.reads = 0;
        a.counters.favorites = 0;
        a.counters.photos = a.photos == null ? 0 : a.photos.size();
        a.mine = new ArticleMine();
        a.mine.thumbed = me != null && thumbers("article", id).contains(me);
        return a;
    }

    private void photoUrls(List<BodyItem> body) {
        if (body != null) for (BodyItem item : body) item.photo = photoUrl(item.photo);
    }

    static <T> int count(Iterable<T> items, java.util.function.Predicate<T> test) {
        int n = 0;
        for (T t : items) if (test.test(t)) n++;
        return n;
    }

    /** A stored photo's fid becomes its URL; anything else (an earlier URL) stays as it is. */
    public String photoUrl(String fidOrUrl) {
        return fidOrUrl != null && photos.containsKey(fidOrUrl) ? baseUrl + "photos/" + fidOrUrl : fidOrUrl;
    }

    /**
     * Cursor paging over a list sorted newest first: since_id keeps the items newer than it,
     * max_id the items older than it (both bounds exclusive), count caps the size.
     */
    public static <T> List<T> cursor(List<T> newestFirst, Function<T, Integer> id,
                                     Integer sinceId, Integer maxId, Integer count) {
        List<T> out = new ArrayList<>();
        for (T t : newestFirst) {
            int i = id.apply(t);
            if ((sinceId == null || i > sinceId) && (maxId == null || i < maxId)) out.add(t);
        }
        int n = count == null ? 20 : count;
        return new ArrayList<>(out.subList(0, Math.min(n, out.size())));
    }

    /** page/per_page paging; pages are numbered from 1. */
    public static <T> List<T> page(List<T> list, int page, int perPage) {
        int from = Math.max(0, (page - 1) * perPage);
        if (perPage <= 0 || from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage)));
    }
}
