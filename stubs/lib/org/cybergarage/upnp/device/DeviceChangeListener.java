/* Placeholder so the tree compiles; the area that owns it replaces it. */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device dev);
    void deviceRemoved(Device dev);
}
