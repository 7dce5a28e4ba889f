/*
 * Stand-in for com.myingxt.mediaplayer.upnp.UpnpUtil of the DLNA player library, which no registry
 * serves.
 */
package com.myingxt.mediaplayer.upnp;

import org.cybergarage.upnp.Device;

public class UpnpUtil {
    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    public static boolean isMediaRenderDevice(Device device) {
        return device != null && MEDIA_RENDERER.equalsIgnoreCase(device.getDeviceType());
    }
}
