// Stand-in for the app's REST server, which can't be had here: a small in-memory server on
// 127.0.0.1 that answers the endpoints the app's managers call, computing every answer from what
// it stores (seeded from seed.json). Tests and the start command run it in-process and point the
// app at it through the system property api.base.url.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvivik.android.services.GsonUTCdateAdapter;
import com.lanvivik.android.services.httpbody.ErrorResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {

    public static final String PREFIX = "/v2/";

    /** One endpoint: answers the request, or returns null for an empty success (204). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An error reply: every non-2xx reply carries an ErrorResponse body. */
    public static class ApiError extends RuntimeException {
        final int status;
        final String code;

        public ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** Bytes served as they are (stored photos). */
    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final int literals;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            int lit = 0;
            for (String seg : path.split("/")) {
                if (re.length() > 0) re.append('/');
                if (seg.startsWith("{")) {
                    names.add(seg.substring(1, seg.length() - 1));
                    re.append("([^/]+)");
                } else {
                    lit++;
                    re.append(Pattern.quote(seg));
                }
            }
            this.literals = lit;
            this.pattern = Pattern.compile(re.toString());
        }
    }

    public final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonUTCdateAdapter()).create();
    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    public ReplacementServer(int port) throws IOException {
        store = new Store(gson);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        MetaApi.register(this);
        PhotosApi.register(this);
        AccountsApi.register(this);
        HomeApi.register(this);
        QuestionsApi.register(this);
        ArticlesApi.register(this);
        UsersApi.register(this);
        MessagesApi.register(this);
        SupportApi.register(this);
    }

    private static ReplacementServer shared;

    /**
     * The one server of this class loader (Robolectric gives each sandbox its own, together with
     * the app's ServiceGenerator): started on first use on 127.0.0.1 (port 0: a free one), and the
     * app pointed at it (api.base.url, and weibo.api.url for SinaShareActivity's short links).
     */
    public static synchronized ReplacementServer shared() {
        if (shared == null) {
            try {
                shared = new ReplacementServer(Integer.getInteger("server.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            shared.http.start();
            shared.store.baseUrl = shared.baseUrl();
        }
        // Each sandbox has its own server, but the settings are the process's: they point at the
        // server of the sandbox that asks (HostApp asks at the start of every test).
        System.setProperty("api.base.url", shared.baseUrl());
        System.setProperty("weibo.api.url", shared.baseUrl());
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            Req req = new Req(this, ex);
            Object result;
            synchronized (store) {
                result = dispatch(req, ex.getRequestURI().getRawPath());
            }
            if (result instanceof Raw) {
                out = ((Raw) result).bytes;
                type = ((Raw) result).type;
            } else if (result == null) {
                status = 204;
            } else {
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = error(e.status, e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = error(500, "server_error", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, status == 204 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (status != 204) os.write(out);
        }
    }

    private Object dispatch(Req req, String rawPath) throws Exception {
        if (!rawPath.startsWith(PREFIX)) throw new ApiError(404, "not_found", rawPath);
        String path = rawPath.substring(PREFIX.length());
        Route best = null;
        Matcher bestMatch = null;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (r.method.equals(req.method) && m.matches() && (best == null || r.literals > best.literals)) {
                best = r;
                bestMatch = m;
            }
        }
        if (best == null) throw new ApiError(404, "not_found", req.method + " " + path);
        for (int i = 0; i < best.names.size(); i++) {
            req.params.put(best.names.get(i), URLDecoder.decode(bestMatch.group(i + 1), "UTF-8"));
        }
        return best.handler.handle(req);
    }

    private byte[] error(int status, String code, String message) {
        ErrorResponse er = new ErrorResponse();
        er.statusCode = status;
        er.code = code;
        er.message = message;
        return gson.toJson(er).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** One request: path parameters, query, body and the signed-in user from the bearer token. */
    public static class Req {
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final String body;
        private final ReplacementServer server;
        private final String token;

        Req(ReplacementServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.method = ex.getRequestMethod();
            this.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            this.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        }

        public <T> T body(Class<T> type) {
            T t = server.gson.fromJson(body, type);
            if (t == null) throw new ApiError(400, "bad_request", "empty body");
            return t;
        }

        public int id() {
            return intParam("id");
        }

        public int intParam(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "not_found", name + " " + params.get(name));
            }
        }

        public Integer q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : Integer.valueOf(v);
        }

        public int q(String name, int dflt) {
            Integer v = q(name);
            return v == null ? dflt : v;
        }

        /** The signed-in user's id, or null on a public call without a valid token. */
        public Integer userId() {
            return token == null ? null : server.store.tokens.get(token);
        }

        /** The signed-in user's id; a missing, unknown or expired token answers 401. */
        public int me() {
            if (token != null && server.store.expiredTokens.contains(token)) {
                throw new ApiError(401, ErrorResponse.CODE_TOKEN_EXPIRED, "token expired");
            }
            Integer id = userId();
            if (id == null) throw new ApiError(401, "unauthorized", "sign in first");
            return id;
        }

        public String token() {
            return token;
        }
    }
}
