// Part of the replacement REST server (see ReplacementServer): metadata countries, locations and
// the version check, from the seed data.
package stubs.server;

import com.google.gson.JsonObject;
import com.lanvivik.android.models.bizz.ClientVersion;
import com.lanvivik.android.models.bizz.MetaCountries;
import com.lanvivik.android.models.bizz.MetaLocations;
import com.lanvivik.android.models.bizz.MetaVersion;

class MetaApi {

    static void register(ReplacementServer s) {
        Store st = s.store;
        s.route("GET", "metadata/countries", r -> st.gson.fromJson(st.seed.get("metadata"), MetaCountries.class));
        s.route("GET", "metadata/locations", r -> st.gson.fromJson(st.seed.get("metadata"), MetaLocations.class));
        s.route("POST", "metadata/versions", r -> {
            ClientVersion c = r.body(ClientVersion.class);
            JsonObject v = st.seed.getAsJsonObject("versions");
            MetaVersion m = new MetaVersion();
            m.update = older(c, v.getAsJsonObject("newest"));
            m.forceUpdate = older(c, v.getAsJsonObject("oldest_supported"));
            m.verbose = v.get("verbose").getAsString();
            m.downloadURL = st.baseUrl + "download";
            return m;
        });
    }

    /** Whether the client's major.minor.revision is below the given version. */
    static boolean older(ClientVersion c, JsonObject v) {
        int[] client = {c.major, c.minor, c.revision};
        int[] other = {v.get("major").getAsInt(), v.get("minor").getAsInt(), v.get("revision").getAsInt()};
        for (int i = 0; i < 3; i++) {
            if (client[i] != other[i]) return client[i] < other[i];
        }
        return false;
    }
}
