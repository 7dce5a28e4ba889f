/*
 * Reads only the bounds first, so no pixels are allocated, then picks the sample size and decodes
 * once, telling the optional callback whether it shrank.
 */
package com.elranor.phone.dlna.showpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file scaled down (by powers of two) to fit a width and height.
 */
public class PictureUtil {

	public static interface IScaleCallback {
		void isScaledBitmap(boolean scaled);
	}

	/** Null when path is null or not a picture. */
	public static Bitmap decodeOptionsFile(String path, int width, int height, IScaleCallback callback) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles the sample size until both sides fit, e.g. a 4000x3000 picture for 1080x1920
		// tries 1, 2 and then 4, giving about 1000x750 and a scaled callback.
		while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
			sampleSize *= 2;
		}
		// Must be reset here, or the second decode would again return bounds only and no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (callback != null) {
			callback.isScaledBitmap(sampleSize > 1);
		}
		return bitmap;
	}
}
