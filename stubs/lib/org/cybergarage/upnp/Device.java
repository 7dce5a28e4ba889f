/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.Device, which no registry serves: a device
 * read from its UPnP description (and each service's SCPD) fetched over HTTP. Only the members
 * the app calls, plus the small XML reading the stand-in needs.
 */
package org.cybergarage.upnp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike CyberLink, which reads descriptions with an XML parser, this stub reads them with the
 * regular expressions in tag and blocks, so anything those patterns miss is not seen.
 */
public class Device {
    private final String deviceType;
    private final String friendlyName;
    private final List<Service> services = new ArrayList<Service>();

    private Device(String deviceType, String friendlyName) {
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** Null when the device has no service of that type. */
    public Service getService(String serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    /** Reads the description at location; null when it cannot be read. */
    static Device describe(String location) {
        try {
            URL base = new URL(location);
            String xml = read(base, null, null);
            Device device = new Device(tag(xml, "deviceType"), tag(xml, "friendlyName"));
            for (String block : blocks(xml, "service")) {
                List<String> actions = new ArrayList<String>();
                String scpd = read(new URL(base, tag(block, "SCPDURL")), null, null);
                for (String action : blocks(scpd, "action")) {
                    actions.add(tag(action, "name"));
                }
                device.services.add(new Service(tag(block, "serviceType"), new URL(base, tag(block, "controlURL")), actions));
            }
            return device;
        } catch (IOException e) {
            return null;
        }
    }

    /** GET (body null) or POST; the answer's text, or IOException carrying an error answer's text. */
    static String read(URL url, String body, String soapAction) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", soapAction);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        connection.disconnect();
        String text = out.toString("UTF-8");
        if (code != 200) {
            throw new IOException(text.isEmpty() ? "HTTP " + code : text);
        }
        return text;
    }

    /** Text of the first element named name, unescaped; null when absent. */
    static String tag(String xml, String name) {
        // Matches only an element written exactly as <name>...</name>, with no attributes,
        // namespace prefix or child markup, and takes the first such element anywhere in the text.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? unescape(m.group(1)) : null;
    }

    static List<String> blocks(String xml, String name) {
        List<String> list = new ArrayList<String>();
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescape(String text) {
        // Only these three entities are decoded, whereas an XML parser such as CyberLink's also
        // decodes &quot;, &apos; and numeric character references.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
