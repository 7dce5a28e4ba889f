/*
 * Stand-in for the server the app talks to (ref/api.md): one small HTTP server on this machine.
 * The host names the code uses are pointed here by the JVM's hosts-file setting (stubs/hosts);
 * the server binds the address that api.service-host.example resolves to, on port 80 (-Dstub.port).
 * Each area of the API is a *Routes class that registers its paths; state comes from the seed
 * files under stubs/seed and from what the requests change.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    public interface Handler {
        /** A String or byte[] is sent as it is; any other object as JSON; null gives 404. */
        Object handle(Req req) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<String, Handler>();
    private static HttpServer server;
    private static final java.util.concurrent.atomic.AtomicInteger ACTIVE = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastRequest;

    private StubServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null || System.getProperty("stubserver.running") != null) {
            return;
        }
        StartRoutes.register();
        HomeRoutes.register();
        CatalogueRoutes.register();
        DetailRoutes.register();
        MyRoutes.register();
        OrderRoutes.register();
        UploadRoutes.register();
        InetAddress address = InetAddress.getByName("api.service-host.example");
        int port = Integer.parseInt(System.getProperty("stub.port", "80"));
        server = HttpServer.create(new InetSocketAddress(address, port), 50);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty("stubserver.running", address.getHostAddress() + ":" + port);
    }

    /** Registers the handler of a path; returns the one it replaces. */
    public static Handler route(String key, Handler handler) {
        return ROUTES.put(key, handler);
    }

    /** Absolute address of a file under stubs/files, as the catalogue hands it to the client. */
    public static String fileUrl(String name) {
        return "http://api.media-app.example/files/" + name;
    }

    /** True while a request is being answered or was answered a moment ago. */
    public static boolean busy() {
        return ACTIVE.get() > 0 || System.nanoTime() - lastRequest < 300_000_000L;
    }

    private static void serve(HttpExchange ex) throws IOException {
        ACTIVE.incrementAndGet();
        try {
            Req req = new Req(ex);
            String path = req.path;
            int files = path.lastIndexOf("/files/");
            if (files >= 0) {
                Files.serve(ex, new File(System.getProperty("stub.files", "stubs/files"), path.substring(files + 7)));
                return;
            }
            Handler handler = null;
            String[] seg = path.split("/");
            if (seg.length >= 3) {
                handler = ROUTES.get(seg[seg.length - 3] + "/" + seg[seg.length - 2] + "/" + seg[seg.length - 1]);
            }
            if (handler == null && seg.length >= 2) {
                handler = ROUTES.get(seg[seg.length - 2] + "/" + seg[seg.length - 1]);
            }
            Object out = handler == null ? null : handler.handle(req);
            if (out == null) {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) out);
            } else if (out instanceof String) {
                send(ex, 200, "text/plain; charset=UTF-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastRequest = System.nanoTime();
            ACTIVE.decrementAndGet();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
