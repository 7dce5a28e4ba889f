/*
 * Part of the stand-in server: the Catalogue paths of ref/api.md (E11 channels, E14 keyword search, E15 rankings,
 * E30 notices, read from stubs/seed/notices.json). Rankings sort a channel's titles by the downloads counted here
 * through downloaded(), one per order, and by the detail views DetailRoutes counts. A first-page search counts
 * towards the hot words (HomeRoutes).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

public final class CatalogueRoutes {

    private static final Map<String, Integer> DOWNLOADS = new HashMap<String, Integer>();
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
        StubServer.route("RankDownload/findRankDownMovies", req -> Json.envS(ranking(req.param("oneSortId"), CatalogueRoutes::downloads)));
        StubServer.route("RankWatch/findRankWatchMovies", req -> Json.envS(ranking(req.param("oneSortId"), DetailRoutes::watchCount)));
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
    public static synchronized void downloaded(String contentId) {
        JSONObject m = Store.movie(contentId);
        if (m != null) {
            DOWNLOADS.merge(m.getString("contentId"), 1, Integer::sum);
        }
    }

    private static synchronized int downloads(String title) {
        return DOWNLOADS.getOrDefault(title, 0);
    }

    /** A channel's titles, most counted first, newest first among equals. */
    private static List<JSONObject> ranking(String oneSortId, ToIntFunction<String> counts) {
        List<JSONObject> titles = new ArrayList<JSONObject>();
        for (JSONObject m : Store.movies()) {
            if (m.getString("oneSortId").equals(oneSortId)) {
                titles.add(m);
            }
        }
        titles.sort(Comparator.comparingInt((JSONObject m) -> counts.applyAsInt(m.getString("contentId")))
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
        if (req.intParam("pageNo", 0) == 0) {
            HomeRoutes.countSearch(req.param("keyWord"));
        }
        List<JSONObject> vos = new ArrayList<JSONObject>();
        for (JSONObject m : found) {
            vos.add(Store.movieVo(m));
        }
        return Json.envS(Json.page(vos, req, 10));
    }

    private static boolean inGroup(JSONObject o, Req req) {
        String groupCode = req.param("groupCode");
        return groupCode == null || groupCode.equals(o.getString("groupCode"));
    }
}
