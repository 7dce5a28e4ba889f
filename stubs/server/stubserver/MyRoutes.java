/*
 * Part of the stand-in server: the My paths of ref/api.md (E4-E7 device info and push pause, E34-E37 feedback, E38 sign).
 * The terminal's current download is the order the order paths mark as receiving (downStatus "2"); its progress
 * advances at a fixed speed from the moment it is first asked for.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers device-state, push-pause, feedback and sign-in requests, keeping pauses, feedback, signs
 * and download start times in static collections that change only under the class lock. The device
 * state asks this same server's wait list over HTTP, at the address in the stubserver.running
 * system property, and takes the first row with downStatus 2. Any failure in that request counts
 * as idle. Its progress is computed, not measured: the size is picked from the contentId's hash.
 * The received point starts at 30 % of that size, grows by SPEED KB each second from the first
 * query of that user and title, and stops one byte short of the size. Feedback and sign answers
 * carry both the status/data shape and the success/msg shape in one body.
 */
final class MyRoutes {

    /** userSystemId -> time (ms) when a pause ends; absent = receiving. */
    private static final Map<String, Long> PAUSED_UNTIL = new HashMap<String, Long>();
    /** Every user's feedback, newest last; seeded from stubs/seed/my.json. */
    private static final List<JSONObject> FEEDBACKS = Store.list(Store.seed("my").getJSONArray("feedbacks"));
    /** userSystemId -> codes signed in with. */
    private static final Map<String, List<String>> SIGNS = new HashMap<String, List<String>>();
    private static int nextFeedbackId = 100;
    /** user + contentId of a download -> time (ms) it was first seen receiving. */
    private static final Map<String, Long> RECEIVING_SINCE = new HashMap<String, Long>();
    /** Download speed of every terminal, KB/s. */
    private static final int SPEED = 512;

    private MyRoutes() {
    }

    static void register() {
        StubServer.route("DeviceInfo/findBySystemId", req -> deviceInfo(req.param("userSystemId")));
        StubServer.route("PushPause/findBySystemId", req -> {
            JSONObject dto = new JSONObject(true);
            Long until = pausedUntil(req.param("userSystemId"));
            dto.put("status", until == null ? 0 : 1);
            dto.put("hour", until == null ? "" : time(until, "yy-MM-dd HH:mm:ss"));
            return Json.envO(dto);
        });
        StubServer.route("PushPause/change2PauseAccept", req -> {
            String systemId = req.param("systemId");
            int hour = req.intParam("hour", 0);
            if (Store.userBySystemId(String.valueOf(systemId)) == null) {
                return Json.envOFail("用户不存在");
            }
            if (hour < 1 || hour > 6) {
                return Json.envOFail("暂停时长为1到6小时");
            }
            long until = System.currentTimeMillis() + hour * 3600000L;
            synchronized (MyRoutes.class) {
                PAUSED_UNTIL.put(systemId, until);
            }
            return Json.envO("已暂停接收，" + time(until, "HH:mm") + " 自动恢复");
        });
        StubServer.route("PushPause/change2ContinueAccept", req -> {
            String systemId = req.param("systemId");
            if (Store.userBySystemId(String.valueOf(systemId)) == null) {
                return Json.envOFail("用户不存在");
            }
            synchronized (MyRoutes.class) {
                PAUSED_UNTIL.remove(systemId);
            }
            return Json.envO("已恢复接收");
        });
        StubServer.route("Feedback/findFeedbacks", req -> {
            String user = req.param("userSystemId");
            if (Store.userBySystemId(String.valueOf(user)) == null) {
                return Json.envSFail("用户不存在");
            }
            List<JSONObject> mine = new ArrayList<JSONObject>();
            synchronized (MyRoutes.class) {
                for (JSONObject f : FEEDBACKS) {
                    if (user.equals(f.getString("userSystemId"))) {
                        mine.add(0, f);
                    }
                }
            }
            return Json.envS(Json.page(mine, req, 10));
        });
        StubServer.route("Feedback/add", req -> addFeedback(req, 0));
        StubServer.route("Feedback/add/withimg", req -> {
            byte[] image = req.files.get("file");
            if (image == null || image.length == 0) {
                return union(false, "请选择图片");
            }
            return addFeedback(req, 1);
        });
        StubServer.route("Feedback/del", req -> {
            String user = req.param("userSystemId");
            List<String> ids = new ArrayList<String>();
            for (String v : req.params("ids")) {
                for (String id : v.split("-")) {
                    ids.add(id);
                }
            }
            int removed = 0;
            synchronized (MyRoutes.class) {
                for (JSONObject f : new ArrayList<JSONObject>(FEEDBACKS)) {
                    if (f.getString("userSystemId").equals(user) && ids.contains(f.getString("id"))) {
                        FEEDBACKS.remove(f);
                        removed++;
                    }
                }
            }
            return removed == 0 ? union(false, "删除失败，请重试！") : union(true, "已删除" + removed + "条反馈");
        });
        StubServer.route("CommySign/sign", req -> {
            String user = req.param("userSystemId");
            String sign = req.param("sign");
            if (Store.userBySystemId(String.valueOf(user)) == null) {
                return union(false, "请先登录");
            }
            if (sign == null) {
                return union(false, "无效的二维码");
            }
            int count;
            synchronized (MyRoutes.class) {
                List<String> mine = SIGNS.get(user);
                if (mine == null) {
                    mine = new ArrayList<String>();
                    SIGNS.put(user, mine);
                }
                mine.add(sign);
                count = mine.size();
            }
            return union(true, "签到成功：" + sign + "（第" + count + "次）");
        });
    }

    /** E4, derived per user: 5 offline (unknown user), 2 paused, 1 receiving an order, 4 idle; always answered. */
    private static String deviceInfo(String userSystemId) {
        JSONObject user = Store.userBySystemId(String.valueOf(userSystemId));
        JSONObject order = user == null || pausedUntil(userSystemId) != null ? null : receiving(user);
        JSONObject vo = new JSONObject(true);
        vo.put("state", user == null ? 5 : pausedUntil(userSystemId) != null ? 2 : order == null ? 4 : 1);
        vo.put("downContentId", order == null ? "" : order.getString("contentId"));
        vo.put("downFileName", order == null ? "" : order.getString("name"));
        if (order == null) {
            vo.put("downFileByte", "");
            vo.put("downFilePoint", "");
            vo.put("downSpeed", "");
        } else {
            // a title of 300-1000 MB, received from 30 % on at SPEED
            String key = userSystemId + order.getString("contentId");
            long size = (300 + Math.abs(order.getString("contentId").hashCode()) % 700) * 1048576L;
            long since;
            synchronized (MyRoutes.class) {
                since = RECEIVING_SINCE.computeIfAbsent(key, k -> System.currentTimeMillis());
            }
            long point = Math.min(size - 1, size * 3 / 10 + (System.currentTimeMillis() - since) * SPEED * 1024 / 1000);
            vo.put("downFileByte", String.valueOf(size));
            vo.put("downFilePoint", String.valueOf(point));
            vo.put("downSpeed", String.valueOf(SPEED));
        }
        vo.put("chargeType", user == null ? 0 : user.getIntValue("chargeType"));
        vo.put("usefee", user == null ? "" : user.getString("usefee"));
        return Json.envO(vo);
    }

    /** The user's order being received now, asked from the order paths of this server; null when there is none. */
    private static JSONObject receiving(JSONObject user) {
        String controller = user.getIntValue("deviceSign") == 6 ? "PartyUserOrder" : "UserOrder";
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("stubserver.running")
                    + "/svc/" + controller + "/findWaitAccepts").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("userSystemId=" + user.getString("userSystemId") + "&pageNo=0&pageSize=200")
                        .getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                return null;
            }
            JSONArray rows;
            try (InputStream in = c.getInputStream()) {
                rows = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("pageItems");
            }
            for (int i = 0; rows != null && i < rows.size(); i++) {
                if ("2".equals(rows.getJSONObject(i).getString("downStatus"))) {
                    return rows.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            // no order paths answering: idle
        }
        return null;
    }

    /** The end of the user's pause, or null when receiving; a pause that is due ends here. */
    private static synchronized Long pausedUntil(String userSystemId) {
        Long until = PAUSED_UNTIL.get(userSystemId);
        if (until != null && until <= System.currentTimeMillis()) {
            PAUSED_UNTIL.remove(userSystemId);
            return null;
        }
        return until;
    }

    private static Object addFeedback(Req req, int images) {
        String user = req.param("userSystemId");
        String description = req.param("feedbackDescription");
        if (Store.userBySystemId(String.valueOf(user)) == null) {
            return union(false, "用户不存在");
        }
        if (description == null || description.trim().isEmpty()) {
            return union(false, "请输入要反馈的问题");
        }
        JSONObject f = new JSONObject(true);
        synchronized (MyRoutes.class) {
            f.put("id", nextFeedbackId++);
            f.put("userSystemId", user);
            f.put("feedbackTime", time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            f.put("feedbackType", req.intParam("feedbackType", 1));
            f.put("feedbackDescription", description);
            f.put("userPhone", req.param("userPhone"));
            f.put("userEmail", req.param("userEmail"));
            f.put("contentId", req.param("contentId"));
            f.put("oneSortType", req.param("oneSortType"));
            f.put("images", images);
            f.put("resolutionState", 0);
            FEEDBACKS.add(f);
        }
        return union(true, images > 0 ? "反馈成功，已收到图片" : "反馈成功");
    }

    /** ENV-S and SC in one body. */
    private static JSONObject union(boolean ok, String msg) {
        JSONObject o = ok ? Json.envS(msg) : Json.envSFail(msg);
        o.put("success", ok);
        o.put("msg", msg);
        return o;
    }

    private static String time(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }
}
