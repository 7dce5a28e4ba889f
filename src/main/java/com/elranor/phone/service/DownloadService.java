/*
 * A started, unbound service whose running process keeps downloads going, while its static
 * accessor gives every caller one DownloadManager built on the application context.
 * getDownloadManager also starts the service when the system does not list it as running.
 * onDestroy stops all downloads and logs a database failure instead of throwing it.
 */
package com.elranor.phone.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elranor.phone.download.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * Keeps the app alive while films download and holds the one DownloadManager that the detail
 * screens and the download lists share. Stopping the service stops the running downloads.
 */
public class DownloadService extends Service {

	/**
	 * Shared by every caller in the process and created lazily by getDownloadManager.
	 */
	private static DownloadManager downloadManager;
	/** The application the manager was made for. */
	private static Context managerContext;

	/**
	 * Starts the service when it is not running and returns the shared manager, made (with the
	 * saved records) on the first call.
	 */
	public static DownloadManager getDownloadManager(Context context) {
		// The application context keeps the manager from holding an activity, and it is the same
		// object for every caller, so the identity check below normally matches.
		Context appContext = context.getApplicationContext();
		if (!isServiceRunning(appContext)) {
			appContext.startService(new Intent(appContext, DownloadService.class));
		}
		// A new manager is built only when none exists or the application context differs.
		// Otherwise callers share its state.
		if (downloadManager == null || managerContext != appContext) {
			downloadManager = new DownloadManager(appContext);
			managerContext = appContext;
		}
		return downloadManager;
	}

	public static boolean isServiceRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks through every running service for this class name. Integer.MAX_VALUE removes the
		// limit on how many are listed.
		List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (DownloadService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered, so the service is only ever started.
		return null;
	}

	@Override
	public void onDestroy() {
		if (downloadManager != null) {
			try {
				downloadManager.stopAllDownload();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}
		super.onDestroy();
	}
}
