/*
 * Part of the stand-in server: the Catalogue paths of ref/api.md (E11 channels, E14 keyword search, E15 rankings,
 * E30 notices). Rankings sort a channel's titles by the download and watch counts kept here; the order and detail
 * routes add to them through downloaded() and watched(). A first-page search adds to the hot-search counts in the
 * catalogue seed (hotSearches), which HotSearch/findHotSearchs reads.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CatalogueRoutes {

    private static final Map<String, Integer> DOWNLOADS = new HashMap<String, Integer>();
    private static final Map<String, Integer> WATCHES = new HashMap<String, Integer>();
    private static final List<JSONObject> NOTICES = Store.list(Store.seed("notices").getJSONArray("notices"));

    private CatalogueRoutes() {
    }

    static void register() {
        StubServer.route("OneSort/findOneSorts", req -> {
            List<JSONObject> sorts = new ArrayList<JSONObject>();
            for (JSONObject s : Store.sorts()) {
                if (inGroup(s, req)) {
                    sorts.add(s);
                }
            }
            sorts.sort(Comparator.comparingInt(s -> s.getIntValue("showOrder")));
            return sorts;
        });
        StubServer.route("RankDownload/findRankDownMovies", req -> Json.envS(ranking(req.param("oneSortId"), DOWNLOADS)));
        StubServer.route("RankWatch/findRankWatchMovies", req -> Json.envS(ranking(req.param("oneSortId"), WATCHES)));
        StubServer.route("Movie/findByKeyWord", req -> search(req, false));
        StubServer.route("PartyMovie/findByKeyWord", req -> search(req, true));
        StubServer.route("NoticeInfo/findNoticeInfos", req -> {
            List<JSONObject> notices = new ArrayList<JSONObject>();
            for (JSONObject n : NOTICES) {
                if (inGroup(n, req)) {
                    notices.add(n);
                }
            }
            notices.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("createDateTime")).reversed());
            return Json.page(notices, req, 10);
        });
    }

    /** One more download (an order) of the title a contentId names. */
    public static void downloaded(String contentId) {
        count(DOWNLOADS, contentId);
    }

    /** One more look at the title a contentId names (its detail page). */
    public static void watched(String contentId) {
        count(WATCHES, contentId);
    }

    private static synchronized void count(Map<String, Integer> counts, String contentId) {
        JSONObject m = Store.movie(contentId);
        if (m != null) {
            counts.merge(m.getString("contentId"), 1, Integer::sum);
        }
    }

    /** A channel's titles, most counted first, newest first among equals. */
    private static synchronized List<JSONObject> ranking(String oneSortId, Map<String, Integer> counts) {
        List<JSONObject> titles = new ArrayList<JSONObject>();
        for (JSONObject m : Store.movies()) {
            if (m.getString("oneSortId").equals(oneSortId)) {
                titles.add(m);
            }
        }
        titles.sort(Comparator.comparingInt((JSONObject m) -> counts.getOrDefault(m.getString("contentId"), 0))
                .thenComparingLong(m -> m.getLongValue("startTime")).reversed());
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : titles) {
            out.add(Store.movieVo(m));
        }
        return out;
    }

    /** Titles whose name, alias, English name, leading roles, director or key words hold the word; party = sort type 21. */
    private static JSONObject search(Req req, boolean party) {
        String word = req.param("keyWord", "").trim().toLowerCase();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject m : Store.movies()) {
            if ((m.getIntValue("oneSortType") == 21) != party || !inGroup(m, req)) {
                continue;
            }
            for (String key : new String[] {"name", "alias", "englishName", "leadingRole", "director", "keyWord"}) {
                if (m.getString(key) != null && m.getString(key).toLowerCase().contains(word)) {
                    found.add(m);
                    break;
                }
            }
        }
        found.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("startTime")).reversed());
        if (req.intParam("pageNo", 0) == 0 && !word.isEmpty()) {
            hotSearch(req.param("keyWord").trim());
        }
        List<JSONObject> vos = new ArrayList<JSONObject>();
        for (JSONObject m : found) {
            vos.add(Store.movieVo(m));
        }
        return Json.envS(Json.page(vos, req, 10));
    }

    private static void hotSearch(String word) {
        JSONArray hot = Store.catalogue().getJSONArray("hotSearches");
        synchronized (hot) {
            for (int i = 0; i < hot.size(); i++) {
                JSONObject h = hot.getJSONObject(i);
                if (h.getString("keyword").equals(word)) {
                    h.put("count", h.getIntValue("count") + 1);
                    return;
                }
            }
            JSONObject h = new JSONObject(true);
            h.put("keyword", word);
            h.put("count", 1);
            hot.add(h);
        }
    }

    private static boolean inGroup(JSONObject o, Req req) {
        String groupCode = req.param("groupCode");
        return groupCode == null || groupCode.equals(o.getString("groupCode"));
    }
}
