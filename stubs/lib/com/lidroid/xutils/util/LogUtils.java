/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.lidroid.xutils.util;

public class LogUtils {
    public static void e(String msg, Throwable tr) { }
}
