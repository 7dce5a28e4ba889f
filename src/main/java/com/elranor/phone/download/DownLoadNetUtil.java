/*
 * Decides whether a download may start: always on wifi, otherwise only if the user has turned on
 * the mobile-network option stored in the app's private preferences.
 */
package com.elranor.phone.download;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.NetUtil;

public class DownLoadNetUtil {
	public static boolean isLoad(Context context) {
		boolean isLoad = NetUtil.isWifi(context);
		// 如果不是wifi，那么按用户设置决定是否使用移动网络下载
		if (!isLoad) {
			SharedPreferences prefs = context.getSharedPreferences(
					"elranorAndroidUserPreferences", Activity.MODE_PRIVATE);
			// Defaults to false, so mobile downloads stay off until the setting is saved.
			boolean downByMobileNetwork = prefs.getBoolean(
					"loadbymobilenetwork", false);
			CommonUtil.log(DownLoadNetUtil.class, downByMobileNetwork + "");
			if (downByMobileNetwork) {
				isLoad = true;
			}
		}
		return isLoad;
	}

}
