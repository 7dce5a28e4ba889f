/*
 * An AbstractTimer whose constructor sets its time interval to 1000.
 */
package com.elranor.phone.dlna.showpic;

import android.content.Context;

public class SingleSecondTimer extends AbstractTimer {
    public SingleSecondTimer(Context context) {
        super(context);
        setTimeInterval(1000);
    }
}
