// Stand-in for xUtils HttpException (com.lidroid.xutils.exception.HttpException): an HTTP failure with its code;
// code 0 = transport failure (see getCause()).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int code;

    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
        this.code = 0;
    }

    public HttpException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
