/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.device.DeviceChangeListener, which no registry
 * serves: told of each device a ControlPoint finds or loses.
 */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device dev);

    void deviceRemoved(Device dev);
}
