/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.utils;

import android.graphics.Bitmap;

public class ImageLoader {
    public interface ImageCallback { void imageLoaded(Bitmap bitmap, int position); }
    public Bitmap loadDrawable(String url, ImageCallback callback) { return null; }
    public Bitmap loadForDrawable(int position, String url, String dir, String fileName, ImageCallback callback) { return null; }
}
