/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.dlna.showpic;

public class DownLoadHelper {
    public static interface IDownLoadCallback { void startDownLoad(); void downLoadComplete(boolean isSuccess, String savePath); }
}
