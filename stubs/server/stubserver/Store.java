/* Part of the stand-in server: the seed files (stubs/seed/*.json) and the catalogue and users they hold. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Store {

    private static final JSONObject CATALOGUE = seed("catalogue");

    private Store() {
    }

    /** Loads stubs/seed/<name>.json (on the test class path as stubseed/<name>.json). */
    public static JSONObject seed(String name) {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("stubseed/" + name + ".json")) {
            if (in == null) {
                throw new IllegalStateException("no seed file " + name);
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject catalogue() {
        return CATALOGUE;
    }

    public static List<JSONObject> users() {
        return list(CATALOGUE.getJSONArray("users"));
    }

    public static JSONObject userBySystemId(String userSystemId) {
        for (JSONObject u : users()) {
            if (u.getString("userSystemId").equals(userSystemId)) {
                return u;
            }
        }
        return null;
    }

    /** First-level sorts (channels): sortId, sortName, showOrder, type, groupCode. */
    public static List<JSONObject> sorts() {
        return list(CATALOGUE.getJSONArray("oneSorts"));
    }

    public static JSONObject sort(String sortId) {
        for (JSONObject s : sorts()) {
            if (s.getString("sortId").equals(sortId)) {
                return s;
            }
        }
        return null;
    }

    /** Titles; each has its HD contentId (definition digit '0' at index 15). */
    public static List<JSONObject> movies() {
        return list(CATALOGUE.getJSONArray("movies"));
    }

    /** The title a contentId names, whatever its definition digit or episode suffix. */
    public static JSONObject movie(String contentId) {
        if (contentId == null || contentId.length() < 16) {
            return null;
        }
        String base = contentId.substring(0, 15);
        for (JSONObject m : movies()) {
            if (m.getString("contentId").startsWith(base)) {
                return m;
            }
        }
        return null;
    }

    /** A title as the lists show it (MovieVo keys), under the contentId asked for. */
    public static JSONObject movieVo(JSONObject m) {
        JSONObject vo = new JSONObject(true);
        for (String key : new String[] {"contentId", "name", "playTime", "aspect", "leadingRole", "oneSortType",
                "groupCode", "keyWord", "type", "limitTime"}) {
            vo.put(key, m.get(key));
        }
        // lists show the bare episode count ("1" hides it); the detail view shows the movie's own text
        vo.put("allColl", String.valueOf(Math.max(1, m.getIntValue("episodes"))));
        vo.put("posterMap", posterMap(m));
        vo.put("phVideoMap", videoMap(m));
        return vo;
    }

    public static JSONObject posterMap(JSONObject m) {
        JSONObject p = new JSONObject(true);
        String file = m.getString("poster");
        for (String key : new String[] {"155_210", "thumbnail1", "thumbnail2", "728_380"}) {
            p.put(key, StubServer.fileUrl(file));
        }
        return p;
    }

    public static JSONObject videoMap(JSONObject m) {
        JSONObject v = new JSONObject(true);
        String file = m.getString("video");
        for (String key : new String[] {"hdVideo", "sdVideo", "phone_clear", "phone_smooth"}) {
            v.put(key, StubServer.fileUrl(file));
        }
        return v;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }
}
