/*
 * Loads poster bitmaps in three tiers. A hit in the shared in-memory LRU cache is returned at
 * once. Otherwise a pool thread tries the file cache, then the network, saves the downloaded bytes
 * to file and stores any decoded bitmap in memory. On a miss the caller gets null now and the
 * result later through the callback on the main thread. Two requests for the same URL made before
 * either finishes will both do the work.
 */
package com.elranor.phone.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.elranor.phone.util.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 海报图片加载：内存缓存（所有实例共用），SD 卡文件缓存，网络下载。
 * 下载在线程池里进行，回调在 UI 线程上执行；回调的位图为 null 表示加载失败。
 */
public class ImageLoader {

	/**
	 * 加载完成回调
	 */
	public interface ImageCallback {
		/**
		 * @param bitmap 图片，失败为 null
		 * @param position loadForDrawable 传入的位置；loadDrawable 为 0
		 */
		void imageLoaded(Bitmap bitmap, int position);
	}

	/**
	 * Capacity is one eighth of the heap limit in bytes. Example: a 64 MB maximum heap gives an 8
	 * MB cache.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts row bytes times height, so the cost is the same unit as the byte capacity.
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 从内存或网络加载（无 SD 卡时）
	 * 
	 * @return 内存中已有则直接返回，否则返回 null，加载后回调
	 */
	public Bitmap loadDrawable(String imageUrl, ImageCallback callback) {
		return load(0, imageUrl, null, callback);
	}

	/**
	 * 从内存、文件缓存 dir/fileName 或网络加载，网络下载的图片写入文件缓存
	 * 
	 * @return 内存中已有则直接返回，否则返回 null，加载后回调
	 */
	public Bitmap loadForDrawable(int position, String imageUrl, String dir, String fileName,
			ImageCallback callback) {
		return load(position, imageUrl, new File(dir, fileName), callback);
	}

	private Bitmap load(final int position, final String imageUrl, final File file,
			final ImageCallback callback) {
		// Keyed by URL alone, so the same URL gives the same bitmap whatever file location the
		// caller passes.
		Bitmap bitmap = memoryCache.get(imageUrl);
		if (bitmap != null) {
			return bitmap;
		}
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				// A file that exists but does not decode falls through to a download, which then
				// overwrites it.
				if (file != null && file.exists()) {
					bitmap = BitmapFactory.decodeFile(file.getPath());
				}
				if (bitmap == null) {
					byte[] data = download(imageUrl);
					if (data != null) {
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						// Only bytes that decoded are written, so a reply that is not an image
						// never reaches the file cache.
						if (bitmap != null && file != null) {
							save(file, data);
						}
					}
				}
				if (bitmap != null) {
					memoryCache.put(imageUrl, bitmap);
				}
				final Bitmap result = bitmap;
				// The callback always fires, and with null when every tier failed.
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(result, position);
					}
				});
			}
		});
		return null;
	}

	private static byte[] download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status but 200 counts as failure and gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads until the stream returns -1, collecting the whole body in memory.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void save(File file, byte[] data) {
		try {
			// Creates the parent directories first, so a fresh cache directory works without
			// setup.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (Exception e) {
			// 只是缓存，写不了就不写
		}
	}
}
