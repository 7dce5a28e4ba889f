/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.Device, which no registry serves.
 * Only the members the app calls are here.
 */
package org.cybergarage.upnp;

public class Device {
    public String getFriendlyName() {
        return null;
    }

    public Service getService(String serviceType) {
        return null;
    }
}
