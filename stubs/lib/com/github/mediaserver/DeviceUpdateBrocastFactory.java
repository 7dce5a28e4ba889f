/*
 * Stand-in for com.github.mediaserver.DeviceUpdateBrocastFactory of the media-server library, which no
 * registry serves: tells listeners that the media-server description changed.
 */
package com.github.mediaserver;

import android.content.Context;
import android.content.Intent;

public class DeviceUpdateBrocastFactory {
    public static final String PARAM_DEV_UPDATE = "com.github.mediaserver.PARAM_DEV_UPDATE";

    public static void sendDevUpdateBrocast(Context context) {
        context.sendBroadcast(new Intent(PARAM_DEV_UPDATE));
    }
}
