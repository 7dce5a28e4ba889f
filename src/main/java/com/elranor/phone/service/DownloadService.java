/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.elranor.phone.download.DownloadManager;

public class DownloadService extends Service {
    private static final DownloadManager manager = new DownloadManager();
    public static DownloadManager getDownloadManager(Context context) { return manager; }
    public static boolean isServiceRunning(Context context) { return false; }
    @Override public IBinder onBind(Intent intent) { return null; }
}
