/* Stand-in for xUtils 2.x ResponseInfo (com.lidroid.xutils), which no registry serves: the result handed to onSuccess. */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
