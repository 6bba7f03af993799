// Stand-in for xUtils DbException under its obfuscated name (com.lidroid.xutils.c.b).
package com.lidroid.xutils.c;

public class b extends com.lidroid.xutils.exception.DbException {

    public b(String msg, Throwable cause) {
        super(msg, cause);
    }
}
