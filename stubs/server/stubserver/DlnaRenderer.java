/*
 * Stand-in for the DLNA devices of a home network (a renderer is a device: not rebuilt, only stood in
 * for). One media renderer and one media server answer an SSDP M-SEARCH by UDP on the address that
 * renderer.dlna.example resolves to (hosts file), port 1900; their descriptions, the renderer's
 * AVTransport SCPD and its SOAP control are served by HTTP on port 49152. The renderer keeps its
 * transport state: URI, playing or paused, a position that advances while playing, and the track
 * duration (the stand-in decodes no media: every track lasts TRACK_SECONDS).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DlnaRenderer {
    public static final String NAME = "客厅电视";
    public static final int TRACK_SECONDS = 90 * 60;
    private static final int HTTP_PORT = 49152;
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String[] ACTIONS = { "SetAVTransportURI", "Play", "Pause", "Stop", "Seek", "GetPositionInfo" };

    private static HttpServer http;
    private static boolean on = true;
    /** Action names received, in order. */
    private static final List<String> received = new ArrayList<String>();
    private static String uri;
    private static boolean playing;
    private static long positionMs;
    private static long since;
    /** The action upset() slows or fails; null for none. */
    private static String upset;
    private static long upsetDelayMs;
    private static boolean upsetFails;

    private DlnaRenderer() {
    }

    /** Starts the devices (idempotent), switched on with an empty transport. */
    public static synchronized void start() throws IOException {
        on = true;
        received.clear();
        uri = null;
        playing = false;
        positionMs = 0;
        upset = null;
        if (http != null) {
            return;
        }
        InetAddress address = InetAddress.getByName("renderer.dlna.example");
        http = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 20);
        http.createContext("/", DlnaRenderer::serve);
        http.start();
        final DatagramSocket ssdp = new DatagramSocket(new InetSocketAddress(address, 1900));
        Thread thread = new Thread(() -> answerSearches(ssdp), "dlna-ssdp");
        thread.setDaemon(true);
        thread.start();
    }

    /** A switched-off network answers no search. */
    public static synchronized void switchOff() {
        on = false;
    }

    /** Until start() or the next call, action (null: none) answers delayMs late, with a fault when fail. */
    public static synchronized void upset(String action, long delayMs, boolean fail) {
        upset = action;
        upsetDelayMs = delayMs;
        upsetFails = fail;
    }

    public static synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    public static synchronized String uri() {
        return uri;
    }

    public static synchronized boolean playing() {
        return playing;
    }

    public static synchronized long positionMs() {
        return playing ? Math.min(TRACK_SECONDS * 1000L, positionMs + System.currentTimeMillis() - since) : positionMs;
    }

    private static void answerSearches(DatagramSocket socket) {
        byte[] buffer = new byte[2048];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                synchronized (DlnaRenderer.class) {
                    if (!on || !text.startsWith("M-SEARCH")) {
                        continue;
                    }
                }
                // Every M-SEARCH gets both answers at once, whatever its ST and MX. A UPnP device
                // answers only search targets it matches, after a random delay of up to MX
                // seconds, and it also sends headers such as EXT and SERVER, which these answers
                // lack.
                for (String device : new String[] { "renderer", "server" }) {
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: upnp:rootdevice\r\n"
                            + "USN: uuid:stand-in-" + device + "::upnp:rootdevice\r\n"
                            + "LOCATION: http://renderer.dlna.example:" + HTTP_PORT + "/" + device + ".xml\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String xml;
        if (path.equals("/renderer.xml")) {
            xml = description("urn:schemas-upnp-org:device:MediaRenderer:1", NAME,
                    "<service><serviceType>" + AV_TRANSPORT + "</serviceType><SCPDURL>/AVTransport.xml</SCPDURL>"
                            + "<controlURL>/AVTransport/control</controlURL></service>");
        } else if (path.equals("/server.xml")) {
            xml = description("urn:schemas-upnp-org:device:MediaServer:1", "家庭媒体服务器", "");
        } else if (path.equals("/AVTransport.xml")) {
            // Lists only action names, with none of the argument lists or the serviceStateTable
            // that a UPnP SCPD carries. It also has fewer actions than AVTransport:1 requires:
            // GetMediaInfo and GetTransportInfo, for example, are missing and get fault 401 from
            // control.
            StringBuilder scpd = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList>");
            for (String action : ACTIONS) {
                scpd.append("<action><name>").append(action).append("</name></action>");
            }
            xml = scpd.append("</actionList></scpd>").toString();
        } else if (path.equals("/AVTransport/control") && "POST".equals(ex.getRequestMethod())) {
            control(ex);
            return;
        } else {
            StubServer.send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(ex, 200, "text/xml; charset=\"utf-8\"", xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * These descriptions lack elements that UPnP device descriptions require, such as specVersion,
     * UDN, manufacturer and modelName, and each service lacks serviceId and eventSubURL.
     */
    private static String description(String type, String name, String services) {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><deviceType>" + type
                + "</deviceType><friendlyName>" + name + "</friendlyName><serviceList>" + services
                + "</serviceList></device></root>";
    }

    private static void control(HttpExchange ex) throws IOException {
        String soapAction = String.valueOf(ex.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "");
        String action = soapAction.substring(soapAction.indexOf('#') + 1);
        Map<String, String> args = new HashMap<String, String>();
        // Arguments are read by name from anywhere in the body. As a result, InstanceID is
        // ignored, and so are Play's Speed and SetAVTransportURI's CurrentURIMetaData, which
        // AVTransport defines.
        Matcher m = Pattern.compile("<([A-Za-z]+)>([^<]*)</\\1>").matcher(readAll(ex.getRequestBody()));
        while (m.find()) {
            args.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        StringBuilder out = new StringBuilder();
        String fault = null;
        long delayMs;
        synchronized (DlnaRenderer.class) {
            received.add(action);
            delayMs = action.equals(upset) ? upsetDelayMs : 0;
        }
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (DlnaRenderer.class) {
            long now = System.currentTimeMillis();
            if (action.equals(upset) && upsetFails) {
                fault = "501 Action Failed";
            } else if (action.equals("SetAVTransportURI")) {
                String target = args.get("CurrentURI");
                if (target == null || target.isEmpty()) {
                    fault = "716 Resource not found";
                } else {
                    uri = target;
                    playing = false;
                    positionMs = 0;
                }
            } else if (action.equals("Play")) {
                if (uri == null) {
                    fault = "701 Transition not available";
                } else if (!playing) {
                    playing = true;
                    since = now;
                }
            } else if (action.equals("Pause")) {
                if (!playing) {
                    fault = "701 Transition not available";
                } else {
                    positionMs = positionMs();
                    playing = false;
                }
            } else if (action.equals("Stop")) {
                playing = false;
                positionMs = 0;
            } else if (action.equals("Seek")) {
                long target = "REL_TIME".equals(args.get("Unit")) ? millis(args.get("Target")) : -1;
                if (uri == null || target < 0 || target > TRACK_SECONDS * 1000L) {
                    fault = "711 Illegal seek target";
                } else {
                    positionMs = target;
                    since = now;
                }
            } else if (action.equals("GetPositionInfo")) {
                // This answer omits TrackMetaData, AbsTime, RelCount and AbsCount, which
                // AVTransport defines as outputs of GetPositionInfo.
                out.append("<Track>").append(uri == null ? 0 : 1).append("</Track><TrackDuration>")
                        .append(text(uri == null ? 0 : TRACK_SECONDS * 1000L)).append("</TrackDuration><TrackURI>")
                        .append(uri == null ? "" : uri.replace("&", "&amp;").replace("<", "&lt;"))
                        .append("</TrackURI><RelTime>").append(text(positionMs())).append("</RelTime>");
            } else {
                fault = "401 Invalid Action";
            }
        }
        String envelope = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>";
        if (fault == null) {
            envelope += "<u:" + action + "Response xmlns:u=\"" + AV_TRANSPORT + "\">" + out + "</u:" + action + "Response>";
        } else {
            envelope += "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + fault.substring(0, 3)
                    + "</errorCode><errorDescription>" + fault.substring(4) + "</errorDescription></UPnPError></detail></s:Fault>";
        }
        envelope += "</s:Body></s:Envelope>";
        StubServer.send(ex, fault == null ? 200 : 500, "text/xml; charset=\"utf-8\"", envelope.getBytes(StandardCharsets.UTF_8));
    }

    /** "H:MM:SS" (whole seconds) as ms; -1 when it is not that. */
    private static long millis(String time) {
        if (time == null || !time.matches("\\d+:\\d{1,2}:\\d{1,2}")) {
            return -1;
        }
        String[] parts = time.split(":");
        return (Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2])) * 1000;
    }

    private static String text(long ms) {
        long s = ms / 1000;
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
