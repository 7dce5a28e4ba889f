/* Part of the stand-in server: the answer shapes of ref/api.md section 0 (ENV-S, ENV-O, SC, PAGE). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the answer envelopes as insertion-ordered fastjson objects. Pages are zero-based, use the
 * default size when pageSize is not positive, and round totalPage up.
 */
public final class Json {

    private Json() {
    }

    /** ENV-S: {"status":"200","data":...} */
    public static JSONObject envS(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", "200");
        o.put("data", data);
        return o;
    }

    public static JSONObject envSFail(String error) {
        JSONObject o = new JSONObject(true);
        o.put("status", "500");
        o.put("error", error);
        return o;
    }

    /** ENV-O: {"status":"200","data":...,"error":null} */
    public static String envO(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", "200");
        o.put("data", data);
        return com.alibaba.fastjson.JSON.toJSONString(o, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue);
    }

    public static String envOFail(String msg) {
        JSONObject error = new JSONObject();
        error.put("errorMsg", msg);
        JSONObject o = new JSONObject(true);
        o.put("status", "500");
        o.put("data", null);
        o.put("error", error);
        return com.alibaba.fastjson.JSON.toJSONString(o, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue);
    }

    /** SC: {"success":..,"msg":..} */
    public static JSONObject sc(boolean success, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put("msg", msg);
        return o;
    }

    /** PAGE: rows [pageNo*pageSize, (pageNo+1)*pageSize) of all, pageNo echoed as asked. */
    public static JSONObject page(List<?> all, Req req, int defaultSize) {
        int pageNo = Math.max(0, req.intParam("pageNo", 0));
        int pageSize = req.intParam("pageSize", defaultSize);
        if (pageSize <= 0) {
            pageSize = defaultSize;
        }
        List<Object> items = new ArrayList<Object>();
        for (int i = pageNo * pageSize; i < all.size() && i < (pageNo + 1) * pageSize; i++) {
            items.add(all.get(i));
        }
        JSONObject o = new JSONObject(true);
        o.put("pageNo", pageNo);
        o.put("pageSize", pageSize);
        o.put("totalPage", (all.size() + pageSize - 1) / pageSize);
        o.put("totalResult", all.size());
        o.put("orderBy", req.param("orderBy", "startTime"));
        o.put("order", req.param("order", "desc"));
        o.put("pageItems", items);
        return o;
    }
}
