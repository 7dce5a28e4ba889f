/*
 * addNewDownload and resumeDownload save the record as WAITING. start() then gives it a fresh
 * HttpHandler whose callback is a ManagerCallBack wrapping the caller's, and queues a DownloadTask
 * on the pool. The task fetches through HttpURLConnection, resuming with a Range header. It posts
 * onStart, then onLoading at most once a second, then onSuccess or onFailure to the main looper.
 * Every posted event is dropped once its handler is stopped, which is how stopDownload and
 * removeDownload silence a task mid-flight.
 */
package com.elranor.phone.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.elranor.phone.util.NotificationUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 功能：本地下载管理。下载记录保存在数据库中，下载在后台线程上进行，
 * 事件在主线程上先更新记录，再交给调用者的回调。
 */
public class DownloadManager {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "download.db";
	private static final String TB_DOWNLOAD = "tb_download";
	/** At most this many downloads run at once; the others wait in the queue. */
	private static final int MAX_DOWNLOAD_THREAD = 3;
	/** Progress is reported (and saved) at most once per this many milliseconds. */
	private static final long LOADING_RATE = 1000;

	private final Context context;
	private final DownloadDbHelper dbHelper;
	/** Every record in the order they were added. Only the main thread reads or changes it. */
	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	/**
	 * Core and maximum are both three with an unbounded queue, so a fourth download waits in the
	 * queue instead of getting a new thread.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(MAX_DOWNLOAD_THREAD, MAX_DOWNLOAD_THREAD,
			60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * Events run here, so ManagerCallBack changes the records on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Reads the saved records. Downloads that were running when the process ended are shown as
	 * stopped, so the user can resume them.
	 */
	public DownloadManager(Context appContext) {
		context = appContext;
		dbHelper = new DownloadDbHelper(appContext);
		// Lets the three pool threads end after 60 s idle, so no thread lingers when there are no
		// downloads.
		executor.allowCoreThreadTimeOut(true);
		// Ordered by the autoincrement id, i.e. insert order, so the list keeps the order in which
		// downloads were added.
		Cursor cursor = dbHelper.getReadableDatabase().query(TB_DOWNLOAD, null, null, null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
				info.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("downloadUrl")));
				info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
				info.setFileSavePath(cursor.getString(cursor.getColumnIndexOrThrow("fileSavePath")));
				info.setIconName(cursor.getString(cursor.getColumnIndexOrThrow("iconName")));
				info.setAutoResume(cursor.getInt(cursor.getColumnIndexOrThrow("autoResume")) == 1);
				info.setProgress(cursor.getLong(cursor.getColumnIndexOrThrow("progress")));
				info.setFileLength(cursor.getLong(cursor.getColumnIndexOrThrow("fileLength")));
				// valueOf throws on a name that is not a State constant; the stored names come
				// from toValues, which writes name().
				HttpHandler.State state = HttpHandler.State.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("state")));
				if (state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
						|| state == HttpHandler.State.LOADING) {
					state = HttpHandler.State.STOPPED;
				}
				info.setState(state);
				downloadInfoList.add(info);
			}
		} finally {
			cursor.close();
		}
	}

	/** 所有下载记录 */
	public List<DownloadInfo> getDownloadOfAll() {
		// A copy, so callers may hold or change the list without touching the manager's; the
		// records inside are shared.
		return new ArrayList<DownloadInfo>(downloadInfoList);
	}

	/** 未完成的下载，按加入的顺序 */
	public List<DownloadInfo> getDownloading() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : downloadInfoList) {
			if (info.getState() != HttpHandler.State.SUCCESS) {
				list.add(info);
			}
		}
		return list;
	}

	/** The index is a position in getDownloading(). */
	public DownloadInfo getDownloadInfo(int index) {
		// The index counts unfinished records only: with A done and B and C running, index 0 is B.
		return getDownloading().get(index);
	}

	/** 已完成的下载 */
	public List<DownloadInfo> getDownloadFinish() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : downloadInfoList) {
			if (info.getState() == HttpHandler.State.SUCCESS) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Records and starts a download of url to savePath. A file name already in the list is
	 * refused with a DbException (the name is unique in the table). The file always keeps the
	 * given path, whatever autoRename says.
	 *
	 * @param autoResume true: continue from the bytes already in savePath
	 * @param callback   may be null
	 */
	public void addNewDownload(String url, String fileName, String iconUrl, String savePath, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) throws DbException {
		DownloadInfo info = new DownloadInfo();
		info.setDownloadUrl(url);
		info.setFileName(fileName);
		info.setIconName(iconUrl);
		info.setFileSavePath(savePath);
		info.setAutoResume(autoResume);
		// Stays WAITING until a pool thread picks up the task and posts onStart.
		info.setState(HttpHandler.State.WAITING);
		try {
			// The row is inserted first so the record has its id before any event saves it; a
			// duplicate name fails here, and then nothing is added or started.
			info.setId(dbHelper.getWritableDatabase().insertOrThrow(TB_DOWNLOAD, null, toValues(info)));
		} catch (SQLException e) {
			throw new DbException(e);
		}
		downloadInfoList.add(info);
		start(info, callback);
	}

	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		// Resuming always makes a fresh handler and task; whether the bytes on disk are kept
		// depends on the record's autoResume.
		info.setState(HttpHandler.State.WAITING);
		save(info);
		start(info, callback);
	}

	/** Stops the download at once: no event of it arrives after onStopped. */
	public void stopDownload(DownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		// A live handler is stopped and its callback is told directly, because post() drops every
		// event once the handler is stopped.
		if (handler != null && !handler.isStopped()) {
			handler.stop();
			handler.getRequestCallBack().onStopped();
		} else {
			// With no live handler (a record loaded from the database, or one already stopped),
			// only the stored state changes.
			info.setState(HttpHandler.State.STOPPED);
			save(info);
		}
	}

	/** Stops every running download; their records keep the bytes saved so far. */
	public void stopAllDownload() throws DbException {
		for (DownloadInfo info : getDownloading()) {
			// STOPPED and FAILURE are skipped; WAITING records are stopped too, so their queued
			// tasks return at once when they reach a thread.
			if (info.getState() != HttpHandler.State.STOPPED && info.getState() != HttpHandler.State.FAILURE) {
				stopDownload(info);
			}
		}
	}

	/** Removes the record; the caller deletes the file. */
	public void removeDownload(DownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		if (handler != null) {
			// Stopping first keeps the task from posting events for a record that is being
			// removed.
			handler.stop();
		}
		try {
			dbHelper.getWritableDatabase().delete(TB_DOWNLOAD, "id=?", new String[] { String.valueOf(info.getId()) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
		// Matches by object identity, since DownloadInfo does not override equals.
		downloadInfoList.remove(info);
	}

	private void start(DownloadInfo info, RequestCallBack<File> callback) {
		// A new handler per start: an old, stopped handler keeps its queued events silenced while
		// the new one runs.
		HttpHandler<File> handler = new HttpHandler<File>(new ManagerCallBack(info, callback));
		info.setHandler(handler);
		// The task captures url, path and autoResume now, so later changes to the record do not
		// reach a running task.
		executor.execute(new DownloadTask(info.getDownloadUrl(), new File(info.getFileSavePath()),
				info.isAutoResume(), handler));
	}

	private void save(DownloadInfo info) throws DbException {
		try {
			// Writes every column except id and matches by id; a record already deleted updates no
			// row and raises nothing.
			dbHelper.getWritableDatabase().update(TB_DOWNLOAD, toValues(info), "id=?",
					new String[] { String.valueOf(info.getId()) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private static ContentValues toValues(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("downloadUrl", info.getDownloadUrl());
		values.put("fileName", info.getFileName());
		values.put("fileSavePath", info.getFileSavePath());
		values.put("iconName", info.getIconName());
		values.put("autoResume", info.isAutoResume() ? 1 : 0);
		// Stored by enum name, which the constructor reads back with valueOf, so state must be set
		// before saving.
		values.put("state", info.getState().name());
		values.put("progress", info.getProgress());
		values.put("fileLength", info.getFileLength());
		return values;
	}

	/**
	 * Wraps the caller's callback: each event first updates and saves the record (and the
	 * download notification), then goes on to the caller's callback, which the downloading list
	 * may swap for its own.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo downloadInfo;
		/**
		 * May be null; events then only update and save the record.
		 */
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		/** The tag belongs to the caller's callback, which is the one that reads it. */
		@Override
		public void setUserTag(Object userTag) {
			super.setUserTag(userTag);
			if (baseCallBack != null) {
				baseCallBack.setUserTag(userTag);
			}
		}

		@Override
		public void onStart() {
			update(HttpHandler.State.STARTED);
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Both values come from the task, e.g. total is 0 when the server sends no length.
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			update(HttpHandler.State.LOADING);
			showNotification("下载中...");
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// finish() posts a last onLoading first, so fileLength here is the known total or,
			// without one, the bytes written; setting progress to it makes the record read
			// complete.
			downloadInfo.setProgress(downloadInfo.getFileLength());
			update(HttpHandler.State.SUCCESS);
			showNotification("下载成功");
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			update(HttpHandler.State.FAILURE);
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onStopped() {
			update(HttpHandler.State.STOPPED);
			if (baseCallBack != null) {
				baseCallBack.onStopped();
			}
		}

		private void update(HttpHandler.State state) {
			downloadInfo.setState(state);
			// A failed save is only logged, so the event still reaches the caller and the
			// in-memory state stays updated.
			try {
				save(downloadInfo);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}

		/** Shown unless the More screen's notification switch is off. */
		private void showNotification(String text) {
			boolean show = context.getSharedPreferences("elranorAndroidUserPreferences", Activity.MODE_PRIVATE)
					.getBoolean("shownotifation", true);
			if (show) {
				long length = downloadInfo.getFileLength();
				// Multiplies before dividing, in long, e.g. 300 of 1200 bytes gives 25; an unknown
				// length of 0 shows 0.
				int percent = length > 0 ? (int) (downloadInfo.getProgress() * 100 / length) : 0;
				NotificationUtil.showMyDownLoadNotification(context, downloadInfo.getFileName(), text, 100, percent);
			}
		}
	}

	/**
	 * Fetches one URL into a file on a background thread and hands each event to the handler's
	 * callback on the main thread. Once the handler is stopped nothing more is handed on.
	 */
	private class DownloadTask implements Runnable {
		private final String url;
		private final File file;
		private final boolean autoResume;
		private final HttpHandler<File> handler;

		DownloadTask(String url, File file, boolean autoResume, HttpHandler<File> handler) {
			this.url = url;
			this.file = file;
			this.autoResume = autoResume;
			this.handler = handler;
		}

		@Override
		public void run() {
			// A task that reaches a thread after its download was stopped does nothing.
			if (handler.isStopped()) {
				return;
			}
			post(new Runnable() {
				public void run() {
					handler.getRequestCallBack().onStart();
				}
			});
			HttpURLConnection conn = null;
			try {
				// Resume offset is the existing file's size when autoResume is set, else 0, e.g.
				// 4096 bytes on disk asks for bytes=4096-.
				long saved = autoResume && file.exists() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (saved > 0) {
					conn.setRequestProperty("Range", "bytes=" + saved + "-");
				}
				int code = conn.getResponseCode();
				if (code == 416 && saved > 0) {
					// Nothing left after the saved bytes: the file is complete.
					finish(saved, saved);
					return;
				}
				// Any status of 300 or above becomes a failure, unfollowed redirects included.
				if (code >= 300) {
					throw new HttpException(code + " " + conn.getResponseMessage());
				}
				// Any other success, e.g. a 200 when the server ignored the range, sends the whole
				// file, so the offset drops to 0 and the file is rewritten from the start.
				if (code != 206) {
					saved = 0;
				}
				long contentLength = conn.getContentLengthLong();
				// Total is the offset plus the remaining length, e.g. 4096 + 6144 = 10240; an
				// unknown length of -1 makes it 0.
				long total = contentLength < 0 ? 0 : saved + contentLength;
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				InputStream in = conn.getInputStream();
				// Appends only when resuming from a nonzero offset; otherwise the file is
				// truncated.
				OutputStream out = new FileOutputStream(file, saved > 0);
				long current = saved;
				try {
					byte[] buffer = new byte[8192];
					long last = System.currentTimeMillis();
					int n;
					while ((n = in.read(buffer)) != -1) {
						// Checked once per buffer, so a stop ends the copy within one read, and
						// the partial file stays for a later resume.
						if (handler.isStopped()) {
							return;
						}
						out.write(buffer, 0, n);
						current += n;
						if (System.currentTimeMillis() - last >= LOADING_RATE) {
							last = System.currentTimeMillis();
							loading(total, current);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// Without a known total, the bytes written serve as the total, so the last
				// progress reads 100%.
				finish(total > 0 ? total : current, current);
			} catch (final IOException e) {
				// Both failure paths post onFailure, and the IOException is wrapped so callers see
				// a single exception type.
				failure(new HttpException(e), e.getMessage());
			} catch (final HttpException e) {
				failure(e, e.getMessage());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void loading(final long total, final long current) {
			post(new Runnable() {
				public void run() {
					handler.getRequestCallBack().onLoading(total, current, false);
				}
			});
		}

		/**
		 * A final onLoading goes first so the record's length and progress are current before
		 * onSuccess.
		 */
		private void finish(long total, long current) {
			loading(total, current);
			post(new Runnable() {
				public void run() {
					handler.getRequestCallBack().onSuccess(new ResponseInfo<File>(file));
				}
			});
		}

		private void failure(final HttpException error, final String msg) {
			post(new Runnable() {
				public void run() {
					handler.getRequestCallBack().onFailure(error, msg);
				}
			});
		}

		private void post(final Runnable event) {
			mainHandler.post(new Runnable() {
				public void run() {
					// Tested when the event runs, not when it is posted, so a stop on the main
					// thread drops events already queued.
					if (!handler.isStopped()) {
						event.run();
					}
				}
			});
		}
	}

	private static class DownloadDbHelper extends SQLiteOpenHelper {

		DownloadDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// fileName is UNIQUE, which is what refuses a second download with the same name.
			db.execSQL("create table " + TB_DOWNLOAD + "(id INTEGER primary key autoincrement, downloadUrl VARCHAR, "
					+ "fileName VARCHAR UNIQUE, fileSavePath VARCHAR, iconName VARCHAR, autoResume INTEGER, "
					+ "state VARCHAR, progress INTEGER, fileLength INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
