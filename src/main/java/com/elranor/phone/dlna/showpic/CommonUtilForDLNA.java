/*
 * Both values are read from the context's display metrics on every call, so nothing is cached
 * between calls.
 */
package com.elranor.phone.dlna.showpic;

import android.content.Context;

/**
 * Screen size in pixels, bounding decoded pictures.
 */
public class CommonUtilForDLNA {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
