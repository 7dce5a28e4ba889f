/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.lidroid.xutils;

public class ViewUtils {
    public static void inject(Object handler, android.view.View view) { }
}
