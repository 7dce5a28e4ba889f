/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.myingxt.mediaplayer.upnp;

import org.cybergarage.upnp.Device;

public class UpnpUtil {
    public static boolean isMediaRenderDevice(Device device) { return false; }
}
