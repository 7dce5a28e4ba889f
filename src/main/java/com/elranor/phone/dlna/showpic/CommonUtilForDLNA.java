/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.dlna.showpic;

import android.content.Context;

public class CommonUtilForDLNA {
    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }
    public static int getScreenHeight(Context context) { return context.getResources().getDisplayMetrics().heightPixels; }
}
