/*
 * Stand-in for xUtils 2.5 HttpHandler (com.lidroid.xutils), which no registry serves: the handle of one
 * running request, holding its callback and a stop flag. The states are the 2.5 ones (STOPPED, not CANCELLED).
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, STOPPED, SUCCESS
    }

    private final RequestCallBack<T> callBack;
    private volatile boolean stopped;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    /** Asks the request to stop; the one doing the work checks isStopped. */
    public void stop() {
        // Only raises the flag; xUtils's stop also sets the handler's state to stopped and calls
        // the callback's onStopped.
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
