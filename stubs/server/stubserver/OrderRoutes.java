/*
 * Part of the stand-in server: the order and push queues of ref/api.md (E22-E29).
 * Orders of each user live here, seeded from stubs/seed/orders.json and changed by the requests:
 * ordering a title (a series gives a 16-char parent with one child per episode), pausing,
 * continuing, cancelling and re-ordering the queue. The UserOrder paths act on on-demand orders,
 * the PartyUserOrder paths on push orders; the list, op and re-order answers are the union bodies
 * of api.md section 0, which both parsers of OrderLookParser/OrderAdjustParser read.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps every order in one static list, seeded once and changed only inside synchronized methods,
 * and serves the queue paths of both controllers from it. Each order has an id prefixed p or o, a
 * state from STATES, and a queue position one past the highest held so far. A series is a parent
 * whose children carry the parent's contentId plus a three-digit episode number. A parent's state
 * is read through its children. It is listed in every state one of its episodes is in, and shows
 * downStatus 2 when such an episode is receiving. Pausing, continuing or cancelling a parent moves
 * those episodes instead of the parent. Re-ordering swaps positions only among the user's waiting
 * and paused rows, so the named rows take the earliest existing slots in the order given. Every
 * answer merges the ENV-S and SC shapes. List answers also carry the page twice: as top-level
 * fields and as a JSON string under data.
 */
final class OrderRoutes {

    /** State names, indexed by the orderStatus code the rows carry. */
    private static final List<String> STATES = Arrays.asList("wait", "pause", "finish", "cancel", "wrong");

    private static final List<Order> ORDERS = new ArrayList<Order>();
    private static int nextId = 1;

    private static final class Order {
        String id;
        String user;
        String contentId;
        String name;
        boolean party;
        Order parent;
        String state;
        int queuePos;
        String downStatus = "0";
    }

    private OrderRoutes() {
    }

    static void register() {
        seed();
        for (String ctl : new String[] {"UserOrder", "PartyUserOrder"}) {
            final boolean party = ctl.startsWith("Party");
            for (final String state : STATES) {
                String action = "find" + Character.toUpperCase(state.charAt(0)) + state.substring(1) + "Accepts";
                StubServer.route(ctl + "/" + action.replace("Cancel", "Cancle"), req -> list(req, party, state));
            }
            StubServer.route(ctl + "/pauseAccepts", req -> operate(req, party, false, "pause", "wait"));
            StubServer.route(ctl + "/continueAccepts", req -> operate(req, party, false, "wait", "pause"));
            StubServer.route(ctl + "/cancleAccepts", req -> operate(req, party, false, "cancel", "wait", "pause"));
            StubServer.route(ctl + "/ajustDownOrder", req -> reorder(req, party));
        }
        StubServer.route("UserOrder/pauseSubAccepts", req -> operate(req, null, true, "pause", "wait"));
        StubServer.route("UserOrder/continueSubAccepts", req -> operate(req, null, true, "wait", "pause"));
        StubServer.route("UserOrder/cancleSubAccepts", req -> operate(req, null, true, "cancel", "wait", "pause"));
        StubServer.route("UserOrder/findSubUserOrders", OrderRoutes::subOrders);
        StubServer.route("UserOrder/isContentIdValid", req -> {
            JSONObject m = Store.movie(req.param("contentId"));
            return m == null ? "1" : m.getString("orderable");
        });
        StubServer.route("UserOrder/userOrder", req -> {
            String msg = order(req.param("userSystemId"), req.param("contentId"), false);
            return Json.sc(msg == null, msg == null ? "订购成功" : msg);
        });
        StubServer.route("PartyUserOrder/order", req -> {
            String msg = order(req.param("userSystemId"), req.param("contentId"), true);
            return msg == null ? Json.envS("订购成功") : Json.envSFail(msg);
        });
    }

    private static synchronized void seed() {
        if (!ORDERS.isEmpty()) {
            return;
        }
        JSONArray rows = Store.seed("orders").getJSONArray("orders");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Order o = add(row.getString("user"), row.getString("contentId"), row.getBooleanValue("party"), null,
                    row.getString("state"));
            o.downStatus = row.getString("downStatus") == null ? "0" : row.getString("downStatus");
            for (int e = 1; e <= row.getIntValue("episodes"); e++) {
                Order c = add(o.user, o.contentId + String.format("%03d", e), o.party, o, o.state);
                c.downStatus = e == row.getIntValue("receiving") ? "2" : "0";
            }
        }
    }

    private static Order add(String user, String contentId, boolean party, Order parent, String state) {
        Order o = new Order();
        o.id = (party ? "p" : "o") + nextId++;
        o.user = user;
        o.contentId = contentId;
        o.party = party;
        o.parent = parent;
        o.state = state;
        String name = Store.movie(contentId).getString("name");
        o.name = parent == null ? name : name + " 第" + Integer.parseInt(contentId.substring(16)) + "集";
        for (Order other : ORDERS) {
            o.queuePos = Math.max(o.queuePos, other.queuePos + 1);
        }
        ORDERS.add(o);
        return o;
    }

    /** E23/E24: a series title gives a parent and one child per episode, anything else one 19-char order. */
    private static synchronized String order(String user, String contentId, boolean party) {
        JSONObject m = Store.movie(contentId);
        if (user == null || Store.userBySystemId(user) == null) {
            return "用户不存在";
        }
        if (m == null || !"0".equals(m.getString("orderable"))) {
            return "对不起，此节目无法订购";
        }
        String id = contentId.substring(0, 16);
        int episodes = m.getIntValue("episodes");
        for (Order o : ORDERS) {
            if (o.user.equals(user) && o.parent == null && o.contentId.startsWith(id)
                    && (o.state.equals("wait") || o.state.equals("pause"))) {
                return "该节目已在接收队列中";
            }
        }
        Order o = add(user, episodes > 0 ? id : id + "001", party, null, "wait");
        for (int e = 1; e <= episodes; e++) {
            add(user, id + String.format("%03d", e), party, o, "wait");
        }
        CatalogueRoutes.downloaded(contentId);
        return null;
    }

    /** The rows a list shows in a state: single orders, and series with an episode in it. */
    private static List<Order> rows(String user, boolean party, String state) {
        List<Order> out = new ArrayList<Order>();
        for (Order o : ORDERS) {
            if (o.parent == null && o.user.equals(user) && o.party == party && inState(o, state)) {
                out.add(o);
            }
        }
        if (state.equals("wait") || state.equals("pause")) {
            out.sort((a, b) -> a.queuePos - b.queuePos);
        }
        return out;
    }

    private static boolean inState(Order o, String state) {
        boolean children = false;
        for (Order c : ORDERS) {
            if (c.parent == o) {
                children = true;
                if (c.state.equals(state)) {
                    return true;
                }
            }
        }
        return !children && o.state.equals(state);
    }

    private static JSONObject vo(Order o, String state) {
        JSONObject vo = new JSONObject(true);
        vo.put("id", o.id);
        vo.put("contentId", o.contentId);
        vo.put("name", o.name);
        vo.put("orderStatus", String.valueOf(STATES.indexOf(state)));
        String downStatus = o.downStatus;
        for (Order c : ORDERS) {
            if (c.parent == o) {
                downStatus = c.state.equals(state) && c.downStatus.equals("2") ? "2" : downStatus;
            }
        }
        vo.put("downStatus", downStatus);
        return vo;
    }

    /** E25: a PAGE of the user's rows in one state, as the union of a bare PAGE and ENV-S(PAGE). */
    private static synchronized Object list(Req req, boolean party, String state) {
        String user = req.param("userSystemId");
        if (user == null || Store.userBySystemId(user) == null) {
            return fail("用户不存在");
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Order o : rows(user, party, state)) {
            items.add(vo(o, state));
        }
        return pageUnion(items, req);
    }

    /** E28: the episodes of one series order that are in the state the parent row was listed in. */
    private static synchronized Object subOrders(Req req) {
        String user = req.param("userSystemId");
        String parentId = req.param("subContentId");
        int code = req.intParam("orderStatus", -1);
        if (user == null || parentId == null || code < 0 || code >= STATES.size()) {
            return fail("参数错误");
        }
        String state = STATES.get(code);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Order c : ORDERS) {
            if (c.parent != null && c.user.equals(user) && c.parent.contentId.equals(parentId) && c.state.equals(state)) {
                items.add(vo(c, state));
            }
        }
        return pageUnion(items, req);
    }

    private static JSONObject pageUnion(List<JSONObject> items, Req req) {
        JSONObject out = new JSONObject(true);
        out.putAll(Json.page(items, req, 20));
        out.put("status", "200");
        out.put("data", Json.page(items, req, 20).toJSONString());
        return out;
    }

    /**
     * E26/E29: moves the orders named by ids (top-level orders of the controller's kind, or episodes for the
     * Sub paths) from one of the from states into to. A series row moves its episodes that are in a from state.
     */
    private static synchronized Object operate(Req req, Boolean party, boolean sub, String to, String... from) {
        List<String> fromStates = Arrays.asList(from);
        int moved = 0;
        for (String id : req.params("ids")) {
            for (Order o : ORDERS) {
                if (!o.id.equals(id) || (o.parent != null) != sub || (party != null && o.party != party)) {
                    continue;
                }
                List<Order> targets = new ArrayList<Order>();
                for (Order c : ORDERS) {
                    if (c.parent == o) {
                        targets.add(c);
                    }
                }
                if (targets.isEmpty()) {
                    targets.add(o);
                }
                for (Order t : targets) {
                    if (fromStates.contains(t.state)) {
                        t.state = to;
                        t.downStatus = "0";
                        moved++;
                    }
                }
            }
        }
        return moved == 0 ? fail("没有可操作的节目") : ok("操作成功");
    }

    /**
     * E27: newIds (joined with "-" in the form, or repeated in the query) give the new queue order of the
     * user's waiting and paused orders; ids no longer in those states are ignored, the rest follow in their old order.
     */
    private static synchronized Object reorder(Req req, boolean party) {
        String user = req.param("userSystemId");
        if (user == null || Store.userBySystemId(user) == null) {
            return fail("用户不存在");
        }
        List<Order> old = rows(user, party, "wait");
        for (Order o : rows(user, party, "pause")) {
            if (!old.contains(o)) {
                old.add(o);
            }
        }
        old.sort((a, b) -> a.queuePos - b.queuePos);
        List<Order> queue = new ArrayList<Order>();
        for (String value : req.params("newIds")) {
            for (String id : value.split("-")) {
                for (Order o : old) {
                    if (o.id.equals(id) && !queue.contains(o)) {
                        queue.add(o);
                    }
                }
            }
        }
        if (queue.isEmpty()) {
            return fail("排序失败");
        }
        List<Integer> slots = new ArrayList<Integer>();
        for (Order o : old) {
            slots.add(o.queuePos);
            if (!queue.contains(o)) {
                queue.add(o);
            }
        }
        for (int i = 0; i < queue.size(); i++) {
            queue.get(i).queuePos = slots.get(i);
        }
        return ok("排序成功");
    }

    private static JSONObject ok(String msg) {
        JSONObject o = Json.envS(msg);
        o.putAll(Json.sc(true, msg));
        return o;
    }

    private static JSONObject fail(String msg) {
        JSONObject o = Json.envSFail(msg);
        o.putAll(Json.sc(false, msg));
        return o;
    }
}
