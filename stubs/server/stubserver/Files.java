/* Part of the stand-in server: serves the posters, videos and update package under stubs/files, with Range. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Streams a file, whole or from the start of its Range header.
 */
final class Files {

    private Files() {
    }

    static void serve(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        long length = file.length();
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // A suffix range such as bytes=-500 gives the whole file here, unlike HTTP, where it
            // means the last 500 bytes.
            String start = range.substring(6, range.indexOf('-'));
            from = start.isEmpty() ? 0 : Long.parseLong(start);
        }
        if (from >= length && length > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
            StubServer.send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream os = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
    }
}
