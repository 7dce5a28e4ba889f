/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    protected Object userTag;
    public Object getUserTag() { return userTag; }
    public void setUserTag(Object userTag) { this.userTag = userTag; }
    public void onStart() { }
    public void onLoading(long total, long current, boolean isUploading) { }
    public void onSuccess(ResponseInfo<T> responseInfo) { }
    public void onFailure(HttpException error, String msg) { }
    public void onStopped() { }
}
