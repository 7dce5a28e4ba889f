/*
 * Records uncaught exceptions. It logs the trace and appends it to crash.log under elranor on
 * external storage, then passes the exception on to whatever default handler was in place when
 * this object was built.
 */
package com.elranor.phone.task;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 主线程未捕获异常：写入 sd卡 elranor/crash.log 后结束进程
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured when the object is built, so it must be created before it is installed as the
	 * default, or it would capture itself.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("MyUncaughtExceptionHandler", "uncaught exception", ex);
		File dir = new File(Environment.getExternalStorageDirectory(), "elranor");
		dir.mkdirs();
		// Append mode keeps earlier crashes, and try-with-resources closes the writer even if
		// printing fails.
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash.log"), true))) {
			ex.printStackTrace(out);
		} catch (Exception e) {
			Log.e("MyUncaughtExceptionHandler", "crash log not written", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
