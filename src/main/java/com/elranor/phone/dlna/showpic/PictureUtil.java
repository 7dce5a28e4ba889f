/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.dlna.showpic;

import android.graphics.Bitmap;

public class PictureUtil {
    public static interface IScalCallback { void isScalBitmap(boolean flag); }
    public static Bitmap decodeOptionsFile(String path, int width, int height, IScalCallback callback) { return null; }
}
