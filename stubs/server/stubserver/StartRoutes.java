/* Part of the stand-in server: version check and log in (ref/api.md E1, E2). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class StartRoutes {

    private StartRoutes() {
    }

    static void register() {
        StubServer.route("ClientVersion/findByClientType", req -> {
            JSONObject versions = Store.catalogue().getJSONObject("clientVersions");
            JSONObject v = versions.getJSONObject(req.param("clientType", "3"));
            if (v == null) {
                return "";
            }
            JSONObject out = new JSONObject(true);
            out.putAll(v);
            out.put("url", StubServer.fileUrl(v.getString("file")));
            out.remove("file");
            return out;
        });
        StubServer.route("User/login", req -> {
            String userId = req.param("userId");
            for (JSONObject u : Store.users()) {
                if (u.getString("userId").equals(userId)) {
                    if (u.getString("password").equals(req.param("password"))) {
                        return Json.envO(u);
                    }
                    return Json.envOFail("密码错误");
                }
            }
            return Json.envOFail("用户不存在");
        });
        StubServer.route("LaunchPoster/findLaunchPoster", req -> {
            JSONObject out = new JSONObject(true);
            out.put("posterUrl", StubServer.fileUrl("poster_banner.png"));
            out.put("updateTime", "2013-07-01 00:00:00");
            return out;
        });
    }
}
