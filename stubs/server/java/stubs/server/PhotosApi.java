// Part of the replacement REST server (see ReplacementServer): photo upload (base64 content with
// its md5, answered with a fid) and the stored image served back by URL.
package stubs.server;

import com.lanvivik.android.models.bizz.Photo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;

class PhotosApi {

    static void register(ReplacementServer s) {
        Store st = s.store;
        s.route("POST", "photos", r -> {
            Photo p = r.body(Photo.class);
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(p.content == null ? "" : p.content);
            } catch (IllegalArgumentException e) {
                throw new ReplacementServer.ApiError(400, "bad_photo", "content is not base64");
            }
            if (bytes.length == 0 || p.md5 == null || !p.md5.equalsIgnoreCase(md5(bytes))) {
                throw new ReplacementServer.ApiError(400, "bad_photo", "md5 does not match the content");
            }
            Photo out = new Photo();
            out.fid = "p" + st.nextId();
            st.photos.put(out.fid, bytes);
            return out;
        });
        s.route("GET", "photos/{fid}", r -> {
            byte[] bytes = st.photos.get(r.params.get("fid"));
            if (bytes == null) throw new ReplacementServer.ApiError(404, "not_found", "no such photo");
            return new ReplacementServer.Raw(bytes, "image/jpeg");
        });
    }

    static String md5(byte[] bytes) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
        return String.format("%032x", new BigInteger(1, d));
    }
}
