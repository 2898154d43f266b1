// Part of the replacement REST server (see ReplacementServer): asking and editing a question,
// writing, reading, editing and deleting an article, a user's articles and an article's thumbers.
// Bodies arrive with photo fids (or the URLs served earlier) and are stored with fids.
package stubs.server;

import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Articles;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.Thumb;
import com.lanvivik.android.models.bizz.Thumbs;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.models.settings.ArticleStatus;
import com.lanvivik.android.models.settings.EditorStatus;
import com.lanvivik.android.models.settings.Namespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ArticlesApi {

    static void register(ReplacementServer s) {
        Store st = s.store;

        s.route("POST", "questions", r -> {
            int me = r.me();
            Question q = new Question();
            q.id = st.nextId();
            q.author = ref(me);
            q.createdAt = new Date();
            q.status = EditorStatus.published;
            fill(st, q, r.body(Question.class));
            st.questions.put(q.id, q);
            return st.questionView(q.id, me);
        });
        s.route("POST", "questions/{id}", r -> {
            int me = r.me();
            Question q = st.question(r.id());
            if (q.author.id != me) throw new ReplacementServer.ApiError(403, "forbidden", "not your question");
            fill(st, q, r.body(Question.class));
            return st.questionView(q.id, me);
        });

        s.route("POST", "articles", r -> {
            int me = r.me();
            Article a = new Article();
            a.id = st.nextId();
            a.author = ref(me);
            a.createdAt = new Date();
            a.status = ArticleStatus.ok;
            fill(st, a, r.body(Article.class));
            st.articles.put(a.id, a);
            return st.articleView(a.id, me);
        });
        s.route("GET", "articles/{id}", r -> {
            Article view = st.articleView(r.id(), r.userId());
            view.counters.reads = reads(st).merge(view.id, 1, Integer::sum);
            return view;
        });
        s.route("POST", "articles/{id}", r -> {
            Article a = mine(st, r);
            fill(st, a, r.body(Article.class));
            return st.articleView(a.id, r.me());
        });
        s.route("DELETE", "articles/{id}", r -> {
            st.articles.remove(mine(st, r).id);
            return null;
        });

        s.route("GET", "users/{id}/articles", r -> {
            int id = st.user(r.id()).id;
            List<Article> list = new ArrayList<>();
            for (Article a : st.articles.values()) if (a.author.id == id) list.add(a);
            list.sort((x, y) -> y.createdAt.compareTo(x.createdAt));
            Articles out = new Articles();
            out.articles = new ArrayList<>();
            for (Article a : Store.page(list, r.q("page", 1), r.q("per_page", 10))) {
                out.articles.add(st.articleView(a.id, r.userId()));
            }
            return out;
        });
        s.route("GET", "thumbs/article/{id}", r -> {
            int id = st.article(r.id()).id;
            List<Integer> users = new ArrayList<>(st.thumbers("article", id));
            Collections.reverse(users);
            Thumbs out = new Thumbs();
            out.thumbs = new ArrayList<>();
            for (int u : Store.page(users, r.q("page", 1), r.q("per_page", 10))) {
                Thumb t = new Thumb();
                t.namespace = Namespace.article;
                t.author = st.userView(u, r.userId());
                out.thumbs.add(t);
            }
            return out;
        });
    }

    /** How often each article was read. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, Integer> reads(Store st) {
        return (Map<Integer, Integer>) st.areas.computeIfAbsent("articles", k -> new HashMap<Integer, Integer>());
    }

    private static User ref(int id) {
        User u = new User();
        u.id = id;
        return u;
    }

    private static Article mine(Store st, ReplacementServer.Req r) {
        Article a = st.article(r.id());
        if (a.author.id != r.me()) throw new ReplacementServer.ApiError(403, "forbidden", "not your article");
        return a;
    }

    private static void fill(Store st, Question q, Question in) {
        q.adjective = in.adjective;
        q.noun = in.noun;
        q.body = body(st, in.body);
        q.abs = abstractOf(q.body);
        q.photos = photos(st, q.body);
        q.coverURL = q.photos.isEmpty() ? null : fid(st, q.photos.get(0));
        q.updatedAt = new Date();
    }

    private static void fill(Store st, Article a, Article in) {
        a.title = in.title;
        a.coverURL = fid(st, in.coverURL);
        a.body = body(st, in.body);
        a.abs = abstractOf(a.body);
        a.photos = photos(st, a.body);
        a.updatedAt = new Date();
    }

    /**
     * The body as stored: no empty entries, photos as fids, links checked as an answer's are (see
     * QuestionsApi.check), keeping an id they already have.
     */
    private static List<BodyItem> body(Store st, List<BodyItem> in) {
        List<BodyItem> out = new ArrayList<>();
        if (in == null) return out;
        for (BodyItem item : in) {
            if (item == null || item.type == null) continue;
            if (item.type == ArticleBodyType.photo) item.photo = fid(st, item.photo);
            if (item.type == ArticleBodyType.link) {
                if (item.link == null || item.link.url == null) {
                    throw new ReplacementServer.ApiError(400, "bad_link", "a link item needs a url");
                }
                Link link = QuestionsApi.check(st, item.link.url);
                if (item.link.id != null) link.id = item.link.id;
                item.link = link;
            }
            out.add(item);
        }
        return out;
    }

    /** A URL this server gave for a stored photo goes back to its fid; anything else stays. */
    private static String fid(Store st, String photo) {
        String prefix = st.baseUrl + "photos/";
        return photo != null && photo.startsWith(prefix) ? photo.substring(prefix.length()) : photo;
    }

    private static String abstractOf(List<BodyItem> body) {
        for (BodyItem item : body) {
            if (item.type == ArticleBodyType.text && item.text != null && !item.text.trim().isEmpty()) {
                return item.text.trim();
            }
        }
        return "";
    }

    private static List<String> photos(Store st, List<BodyItem> body) {
        List<String> out = new ArrayList<>();
        for (BodyItem item : body) if (item.type == ArticleBodyType.photo) out.add(st.photoUrl(item.photo));
        return out;
    }
}
