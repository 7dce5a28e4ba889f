/* Stand-in for xUtils 2.x LogUtils (com.lidroid.xutils), which no registry serves: error logging to logcat. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg, Throwable tr) {
        // Always tagged xUtils here; xUtils tags by the calling class and method.
        Log.e("xUtils", msg, tr);
    }
}
