/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {
    public enum State { WAITING, STARTED, LOADING, FAILURE, STOPPED, SUCCESS }
    public RequestCallBack<T> getRequestCallBack() { return null; }
}
