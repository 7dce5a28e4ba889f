/*
 * Part of the stand-in server: film detail, comments and favourites (ref/api.md E16-E21).
 * State: watches per title (read by the rankings), comments (seeded from stubs/seed/comments.json, one per user and
 * title), favourites per user (read by other routes through favourites()). Comments and favourites are kept per title,
 * whatever definition digit the client's contentId carries.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DetailRoutes {

    private static final Map<String, Integer> WATCHES = new HashMap<String, Integer>();
    private static final List<JSONObject> COMMENTS = Store.list(Store.seed("comments").getJSONArray("comments"));
    /** userSystemId -> title contentId -> favourite record, latest last. */
    private static final Map<String, LinkedHashMap<String, JSONObject>> FAVOURITES = new HashMap<String, LinkedHashMap<String, JSONObject>>();
    private static int commentSeq = COMMENTS.size();

    private DetailRoutes() {
    }

    /** How often a title's detail was opened (E16), for RankWatch. */
    public static synchronized int watchCount(String contentId) {
        JSONObject m = Store.movie(contentId);
        Integer n = m == null ? null : WATCHES.get(m.getString("contentId"));
        return n == null ? 0 : n;
    }

    /** The contentIds a user has favourited (one per title, with the definition digit chosen), latest first. */
    public static synchronized List<String> favourites(String userSystemId) {
        List<String> out = new ArrayList<String>();
        LinkedHashMap<String, JSONObject> favs = FAVOURITES.get(userSystemId);
        if (favs != null) {
            for (JSONObject fav : favs.values()) {
                out.add(fav.getString("contentId"));
            }
        }
        Collections.reverse(out);
        return out;
    }

    static void register() {
        StubServer.route("Movie/findMovieDetail", req -> detail(req, false));
        StubServer.route("PartyMovie/findMovieDetail", req -> detail(req, true));
        StubServer.route("Comment/findComments", DetailRoutes::comments);
        StubServer.route("Comment/saveAndUpdate", DetailRoutes::saveComment);
        StubServer.route("Favorites/add", DetailRoutes::addFavourite);
        StubServer.route("Favorites/del", DetailRoutes::delFavourites);
        StubServer.route("Favorites/findUserFavoritesMovies", req -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (String id : favourites(req.param("userSystemId"))) {
                JSONObject vo = Store.movieVo(Store.movie(id));
                vo.put("contentId", id);
                rows.add(vo);
            }
            return Json.envS(Json.page(rows, req, 21));
        });
    }

    /** E16: the title under the asked contentId; no contentId in data means "no such programme". */
    private static synchronized Object detail(Req req, boolean party) {
        String contentId = req.param("contentId");
        JSONObject m = Store.movie(contentId);
        JSONObject vo = new JSONObject(true);
        if (m == null || "012".indexOf(contentId.charAt(15)) < 0 || party && m.getIntValue("oneSortType") != 21) {
            return Json.envS(vo);
        }
        String title = m.getString("contentId");
        WATCHES.put(title, watchCount(title) + 1);
        vo.put("contentId", contentId);
        for (String key : new String[] {"name", "englishName", "alias", "ownerType", "leadingRole", "director", "dateProduce",
                "playTime", "allColl", "introduce", "keyWord", "limitTime", "type"}) {
            vo.put(key, m.get(key));
        }
        vo.put("oneSortType", m.getString("oneSortType"));
        LinkedHashMap<String, JSONObject> favs = FAVOURITES.get(req.param("userSystemId"));
        vo.put("favorited", favs != null && favs.containsKey(title));
        vo.put("priceMap", m.getJSONObject("prices"));
        vo.put("posterMap", Store.posterMap(m));
        vo.put("phVideoMap", Store.videoMap(m));
        return Json.envS(vo);
    }

    /** E17: average (rounded) and count of ratings, the caller's own comment, and a page of the comments. */
    private static synchronized Object comments(Req req) {
        String title = title(req.param("contentId"));
        String user = req.param("userSystemId");
        JSONObject own = null;
        List<JSONObject> rows = new ArrayList<JSONObject>();
        int sum = 0;
        int count = 0;
        for (JSONObject c : COMMENTS) {
            if (!c.getString("contentId").equals(title)) {
                continue;
            }
            if (c.getInteger("rating") != null) {
                sum += c.getIntValue("rating");
                count++;
            }
            if (c.getString("userSystemId").equals(user)) {
                own = c;
            }
            if (!c.getString("comment").trim().isEmpty()) {
                rows.add(c);
            }
        }
        // newest first; the client itself moves the caller's own comment to the top
        rows.sort((a, b) -> (b.getString("commentTime") + b.getString("id")).compareTo(a.getString("commentTime") + a.getString("id")));
        JSONObject out = new JSONObject(true);
        out.put("avgRating", count == 0 ? 0 : Math.round((float) sum / count));
        out.put("userCount", count);
        out.put("commentVo", own);
        out.put("pageVo", Json.page(rows, req, 10));
        return JSON.toJSONString(out, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** E18: one comment per user and title; a blank rating keeps the stored one. */
    private static synchronized Object saveComment(Req req) {
        String user = req.param("userSystemId");
        String contentId = req.param("contentId");
        if (user == null || Store.movie(contentId) == null) {
            return Json.sc(false, "节目不存在");
        }
        String title = title(contentId);
        int rating = req.intParam("rating", 0);
        String comment = req.param("comment", "");
        JSONObject own = null;
        for (JSONObject c : COMMENTS) {
            if (c.getString("contentId").equals(title) && c.getString("userSystemId").equals(user)) {
                own = c;
            }
        }
        Integer stored = own == null ? null : own.getInteger("rating");
        if ((rating < 1 || rating > 5) && stored == null && comment.trim().isEmpty()) {
            return Json.sc(false, "请先选择评分或填写评论内容");
        }
        if (own == null) {
            own = new JSONObject(true);
            own.put("id", "C" + String.format("%03d", ++commentSeq));
            own.put("userSystemId", user);
            own.put("contentId", title);
            COMMENTS.add(own);
        }
        own.put("userName", req.param("userName"));
        if (rating >= 1 && rating <= 5) {
            own.put("rating", rating);
        }
        own.put("comment", comment);
        own.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return Json.sc(true, "点评成功");
    }

    /** E19 */
    private static synchronized Object addFavourite(Req req) {
        String user = req.param("userSystemId");
        JSONObject m = Store.movie(req.param("contentId"));
        if (Store.userBySystemId(user) == null || m == null) {
            return Json.envSFail("收藏失败");
        }
        String title = m.getString("contentId");
        JSONObject fav = new JSONObject(true);
        fav.put("contentId", req.param("contentId"));
        fav.put("oneSortType", req.param("oneSortType"));
        fav.put("operSource", req.param("operSource"));
        fav.put("addedAt", System.currentTimeMillis());
        LinkedHashMap<String, JSONObject> favs = FAVOURITES.computeIfAbsent(user, k -> new LinkedHashMap<String, JSONObject>());
        favs.remove(title);
        favs.put(title, fav);
        return Json.envS("收藏成功");
    }

    /** E20 (one id from the detail screens) and E20b (several, from the favourites screen). */
    private static synchronized Object delFavourites(Req req) {
        String user = req.param("userSystemId");
        if (Store.userBySystemId(user) == null) {
            return Json.envSFail("删除失败");
        }
        LinkedHashMap<String, JSONObject> favs = FAVOURITES.computeIfAbsent(user, k -> new LinkedHashMap<String, JSONObject>());
        for (String value : req.params("contentIds")) {
            for (String id : value.split(",")) {
                favs.remove(title(id.trim()));
            }
        }
        return Json.envS("取消收藏成功");
    }

    private static String title(String contentId) {
        JSONObject m = Store.movie(contentId);
        return m == null ? String.valueOf(contentId) : m.getString("contentId");
    }
}
