// Stand-in for xUtils HttpException (com.lidroid.xutils.exception.HttpException): an HTTP failure with its code.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
