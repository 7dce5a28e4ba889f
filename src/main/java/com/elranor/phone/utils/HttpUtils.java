/*
 * Static helpers for the cache directories on external storage, a hex MD5 of a string for cache
 * file names, and a form upload that passes straight to NetUtil.
 */
package com.elranor.phone.utils;

import android.os.Environment;

import com.elranor.phone.util.NetUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 缓存目录、文件名 md5 与表单上传
 */
public class HttpUtils {

	/** 缓存根目录，"清除缓存" 删除其下全部文件 */
	public static String getCachePath() {
		return Environment.getExternalStorageDirectory() + "/elranor/cache";
	}

	/** 图片缓存目录，在缓存根目录之下 */
	public static String getCacheImgPath() {
		String path = getCachePath() + "/img";
		// mkdirs runs on every call so callers can write at once. A failure is not reported.
		new File(path).mkdirs();
		return path;
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative Java bytes from printing as ffffffxx. Each byte
				// gives two lowercase hex digits, 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the decimal hashCode is used instead, which has a
			// different format.
			return String.valueOf(text.hashCode());
		}
	}

	public static String formSubmit(String filePath, Map<String, String> params, String url) throws Exception {
		return NetUtil.formSubmit(filePath, params, url);
	}
}
