// Stand-in for xUtils HttpException under its obfuscated name (com.lidroid.xutils.c.c); code 0 = transport failure (see getCause()).
package com.lidroid.xutils.c;

public class c extends com.lidroid.xutils.exception.HttpException {

    public c(String msg, Throwable cause) {
        super(0, msg, cause);
    }

    public c(int code, String msg) {
        super(code, msg, null);
    }

    public int a() {
        return getExceptionCode();
    }
}
