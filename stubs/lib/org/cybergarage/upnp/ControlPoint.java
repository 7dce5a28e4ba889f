/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.ControlPoint, which no registry serves.
 * Only the members the app calls are here.
 */
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;

public class ControlPoint {
    public void addDeviceChangeListener(DeviceChangeListener listener) {
    }

    public void addSearchResponseListener(SearchResponseListener listener) {
    }
}
