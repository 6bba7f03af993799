// Stand-in for xUtils DbException (com.lidroid.xutils.exception.DbException): a database failure.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
