// Stand-in for xUtils HttpUtils (com.lidroid.xutils.c_2): starts a request or a file download on a worker thread
// (the work itself is in com.lidroid.xutils.d.b_2) and returns its handle.
package com.lidroid.xutils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class c_2 {

    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    };
    private static final ExecutorService REQUESTS = Executors.newCachedThreadPool(DAEMON);
    private static final ThreadPoolExecutor DOWNLOADS = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), DAEMON);

    static {
        DOWNLOADS.allowCoreThreadTimeOut(true);
    }

    public <T> com.lidroid.xutils.d.b_2<T> a(com.lidroid.xutils.d.b.b_2.a_2 method, String url,
            com.lidroid.xutils.d.c params, com.lidroid.xutils.d.a.d<T> callBack) {
        com.lidroid.xutils.d.b_2<T> handler = new com.lidroid.xutils.d.b_2<T>(method.name(), url,
                params != null ? params : new com.lidroid.xutils.d.c(), null, false, false, callBack);
        REQUESTS.execute(handler);
        return handler;
    }

    public com.lidroid.xutils.d.b_2<File> a(String url, String target, boolean autoResume, boolean autoRename,
            com.lidroid.xutils.d.a.d<File> callBack) {
        com.lidroid.xutils.d.b_2<File> handler = new com.lidroid.xutils.d.b_2<File>("GET", url,
                new com.lidroid.xutils.d.c(), target, autoResume, autoRename, callBack);
        DOWNLOADS.execute(handler);
        return handler;
    }

    /** at most n downloads at a time */
    public c_2 e(int n) {
        synchronized (DOWNLOADS) {
            if (n > DOWNLOADS.getMaximumPoolSize()) {
                DOWNLOADS.setMaximumPoolSize(n);
                DOWNLOADS.setCorePoolSize(n);
            } else if (n > 0) {
                DOWNLOADS.setCorePoolSize(n);
                DOWNLOADS.setMaximumPoolSize(n);
            }
        }
        return this;
    }
}
