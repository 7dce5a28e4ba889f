/*
 * Part of the stand-in server: the Home paths of ref/api.md (E8 home page, E9 hot words, E10 channel
 * subscription) and the channel browsing the home, shop and ranking screens share (E12 categories,
 * E13 programme lists). State: each user's channels, and the hot-word counts.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the home, hot-word, subscription, category and channel-list requests from the shared
 * Store catalogue and movies. Subscriptions and hot-word counts live in two static maps touched
 * only under the class lock. They start from the catalogue's default channels and seed counts, and
 * the hot words answer the ten highest counts. The home page splits every movie of the asked group
 * into one row per subscribed channel and one list for all other channels, each sorted newest
 * first and cut to ten. Channel lists keep only oneSortType 21 for the party path and none of it
 * otherwise, then filter by channel, second sort, area, year range and definition. They sort by
 * publish time, or by production date and then publish time, descending unless order is asc, and
 * page 21 rows by default. When a definition is asked, the sixteenth character of each contentId
 * becomes its index.
 */
final class HomeRoutes {

    /** Programmes per channel row on the home page. */
    private static final int ROW_SIZE = 10;
    private static final String[] DEFINITIONS = {"高清", "标清", "普清"};

    /** userSystemId -> the user's channels in display order (E10); a user not here has the default. */
    private static final Map<String, List<String>> SUBSCRIPTIONS = new HashMap<String, List<String>>();
    /** keyword -> search count: the seed's counts plus one for every search (E14 calls countSearch). */
    private static final Map<String, Integer> HOT = new LinkedHashMap<String, Integer>();

    static {
        for (JSONObject h : Store.list(Store.catalogue().getJSONArray("hotSearches"))) {
            HOT.put(h.getString("keyword"), h.getIntValue("count"));
        }
    }

    private HomeRoutes() {
    }

    static void register() {
        StubServer.route("FirstPage/findFirstPageVo", HomeRoutes::firstPage);
        StubServer.route("HotSearch/findHotSearchs", req -> hotSearches());
        StubServer.route("UserSub/mod", HomeRoutes::modSubscription);
        StubServer.route("Category/findCategory", HomeRoutes::category);
        StubServer.route("Movie/findBySearchCond", req -> searchCond(req, false));
        StubServer.route("PartyMovie/findBySearchCond", req -> searchCond(req, true));
    }

    /** The user's channels in display order. */
    static synchronized List<String> subscription(String userSystemId) {
        List<String> ids = SUBSCRIPTIONS.get(userSystemId);
        if (ids == null) {
            ids = Store.catalogue().getJSONArray("defaultSubscription").toJavaList(String.class);
        }
        return new ArrayList<String>(ids);
    }

    /** A search for this word counts towards the hot words. */
    static synchronized void countSearch(String keyword) {
        if (keyword != null && !keyword.trim().isEmpty()) {
            HOT.merge(keyword.trim(), 1, Integer::sum);
        }
    }

    private static synchronized JSONArray hotSearches() {
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(HOT.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.size() && i < 10; i++) {
            JSONObject k = new JSONObject(true);
            k.put("keyword", entries.get(i).getKey());
            k.put("count", entries.get(i).getValue());
            out.add(k);
        }
        return out;
    }

    private static boolean inGroup(JSONObject o, Req req) {
        String group = req.param("groupCode");
        return group == null || group.equals(o.getString("groupCode"));
    }

    /** Newest first (by publish time). */
    private static List<JSONObject> newest(List<JSONObject> movies) {
        movies.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("startTime")).reversed());
        return movies;
    }

    private static JSONArray vos(List<JSONObject> movies, int max) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < movies.size() && i < max; i++) {
            out.add(Store.movieVo(movies.get(i)));
        }
        return out;
    }

    /** E8: channels (subStatus from the user's subscription), banners, one row per subscribed channel. */
    private static Object firstPage(Req req) {
        String user = req.param("userSystemId");
        if (user == null || Store.userBySystemId(user) == null) {
            return Json.envSFail("用户不存在");
        }
        List<String> subs = subscription(user);
        JSONObject catalogue = Store.catalogue();
        JSONArray sorts = new JSONArray();
        for (JSONObject s : Store.sorts()) {
            if (inGroup(s, req)) {
                JSONObject vo = new JSONObject(true);
                vo.putAll(s);
                vo.put("subStatus", subs.contains(s.getString("sortId")) ? 1 : 0);
                sorts.add(vo);
            }
        }
        JSONObject userSubVo = new JSONObject(true);
        userSubVo.put("userSystemId", user);
        userSubVo.put("oneSortIds", subs);
        userSubVo.put("keyWords", new JSONArray());

        JSONArray banners = new JSONArray();
        for (JSONObject b : Store.list(catalogue.getJSONArray("banners"))) {
            JSONObject m = Store.movie(b.getString("contentId"));
            JSONObject vo = new JSONObject(true);
            vo.put("type", m.getIntValue("oneSortType"));
            vo.put("contentId", m.getString("contentId"));
            vo.put("name", m.getString("name"));
            vo.put("orderNum", b.getIntValue("orderNum"));
            vo.put("website", "");
            vo.put("posterUrl", StubServer.fileUrl("poster_banner.png"));
            banners.add(vo);
        }
        banners.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("orderNum")));

        // "猜你喜欢": the newest programmes of the channels the user has not subscribed
        List<JSONObject> others = new ArrayList<JSONObject>();
        JSONObject rows = new JSONObject(true);
        for (String id : subs) {
            rows.put(id, new ArrayList<JSONObject>());
        }
        for (JSONObject m : Store.movies()) {
            if (!inGroup(m, req)) {
                continue;
            }
            String sortId = m.getString("oneSortId");
            if (subs.contains(sortId)) {
                ((List<JSONObject>) rows.get(sortId)).add(m);
            } else {
                others.add(m);
            }
        }
        for (String id : subs) {
            rows.put(id, vos(newest((List<JSONObject>) rows.get(id)), ROW_SIZE));
        }

        JSONObject data = new JSONObject(true);
        data.put("oneSortVos", sorts);
        data.put("userSubVo", userSubVo);
        data.put("minUserSubCount", catalogue.getIntValue("minUserSubCount"));
        data.put("maxUserSubCount", catalogue.getIntValue("maxUserSubCount"));
        data.put("bannelVos", banners);
        data.put("userLikeMovieVos", vos(newest(others), ROW_SIZE));
        data.put("userSubMovieVoMap", rows);
        return Json.envS(data);
    }

    /** E10: GET ?userSystemId=&sortIds=a&sortIds=b: the user's channels, in that order. */
    private static Object modSubscription(Req req) {
        String user = req.param("userSystemId");
        if (user == null || Store.userBySystemId(user) == null) {
            return Json.envSFail("用户不存在");
        }
        List<String> ids = new ArrayList<String>();
        for (String id : req.params("sortIds")) {
            if (Store.sort(id) == null) {
                return Json.envSFail("没有此栏目：" + id);
            }
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        JSONObject catalogue = Store.catalogue();
        int min = catalogue.getIntValue("minUserSubCount");
        int max = catalogue.getIntValue("maxUserSubCount");
        if (ids.size() < min || ids.size() > max) {
            return Json.envSFail("订阅栏目数须在" + min + "到" + max + "之间");
        }
        synchronized (HomeRoutes.class) {
            SUBSCRIPTIONS.put(user, ids);
        }
        return Json.envS("订阅成功");
    }

    /** E12: second sorts and areas, keyed by every channel id of the group. */
    private static Object category(Req req) {
        JSONObject catalogue = Store.catalogue();
        JSONObject second = new JSONObject(true);
        JSONObject areas = new JSONObject(true);
        for (JSONObject s : Store.sorts()) {
            if (inGroup(s, req)) {
                String id = s.getString("sortId");
                JSONArray sec = catalogue.getJSONObject("secondSorts").getJSONArray(id);
                JSONArray area = catalogue.getJSONObject("areas").getJSONArray(id);
                second.put(id, sec == null ? new JSONArray() : sec);
                areas.put(id, area == null ? new JSONArray() : area);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("secondSortMap", second);
        data.put("itemAreaMap", areas);
        return Json.envS(data);
    }

    /**
     * E13: the programmes of one channel (PartyMovie: party channels only), filtered by second sort,
     * production years (inclusive), area and definition, ordered by startTime or dateProduce, one page.
     */
    private static Object searchCond(Req req, boolean party) {
        String oneSortId = req.param("oneSortId");
        String secondSortId = req.param("secondSortId");
        String areaId = req.param("areaId");
        int from = req.intParam("startDateProduce", Integer.MIN_VALUE);
        int to = req.intParam("endDateProduce", Integer.MAX_VALUE);
        int definition = req.intParam("definitionId", -1);
        if (definition > 2) {
            return Json.envSFail("清晰度参数错误");
        }
        String orderBy = req.param("orderBy", "startTime");
        if (!"startTime".equals(orderBy) && !"dateProduce".equals(orderBy)) {
            return Json.envSFail("排序参数错误");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject m : Store.movies()) {
            int year = Integer.parseInt(m.getString("dateProduce").substring(0, 4));
            if ((m.getIntValue("oneSortType") == 21) != party || !inGroup(m, req)
                    || (oneSortId != null && !oneSortId.equals(m.getString("oneSortId")))
                    || (secondSortId != null && !secondSortId.equals(m.getString("secondSortId")))
                    || (areaId != null && !areaId.equals(m.getString("areaId")))
                    || year < from || year > to
                    || (definition >= 0 && !m.getJSONObject("prices").containsKey(DEFINITIONS[definition]))) {
                continue;
            }
            rows.add(m);
        }
        Comparator<JSONObject> order = "dateProduce".equals(orderBy)
                ? Comparator.comparing((JSONObject m) -> m.getString("dateProduce"))
                        .thenComparingLong(m -> m.getLongValue("startTime"))
                : Comparator.comparingLong((JSONObject m) -> m.getLongValue("startTime"));
        rows.sort("asc".equals(req.param("order")) ? order : order.reversed());
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject m : rows) {
            JSONObject vo = Store.movieVo(m);
            if (definition >= 0) {
                String id = vo.getString("contentId");
                vo.put("contentId", id.substring(0, 15) + definition + id.substring(16));
            }
            items.add(vo);
        }
        return Json.envS(Json.page(items, req, 21));
    }
}
