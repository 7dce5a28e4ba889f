/*
 * Each call starts a new thread that reports the start and copies the address with 10 s connect
 * and read timeouts. It then reports the result, passing back the same path it was given.
 */
package com.elranor.phone.dlna.showpic;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Copies a picture's address (http or file) to a local file on its own thread.
 */
public class DownLoadHelper {

	/** Both calls arrive on the download thread. */
	public static interface IDownLoadCallback {
		void startDownLoad();

		void downLoadComplete(boolean isSuccess, String savePath);
	}

	public static void downLoadFile(final String url, final String savePath, final IDownLoadCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.startDownLoad();
				}
				boolean isSuccess;
				try {
					FileUtils.copyURLToFile(new URL(url), new File(savePath), 10000, 10000);
					isSuccess = true;
				} catch (IOException e) {
					// Any I/O failure, a malformed address included, ends as false, and the file
					// at savePath may then be partial or missing.
					isSuccess = false;
				}
				if (callback != null) {
					callback.downLoadComplete(isSuccess, savePath);
				}
			}
		}).start();
	}
}
