// Part of the replacement REST server (see ReplacementServer): shares (one trace code per user and
// item), spam reports and feedback, each stored as it arrives; and the short-url path of the Weibo
// API that SinaShareActivity calls, whose base (the setting weibo.api.url) ReplacementServer points here.
package stubs.server;

import com.lanvivik.android.models.bizz.Feedback;
import com.lanvivik.android.models.bizz.Spam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SupportApi {

    /** What the newest server of this class loader stored here (tests read it). */
    public static SupportApi last;

    /** "user:namespace:item id" -> the trace code handed out for it */
    public final Map<String, String> shares = new HashMap<>();
    /** "user:namespace:item id" -> the user's report on it */
    public final Map<String, Spam> spams = new HashMap<>();
    /** user id -> the feedback texts they sent, oldest first */
    public final Map<Integer, List<String>> feedbacks = new HashMap<>();
    /** short code -> the long URL it stands for */
    public final Map<String, String> shortUrls = new LinkedHashMap<>();

    private final Random random = new Random();

    static void register(ReplacementServer s) {
        SupportApi api = new SupportApi();
        last = api;
        Store st = s.store;

        s.route("POST", "shares/{namespace}/{item_id}", r -> {
            String key = r.me() + ":" + item(st, r, false);
            String code = api.shares.get(key);
            if (code == null) {
                do code = Long.toString(api.random.nextLong() & Long.MAX_VALUE, 36);
                while (api.shares.containsValue(code));
                api.shares.put(key, code);
            }
            return Collections.singletonMap("trace_code", code);
        });
        s.route("POST", "spams/{namespace}/{item_id}", r -> {
            String key = r.me() + ":" + item(st, r, true);
            Spam spam = r.body(Spam.class);
            if (spam.spamReason == null) {
                throw new ReplacementServer.ApiError(400, "bad_reason", "reason_type is missing or unknown");
            }
            api.spams.put(key, spam);
            return null;
        });
        s.route("POST", "feedbacks", r -> {
            Feedback feedback = r.body(Feedback.class);
            if (feedback.body == null || feedback.body.trim().isEmpty()) {
                throw new ReplacementServer.ApiError(400, "empty_feedback", "body is empty");
            }
            api.feedbacks.computeIfAbsent(r.me(), k -> new ArrayList<>()).add(feedback.body);
            return feedback;
        });
        s.route("GET", "short_url/shorten.json", r -> {
            String longUrl = r.query.get("url_long");
            if (longUrl == null || !longUrl.matches("https?://.+")) {
                throw new ReplacementServer.ApiError(400, "bad_url", "url_long is missing or not a URL");
            }
            String code = keyOf(api.shortUrls, longUrl);
            if (code == null) {
                code = Integer.toString(api.shortUrls.size() + 1, 36);
                api.shortUrls.put(code, longUrl);
            }
            Map<String, Object> url = new LinkedHashMap<>();
            url.put("url_short", s.baseUrl() + "short_url/" + code);
            url.put("url_long", longUrl);
            return Collections.singletonMap("urls", Collections.singletonList(url));
        });
    }

    /** "namespace:item id" of the path's item; a missing item answers 404. */
    private static String item(Store st, ReplacementServer.Req r, boolean users) {
        String ns = r.params.get("namespace");
        int id = r.intParam("item_id");
        if ("article".equals(ns)) st.article(id);
        else if ("question".equals(ns)) st.question(id);
        else if ("answer".equals(ns)) st.answer(id);
        else if (users && "user".equals(ns)) st.user(id);
        else throw new ReplacementServer.ApiError(404, "not_found", ns + " " + id);
        return ns + ":" + id;
    }

    private static <K, V> K keyOf(Map<K, V> map, V value) {
        for (Map.Entry<K, V> e : map.entrySet()) if (e.getValue().equals(value)) return e.getKey();
        return null;
    }
}
