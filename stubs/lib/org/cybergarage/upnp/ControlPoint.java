/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.ControlPoint, which no registry serves.
 * Only the members the app calls. search() sends an SSDP M-SEARCH by UDP to the address that
 * renderer.dlna.example resolves to (the hosts setting points it at this machine; a real control
 * point multicasts it), reads the LOCATION of each answer and describes every device not yet known
 * over HTTP (Device), then hands it to deviceAdded on the calling, non-UI thread.
 */
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlPoint {
    private static final String SEARCH_HOST = "renderer.dlna.example";
    private static final int SSDP_PORT = 1900;
    /** How long a search waits for further answers, in ms. */
    private static final int ANSWER_WAIT = 500;

    private final List<DeviceChangeListener> deviceListeners = new CopyOnWriteArrayList<DeviceChangeListener>();
    private final List<SearchResponseListener> searchListeners = new CopyOnWriteArrayList<SearchResponseListener>();
    /** Devices found so far, by their description address. */
    private final Map<String, Device> devices = new HashMap<String, Device>();
    private boolean running;

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        deviceListeners.add(listener);
    }

    public void addSearchResponseListener(SearchResponseListener listener) {
        searchListeners.add(listener);
    }

    public synchronized boolean start() {
        // Only marks the point running; CyberLink's start also opens its SSDP and HTTP listeners
        // and sends a first search.
        running = true;
        return true;
    }

    public synchronized boolean stop() {
        running = false;
        devices.clear();
        return true;
    }

    /** True when at least one device answered. */
    public synchronized boolean search() {
        if (!running) {
            return false;
        }
        byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\n"
                + "MX: 1\r\nST: ssdp:all\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        boolean answered = false;
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(ANSWER_WAIT);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(SEARCH_HOST), SSDP_PORT));
            byte[] buffer = new byte[2048];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                answered = true;
                for (SearchResponseListener listener : searchListeners) {
                    // Listeners receive an empty packet, not the answer just read; CyberLink
                    // passes them the received response packet.
                    listener.deviceSearchResponseReceived(new SSDPPacket());
                }
                String location = header(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), "LOCATION");
                if (location != null && !devices.containsKey(location)) {
                    Device device = Device.describe(location);
                    if (device != null) {
                        devices.put(location, device);
                        for (DeviceChangeListener listener : deviceListeners) {
                            listener.deviceAdded(device);
                        }
                    }
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return answered;
    }

    private static String header(String packet, String name) {
        for (String line : packet.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }
}
