/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.device.SearchResponseListener, which no
 * registry serves: told of each answer to a ControlPoint's search.
 */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.ssdp.SSDPPacket;

public interface SearchResponseListener {
    void deviceSearchResponseReceived(SSDPPacket ssdpPacket);
}
