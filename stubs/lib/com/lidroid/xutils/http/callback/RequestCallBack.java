/*
 * Stand-in for xUtils 2.5 RequestCallBack (com.lidroid.xutils), which no registry serves: the events of one
 * request, called on the main thread; userTag is free for the caller (2.5 form: onStopped, not onCancelled).
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    protected Object userTag;

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onStopped() {
    }
}
