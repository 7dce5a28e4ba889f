/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.download;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    public List<DownloadInfo> getDownloading() { return new ArrayList<DownloadInfo>(); }
    public List<DownloadInfo> getDownloadFinish() { return new ArrayList<DownloadInfo>(); }
    public List<DownloadInfo> getDownloadOfAll() { return new ArrayList<DownloadInfo>(); }
    public int getDownloadInfoListCount() { return 0; }
    public DownloadInfo getDownloadInfo(int index) { return null; }
    public void addNewDownload(String url, String fileName, String icon, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callback) throws DbException { }
    public void stopDownload(DownloadInfo info) throws DbException { }
    public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException { }
    public void removeDownload(DownloadInfo info) throws DbException { }
    public class ManagerCallBack extends RequestCallBack<File> {
        public void setBaseCallBack(RequestCallBack<File> baseCallBack) { }
    }
}
