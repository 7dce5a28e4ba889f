/* Stand-in for xUtils 2.x DbException (com.lidroid.xutils), which no registry serves: a failed database operation (checked). */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        // A null cause throws here, unlike Exception(Throwable), and the message is the cause's
        // own, not its toString.
        super(cause.getMessage(), cause);
    }
}
