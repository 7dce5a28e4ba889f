/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.download;

import com.lidroid.xutils.http.HttpHandler;
import java.io.File;

public class DownloadInfo {
    public long getFileLength() { return 0; }
    public long getProgress() { return 0; }
    public String getFileName() { return null; }
    public String getFileSavePath() { return null; }
    public String getIconName() { return null; }
    public HttpHandler<File> getHandler() { return null; }
    public HttpHandler.State getState() { return null; }
}
