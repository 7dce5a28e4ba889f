/*
 * Holds the context and the tick interval, 1000 ms unless setTimeInterval changes it, for
 * subclasses to schedule with.
 */
package com.elranor.phone.dlna.showpic;

import android.content.Context;

/**
 * Base of the fixed-interval timers of the picture show.
 */
public abstract class AbstractTimer {
	protected Context mContext;
	/** 间隔, ms */
	protected int mTimeInterval = 1000;

	public AbstractTimer(Context context) {
		mContext = context;
	}

	public void setTimeInterval(int timeInterval) {
		mTimeInterval = timeInterval;
	}
}
