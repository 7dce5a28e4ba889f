/*
 * A single background loop owns the control point and sleeps on the thread's own monitor between
 * rounds; exit() sets the flag under that monitor and wakes the loop.
 */
package com.elranor.phone.dlna;

import android.content.Context;

import org.cybergarage.upnp.ControlPoint;

/**
 * Starts the control point, then searches for devices at once and every 30 s until exit(); each
 * search result goes to the listener. exit() stops the control point and ends the thread.
 */
public class ControlCenterWorkThread extends Thread {
	private static final int SEARCH_INTERVAL = 30 * 1000;

	private final ControlPoint mControlPoint;
	private volatile ISearchDeviceListener mSearchListener;
	private boolean mStarted;
	private boolean mExit;

	public ControlCenterWorkThread(Context context, ControlPoint controlPoint) {
		mControlPoint = controlPoint;
	}

	public void setSearchListener(ISearchDeviceListener listener) {
		mSearchListener = listener;
	}

	@Override
	public void run() {
		while (!isExit()) {
			if (!mStarted) {
				// A failed start is retried on the next round, and until then every report says
				// false.
				mStarted = mControlPoint.start();
			}
			boolean searchSuccess = mStarted && mControlPoint.search();
			// Read once, so a listener cleared in the meantime cannot turn null between the check
			// and the call.
			ISearchDeviceListener listener = mSearchListener;
			if (listener != null && !isExit()) {
				listener.onSearchComplete(searchSuccess);
			}
			synchronized (this) {
				try {
					// Tested under the same lock exit() takes, so an exit that arrives after the
					// loop test skips the wait instead of costing up to 30 s.
					if (!mExit) {
						wait(SEARCH_INTERVAL);
					}
				} catch (InterruptedException e) {
					// An interrupt also ends the loop, and the stop() below still runs.
					break;
				}
			}
		}
		mControlPoint.stop();
	}

	/** Wakes the thread, which stops the control point and ends. */
	public synchronized void exit() {
		mExit = true;
		notifyAll();
	}

	private synchronized boolean isExit() {
		return mExit;
	}

	public static interface ISearchDeviceListener {
		void onSearchComplete(boolean searchSuccess);
	}
}
