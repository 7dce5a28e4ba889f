/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.dlna;

import android.content.Context;
import org.cybergarage.upnp.ControlPoint;

public class ControlCenterWorkThread extends Thread {
    public static interface ISearchDeviceListener { void onSearchComplete(boolean searchSuccess); }
    public ControlCenterWorkThread(Context context, ControlPoint controlPoint) { }
    public void setSearchListener(ISearchDeviceListener listener) { }
    public void exit() { }
}
