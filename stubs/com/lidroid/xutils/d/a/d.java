// Stand-in for xUtils RequestCallBack under its obfuscated name (com.lidroid.xutils.d.a.d): events of one request or
// download, all delivered on the main looper: a() start, a(total, current, isUploading) progress, a(d.d) success,
// a(c.c, msg) failure, d() cancelled.
package com.lidroid.xutils.d.a;

public abstract class d<T> {

    private Object tag;
    private String requestUrl;

    public void a() {
    }

    public void a(long total, long current, boolean isUploading) {
    }

    public abstract void a(com.lidroid.xutils.d.d<T> response);

    public abstract void a(com.lidroid.xutils.c.c error, String msg);

    public void d() {
    }

    public Object c() {
        return tag;
    }

    public void a(Object tag) {
        this.tag = tag;
    }

    /** Notes the request path the callback is used for. */
    public void a(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
