// Stand-in for xUtils ResponseInfo under its obfuscated name (com.lidroid.xutils.d.d): field a = the body (String, or the downloaded File).
package com.lidroid.xutils.d;

import org.apache.http.HttpResponse;

public class d<T> extends com.lidroid.xutils.http.ResponseInfo<T> {

    public T a;

    public d(HttpResponse response, T result, boolean fromCache) {
        super(result);
        this.a = result;
    }
}
