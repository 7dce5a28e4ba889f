/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.dlna.showpic;

import android.content.Context;

public class AbstractTimer {
    public AbstractTimer(Context context) { }
    public void setTimeInterval(int interval) { }
}
