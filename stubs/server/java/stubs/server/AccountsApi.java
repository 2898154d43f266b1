// Part of the replacement REST server (see ReplacementServer): accounts (name and mobile checks, SMS
// codes, sign-up, login, Weibo and WeChat sign-in, token refresh) and the signed-in user's profile.
package stubs.server;

import com.google.gson.JsonObject;
import com.lanvivik.android.models.LoginID;
import com.lanvivik.android.models.MobileCode;
import com.lanvivik.android.models.Token;
import com.lanvivik.android.models.WechatID;
import com.lanvivik.android.models.WeiboID;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.WechatUser;
import com.lanvivik.android.models.bizz.WeiboUser;
import com.lanvivik.android.models.settings.UserGender;
import com.lanvivik.android.models.settings.UserStatus;
import com.lanvivik.android.services.httpbody.ReqLogin;
import com.lanvivik.android.services.httpbody.ReqSignup;
import com.lanvivik.android.services.httpbody.RspLogin;
import com.lanvivik.android.services.httpbody.RspSignup;
import com.lanvivik.android.services.httpbody.RspWechatLogin;
import com.lanvivik.android.services.httpbody.RspWeiboLogin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

import stubs.server.ReplacementServer.ApiError;

class AccountsApi {

    private static final SecureRandom random = new SecureRandom();

    static void register(ReplacementServer s) {
        Store st = s.store;
        s.route("POST", "accounts/check-username", r -> {
            checkUsername(st, r.body(LoginID.class).username);
            return new JsonObject();
        });
        s.route("POST", "accounts/check-mobile", r -> {
            checkMobile(st, r.body(LoginID.class).mobile);
            return new JsonObject();
        });
        s.route("POST", "accounts/send-mobile-code", r -> {
            String mobile = r.body(LoginID.class).mobile;
            if (mobile == null || !mobile.matches("1[0-9]{10}")) throw new ApiError(400, "invalid_mobile", "mobile");
            String code = String.format("%06d", random.nextInt(1000000));
            st.smsCodes.put(mobile, code);
            // The code is only printed and kept in the store, where a real server would deliver it
            // to the phone by SMS.
            System.out.println("SMS to " + mobile + ": " + code);
            return new JsonObject();
        });
        s.route("POST", "accounts/check-mobile-code", r -> {
            MobileCode mc = r.body(MobileCode.class);
            checkCode(st, mc.mobile, mc.mobileCode);
            return new JsonObject();
        });
        s.route("POST", "accounts/signup", r -> {
            ReqSignup req = r.body(ReqSignup.class);
            checkUsername(st, req.username);
            boolean thirdParty = req.weiboID != null || req.wechatID != null;
            if (req.mobile != null || !thirdParty) {
                checkMobile(st, req.mobile);
                checkCode(st, req.mobile, req.mobileCode);
            }
            if (!thirdParty && (req.password == null || req.password.length() < 6 || req.password.length() > 64)) {
                throw new ApiError(400, "invalid_password", "password must have 6 to 64 characters");
            }
            if (boundTo(st, req.weiboID, null) != null || boundTo(st, null, req.wechatID) != null) {
                throw new ApiError(400, "already_bound", "the third-party account has a user");
            }
            User u = new User();
            u.id = st.nextId();
            u.username = req.username;
            u.name = req.username;
            u.mobile = req.mobile;
            u.email = req.email;
            u.weibo = req.weiboID;
            u.wechat = req.wechatID;
            u.gender = UserGender.unknown;
            u.points = 0;
            u.status = UserStatus.ok;
            st.users.put(u.id, u);
            if (req.password != null) st.passwords.put(u.id, req.password);
            st.smsCodes.remove(req.mobile);
            RspSignup out = new RspSignup();
            out.token = st.issueToken(u.id);
            out.user = st.userView(u.id, u.id);
            return out;
        });
        s.route("POST", "accounts/login", r -> {
            ReqLogin req = r.body(ReqLogin.class);
            String id = req.loginId == null ? "" : URLDecoder.decode(req.loginId, "UTF-8");
            for (User u : st.users.values()) {
                if ((id.equalsIgnoreCase(u.username) || id.equals(u.mobile))
                        && req.password != null && req.password.equals(st.passwords.get(u.id))) {
                    RspLogin out = new RspLogin();
                    out.token = st.issueToken(u.id);
                    out.user = st.userView(u.id, u.id);
                    return out;
                }
            }
            throw new ApiError(400, "wrong_credentials", "wrong login id or password");
        });
        s.route("POST", "accounts/weibo-login", r -> {
            WeiboID req = r.body(WeiboID.class);
            // Only checks that the Weibo id and token are not empty; Weibo is never asked whether
            // the token belongs to that id, so any such pair signs in.
            if (empty(req.weiboID) || empty(req.accessToken)) throw new ApiError(400, "invalid_grant", "weibo id and token");
            RspWeiboLogin out = new RspWeiboLogin();
            User bound = boundTo(st, req.weiboID, null);
            if (bound != null) {
                out.token = st.issueToken(bound.id);
                out.user = st.userView(bound.id, bound.id);
            } else {
                WeiboUser wu = new WeiboUser();
                wu.idstr = req.weiboID;
                wu.id = req.weiboID.matches("[0-9]{1,18}") ? Long.valueOf(req.weiboID) : null;
                wu.screen_name = "微博用户" + tail(req.weiboID);
                wu.gender = "n";
                wu.avatarLarge = avatar(st, req.weiboID);
                out.weiboUser = wu;
            }
            return out;
        });
        s.route("POST", "accounts/wechat-login", r -> {
            WechatID req = r.body(WechatID.class);
            if (empty(req.authCode)) throw new ApiError(400, "invalid_grant", "auth code");
            // WeChat turns the sign-in's auth code into the account's union id.
            String unionid = "wx" + PhotosApi.md5(req.authCode.getBytes("UTF-8")).substring(0, 16);
            RspWechatLogin out = new RspWechatLogin();
            User bound = boundTo(st, null, unionid);
            if (bound != null) {
                out.token = st.issueToken(bound.id);
                out.user = st.userView(bound.id, bound.id);
            } else {
                WechatUser wu = new WechatUser();
                wu.unionid = unionid;
                wu.nickname = "微信用户" + tail(unionid);
                wu.headimgurl = avatar(st, unionid);
                out.wechatUser = wu;
            }
            return out;
        });
        s.route("POST", "accounts/refresh-token", r -> {
            // Answers 400, never 401: the app's authenticator would refresh again on a 401.
            Token old = r.body(Token.class);
            Integer userId = old.token == null ? null : st.tokens.get(old.token);
            if (userId == null) throw new ApiError(400, "invalid_token", "unknown token");
            st.expiredTokens.add(old.token);
            return new Token(st.issueToken(userId));
        });
        s.route("GET", "self/profile", r -> st.userView(r.me(), r.me()));
        s.route("POST", "self/profile", r -> {
            int me = r.me();
            User in = r.body(User.class);
            User u = st.user(me);
            if (in.name != null) u.name = in.name;
            if (in.avatarURL != null) u.avatarURL = in.avatarURL;
            if (in.coverURL != null) u.coverURL = in.coverURL;
            if (in.aboutMe != null) u.aboutMe = in.aboutMe;
            if (in.gender != null) u.gender = in.gender;
            if (in.location != null) u.location = in.location;
            if (in.country != null) u.country = in.country;
            if (in.birthday != null) u.birthday = in.birthday;
            return st.userView(me, me);
        });
    }

    private static void checkUsername(Store st, String username) {
        if (empty(username)) throw new ApiError(400, "invalid_username", "username is empty");
        for (User u : st.users.values()) {
            if (username.equalsIgnoreCase(u.username)) throw new ApiError(400, "username_taken", "username is taken");
        }
    }

    private static void checkMobile(Store st, String mobile) {
        if (mobile == null || !mobile.matches("1[0-9]{10}")) throw new ApiError(400, "invalid_mobile", "mobile");
        for (User u : st.users.values()) {
            if (mobile.equals(u.mobile)) throw new ApiError(400, "mobile_taken", "mobile is taken");
        }
    }

    private static void checkCode(Store st, String mobile, String code) {
        if (mobile == null || code == null || !code.equals(st.smsCodes.get(mobile))) {
            throw new ApiError(400, "wrong_mobile_code", "wrong SMS code");
        }
    }

    /** The user bound to the Weibo or WeChat account, or null. */
    private static User boundTo(Store st, String weibo, String wechat) {
        for (User u : st.users.values()) {
            if (weibo != null && weibo.equals(u.weibo) || wechat != null && wechat.equals(u.wechat)) return u;
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String tail(String id) {
        return id.substring(Math.max(0, id.length() - 4));
    }

    /** The third-party account's avatar: a plain square in a colour of its own, kept as a photo. */
    private static String avatar(Store st, String id) throws Exception {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(id.hashCode() & 0xffffff));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        String fid = "p" + st.nextId();
        st.photos.put(fid, out.toByteArray());
        return st.photoUrl(fid);
    }
}
