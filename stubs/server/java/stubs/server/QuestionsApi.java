// Part of the replacement REST server (see ReplacementServer): questions, answers, product/web
// links, thumbs, comments and the three searches.
package stubs.server;

import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Articles;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.bizz.Comments;
import com.lanvivik.android.models.bizz.Keywords;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.bizz.LinkBuy;
import com.lanvivik.android.models.bizz.LinkBuyProvider;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.Users;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.models.settings.ArticleStatus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QuestionsApi {

    /** This server's own affiliate id, handed to the trade SDK with each shop item. */
    static final String TAOKE_PID = "replacement-pid";
    private static final Pattern ITEM_ID = Pattern.compile("(?:^|&)id=(\\d+)");

    private final Store st;
    /** Links checked through answers/links, by id. */
    private final Map<Integer, Link> links = new HashMap<>();

    private QuestionsApi(Store st) {
        this.st = st;
    }

    static void register(ReplacementServer s) {
        QuestionsApi api = new QuestionsApi(s.store);
        Store st = s.store;
        s.route("GET", "questions/{id}", r -> st.questionView(r.id(), r.userId()));
        s.route("DELETE", "questions/{id}", r -> {
            Question q = st.question(r.id());
            if (q.author.id != r.me()) throw new ReplacementServer.ApiError(403, "forbidden", "not your question");
            for (Answer a : new ArrayList<>(st.answers.values())) if (a.question.id.equals(q.id)) api.removeAnswer(a.id);
            st.questions.remove(q.id);
            st.subscriptions.remove(q.id);
            return null;
        });
        s.route("GET", "questions/{id}/answers", r -> {
            int qid = st.question(r.id()).id;
            List<Answer> list = new ArrayList<>();
            for (Answer a : st.answers.values()) if (a.question.id == qid) list.add(st.answerView(a.id, r.userId()));
            list.sort(Comparator.comparing((Answer a) -> -a.counters.thumbs)
                    .thenComparing(a -> a.createdAt, Comparator.reverseOrder()));
            Answers out = new Answers();
            out.answers = Store.page(list, r.q("page", 1), r.q("per_page", 10));
            return out;
        });
        s.route("POST", "questions/{id}/answers", r -> {
            Question q = st.question(r.id());
            Answer a = new Answer();
            a.id = st.nextId();
            a.question = new Question();
            a.question.id = q.id;
            a.author = new User();
            a.author.id = r.me();
            a.status = "published";
            a.createdAt = new Date();
            api.fill(a, r.body(Answer.class).body, null);
            st.answers.put(a.id, a);
            return st.answerView(a.id, a.author.id);
        });
        s.route("GET", "questions/{id}/related", r -> {
            Question q = st.question(r.id());
            String words = q.adjective + q.noun;
            Map<Question, Integer> shared = new HashMap<>();
            for (Question other : st.questions.values()) {
                int n = (int) (other.adjective + other.noun).chars().distinct().filter(c -> words.indexOf(c) >= 0).count();
                if (!other.id.equals(q.id) && n > 0) shared.put(other, n);
            }
            List<Question> ranked = new ArrayList<>(shared.keySet());
            ranked.sort(Comparator.comparing((Question o) -> -shared.get(o))
                    .thenComparing(o -> o.createdAt, Comparator.reverseOrder()));
            return api.questions(ranked, r.userId());
        });
        s.route("PUT", "questions/{id}/subscribe", r -> {
            st.wanters(st.question(r.id()).id).add(r.me());
            return null;
        });
        s.route("DELETE", "questions/{id}/subscribe", r -> {
            st.wanters(st.question(r.id()).id).remove(r.me());
            return null;
        });
        s.route("GET", "answers/{id}", r -> st.answerView(r.id(), r.userId()));
        s.route("POST", "answers/{id}", r -> {
            Answer a = st.answer(r.id());
            if (a.author.id != r.me()) throw new ReplacementServer.ApiError(403, "forbidden", "not your answer");
            api.fill(a, r.body(Answer.class).body, a.body);
            return st.answerView(a.id, a.author.id);
        });
        s.route("DELETE", "answers/{id}", r -> {
            Answer a = st.answer(r.id());
            int me = r.me();
            if (a.author.id != me && st.question(a.question.id).author.id != me) {
                throw new ReplacementServer.ApiError(403, "forbidden", "not your answer or question");
            }
            api.removeAnswer(a.id);
            return null;
        });
        s.route("POST", "answers/links", r -> {
            r.me();
            Link link = check(st, r.body(Link.class).url);
            api.links.put(link.id, link);
            return link;
        });
        s.route("PUT", "thumbs/{namespace}/{id}", r -> {
            st.thumbers(api.target(r), r.id()).add(r.me());
            return null;
        });
        s.route("DELETE", "thumbs/{namespace}/{id}", r -> {
            st.thumbers(api.target(r), r.id()).remove(r.me());
            return null;
        });
        s.route("GET", "comments/{namespace}/{id}", r -> {
            List<Comment> newestFirst = new ArrayList<>();
            for (Comment c : st.commentsOf(api.target(r), r.id())) {
                Comment view = st.copy(c, Comment.class);
                view.author = st.userView(c.author.id, r.userId());
                newestFirst.add(0, view);
            }
            Comments out = new Comments();
            out.comments = Store.page(newestFirst, r.q("page", 1), r.q("per_page", 10));
            return out;
        });
        s.route("POST", "comments/{namespace}/{id}", r -> {
            String ns = api.target(r);
            Comment c = new Comment();
            c.body = r.body(Comment.class).body;
            if (c.body == null || c.body.trim().isEmpty()) throw new ReplacementServer.ApiError(400, "empty_comment", "write something");
            c.id = st.nextId();
            c.createdAt = new Date();
            c.author = new User();
            c.author.id = r.me();
            st.commentsOf(ns, r.id()).add(c);
            Comment view = st.copy(c, Comment.class);
            view.author = st.userView(c.author.id, c.author.id);
            return view;
        });
        s.route("POST", "questions/search", r -> {
            String kw = keywords(r);

            List<Question> found = new ArrayList<>();
            for (Question q : st.questions.values()) {
                StringBuilder text = new StringBuilder(text(q.adjective, q.noun, q.abs));
                if (q.body != null) for (BodyItem b : q.body) if (b != null && b.text != null) text.append(' ').append(b.text);
                if (!kw.isEmpty() && text.toString().toLowerCase().contains(kw)) found.add(q);
            }
            found.sort(Comparator.comparing((Question q) -> q.createdAt, Comparator.reverseOrder()));
            return api.questions(Store.page(found, r.q("page", 1), r.q("per_page", 10)), r.userId());
        });
        s.route("POST", "articles/search", r -> {
            String kw = keywords(r);
            List<Article> found = new ArrayList<>();
            for (Article a : st.articles.values()) {
                if (a.status != ArticleStatus.deleted && !kw.isEmpty() && text(a.title, a.abs).toLowerCase().contains(kw)) {
                    found.add(st.articleView(a.id, r.userId()));
                }
            }
            found.sort(Comparator.comparing((Article a) -> a.createdAt, Comparator.reverseOrder()));
            Articles out = new Articles();
            out.articles = Store.page(found, r.q("page", 1), r.q("per_page", 10));
            return out;
        });
        s.route("POST", "users/search", r -> {
            String kw = keywords(r);
            List<User> found = new ArrayList<>();
            for (User u : st.users.values()) {
                if (!kw.isEmpty() && text(u.name, u.username).toLowerCase().contains(kw)) found.add(st.userView(u.id, r.userId()));
            }
            Users out = new Users();
            out.users = Store.page(found, r.q("page", 1), r.q("per_page", 10));
            return out;
        });
    }

    /** The search's keywords, trimmed and in lower case; blank ones match nothing (an empty page). */
    private static String keywords(ReplacementServer.Req r) {
        String kw = r.body(Keywords.class).keywords;
        if (kw == null) throw new ReplacementServer.ApiError(400, "no_keywords", "keywords missing");
        return kw.trim().toLowerCase();
    }

    private static String text(String... parts) {
        StringBuilder out = new StringBuilder();
        for (String p : parts) if (p != null) out.append(p).append(' ');
        return out.toString();
    }

    private Questions questions(List<Question> list, Integer me) {
        Questions out = new Questions();
        out.questions = new ArrayList<>();
        for (Question q : list) out.questions.add(st.questionView(q.id, me));
        return out;
    }

    /** The namespace of a thumb or comment, once its item is known to exist. */
    private String target(ReplacementServer.Req r) {
        String ns = r.params.get("namespace");
        if ("answer".equals(ns)) st.answer(r.id());
        else if ("article".equals(ns)) st.article(r.id());
        else throw new ReplacementServer.ApiError(404, "not_found", "namespace " + ns);
        return ns;
    }

    private void removeAnswer(int id) {
        st.answers.remove(id);
        st.thumbs.remove("answer:" + id);
        st.comments.remove("answer:" + id);
    }

    /**
     * Sets an answer's body from what the client sent: empty entries dropped, uploaded photos
     * kept by fid (or the URL they already have), links looked up by their id among the checked
     * links and the answer's earlier body; then its abstract and photos from that body.
     */
    private void fill(Answer a, List<BodyItem> sent, List<BodyItem> before) {
        List<BodyItem> body = new ArrayList<>();
        for (BodyItem item : sent == null ? Collections.<BodyItem>emptyList() : sent) {
            if (item == null || item.type == null) continue;
            if (item.type == ArticleBodyType.text && (item.text == null || item.text.trim().isEmpty())) continue;
            if (item.type == ArticleBodyType.photo && item.photo == null) continue;
            if (item.type == ArticleBodyType.link) item.link = link(item.link, before);
            body.add(item);
        }
        if (body.isEmpty()) throw new ReplacementServer.ApiError(400, "empty_answer", "the answer has no content");
        a.body = body;
        a.abs = null;
        a.photos = new ArrayList<>();
        for (BodyItem item : body) {
            if (item.type == ArticleBodyType.text && a.abs == null) a.abs = item.text;
            if (item.type == ArticleBodyType.photo) a.photos.add(st.photoUrl(item.photo));
        }
        a.updatedAt = new Date();
    }

    private Link link(Link sent, List<BodyItem> before) {
        Integer id = sent == null ? null : sent.id;
        if (links.containsKey(id)) return links.get(id);
        if (before != null) {
            for (BodyItem b : before) if (b.link != null && b.link.id != null && b.link.id.equals(id)) return b.link;
        }
        throw new ReplacementServer.ApiError(400, "unknown_link", "link " + id + " was not checked");
    }

    /**
     * A web address as a link (an answer's or an article's): Taobao and Tmall item pages get their
     * buy block, any other http(s) address its domain; anything else is not supported (400).
     */
    static Link check(Store st, String url) {
        String u = url == null ? "" : url.trim();
        if (!u.contains("://")) u = "http://" + u;
        URI uri;
        try {
            uri = new URI(u);
        } catch (URISyntaxException e) {
            throw unsupported(url);
        }
        String host = uri.getHost();
        if (!u.matches("(?i)https?://.*") || host == null || !host.contains(".")) throw unsupported(url);
        Link link = new Link();
        link.id = st.nextId();
        link.url = u;
        link.domain = host.toLowerCase();
        Matcher item = ITEM_ID.matcher(uri.getRawQuery() == null ? "" : uri.getRawQuery());
        boolean tmall = link.domain.endsWith("tmall.com");
        if ((tmall || link.domain.endsWith("taobao.com")) && item.find()) {
            LinkBuyProvider p = new LinkBuyProvider();
            p.slug = tmall ? "tmall" : "taobao";
            p.domain = tmall ? "tmall.com" : "taobao.com";
            p.name = tmall ? "天猫" : "淘宝";
            p.assocID = TAOKE_PID;
            link.linkBuy = new LinkBuy();
            link.linkBuy.itemID = item.group(1);
            link.linkBuy.title = p.name + " " + item.group(1);
            link.linkBuy.url = u;
            link.linkBuy.provider = p;
        }
        return link;
    }

    private static ReplacementServer.ApiError unsupported(String url) {
        return new ReplacementServer.ApiError(400, "link_not_supported", "not a supported web link: " + url);
    }
}
