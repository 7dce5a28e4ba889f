/* Part of the stand-in server: the Upload paths of ref/api.md (E31-E33, chunked video upload). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class UploadRoutes {

    /** One video per (userSystemId, md5): the header E32 made and the chunks E33 brought. */
    private static final Map<String, Upload> UPLOADS = new HashMap<String, Upload>();

    private static final class Upload {
        String userSystemId;
        String name;
        String md5;
        String format;
        long totalSize;
        int chunkCout;
        int chunkSize;
        final TreeMap<Integer, byte[]> chunks = new TreeMap<Integer, byte[]>();
        boolean complete;
    }

    private UploadRoutes() {
    }

    static void register() {
        StubServer.route("VideoUpload/getVideoHeader", UploadRoutes::header);
        StubServer.route("VideoUpload/videoHeaderInit", UploadRoutes::init);
        StubServer.route("VideoUpload/videoUpload", UploadRoutes::chunk);
    }

    private static String key(Req req) {
        return req.param("userSystemId", "") + "/" + req.param("md5", "");
    }

    /** E31: the flat header of a known video, chunkIds "1:2:.." of the chunks held; all keys empty for an unknown one. */
    private static synchronized Object header(Req req) {
        Upload u = UPLOADS.get(key(req));
        JSONObject o = new JSONObject(true);
        o.put("userSystemId", u == null ? "" : u.userSystemId);
        o.put("name", u == null ? "" : u.name);
        o.put("md5", u == null ? "" : u.md5);
        o.put("format", u == null ? "" : u.format);
        o.put("totalSize", u == null ? 0 : u.totalSize);
        o.put("chunkCout", u == null ? 0 : u.chunkCout);
        o.put("chunkSize", u == null ? 0 : u.chunkSize);
        StringBuilder ids = new StringBuilder();
        if (u != null) {
            for (Integer id : u.chunks.keySet()) {
                ids.append(ids.length() == 0 ? "" : ":").append(id);
            }
        }
        o.put("chunkIds", ids.toString());
        return o;
    }

    /** E32: records a new video for a known user; a second init of the same video keeps its chunks. */
    private static synchronized Object init(Req req) {
        String userSystemId = req.param("userSystemId");
        if (userSystemId == null || Store.userBySystemId(userSystemId) == null) {
            return Json.sc(false, "用户不存在");
        }
        long totalSize;
        int chunkCout;
        int chunkSize;
        try {
            totalSize = Long.parseLong(req.param("totalSize", "-1"));
            chunkCout = Integer.parseInt(req.param("chunkCout", "0"));
            chunkSize = Integer.parseInt(req.param("chunkSize", "0"));
        } catch (NumberFormatException e) {
            return Json.sc(false, "参数错误");
        }
        if (req.param("md5") == null || totalSize < 0 || chunkCout <= 0 || chunkSize <= 0
                || totalSize > (long) chunkCout * chunkSize) {
            return Json.sc(false, "参数错误");
        }
        Upload u = UPLOADS.get(key(req));
        if (u == null) {
            u = new Upload();
            u.userSystemId = userSystemId;
            u.md5 = req.param("md5");
            UPLOADS.put(key(req), u);
        }
        u.name = req.param("name", "");
        u.format = req.param("format", "");
        u.totalSize = totalSize;
        u.chunkCout = chunkCout;
        u.chunkSize = chunkSize;
        return Json.sc(true, "");
    }

    /**
     * E33: stores one chunk after checking it against chunkMd5; when every chunk is in, joins them and
     * checks the whole file against md5 (a mismatch drops the video, which then has to be sent anew).
     */
    private static synchronized Object chunk(Req req) throws Exception {
        Map<String, byte[]> parts = parts(req);
        Upload u = UPLOADS.get(text(parts, "userSystemId") + "/" + text(parts, "md5"));
        byte[] data = parts.get("file");
        int chunkId;
        try {
            chunkId = Integer.parseInt(text(parts, "chunkId"));
        } catch (NumberFormatException e) {
            chunkId = 0;
        }
        if (u == null) {
            return Json.sc(false, "视频未初始化");
        }
        if (data == null || chunkId < 1 || chunkId > u.chunkCout) {
            return Json.sc(false, "分片错误");
        }
        if (!DigestUtils.md5Hex(data).equals(text(parts, "chunkMd5"))) {
            return Json.sc(false, "分片校验失败");
        }
        u.chunks.put(chunkId, data);
        if (u.complete || u.chunks.size() < u.chunkCout) {
            return Json.sc(true, "");
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (byte[] part : u.chunks.values()) {
            whole.write(part);
        }
        byte[] file = whole.toByteArray();
        if (file.length != u.totalSize || !DigestUtils.md5Hex(file).equals(u.md5)) {
            UPLOADS.values().remove(u);
            return Json.sc(false, "文件校验失败");
        }
        u.complete = true;
        File dir = new File(System.getProperty("stub.out", "target"), "uploads");
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, u.md5 + "." + u.format).toPath(), file);
        return Json.sc(true, "");
    }

    /**
     * The multipart parts by name. Req leaves them out when the Content-Type names a charset after the
     * boundary (as httpmime's MultipartEntity sends it); then they are read from the body here.
     */
    private static Map<String, byte[]> parts(Req req) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>(req.files);
        for (Map.Entry<String, List<String>> e : req.params.entrySet()) {
            parts.put(e.getKey(), e.getValue().get(0).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        if (!parts.isEmpty() || !body.startsWith("--")) {
            return parts;
        }
        for (String part : body.split(Pattern.quote(body.substring(0, body.indexOf("\r\n"))))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head >= 0 && name >= 0 && name < head) {
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }
}
