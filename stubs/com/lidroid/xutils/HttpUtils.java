// Stand-in for xUtils HttpUtils (com.lidroid.xutils.HttpUtils): starts a request or a file download on a worker thread
// (the work itself is in com.lidroid.xutils.http.HttpHandler) and returns its handle.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    };
    /**
     * Plain requests run on this unbounded pool, so configRequestThreadPoolSize limits only
     * downloads; in xUtils, send and download share one pool (three threads by default), and that
     * method sets its size.
     */
    private static final ExecutorService REQUESTS = Executors.newCachedThreadPool(DAEMON);
    private static final ThreadPoolExecutor DOWNLOADS = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), DAEMON);

    static {
        DOWNLOADS.allowCoreThreadTimeOut(true);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
            RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method.name(), url,
                params != null ? params : new RequestParams(), null, false, false, callBack);
        REQUESTS.execute(handler);
        return handler;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>("GET", url,
                new RequestParams(), target, autoResume, autoRename, callBack);
        DOWNLOADS.execute(handler);
        return handler;
    }

    /** at most n downloads at a time */
    public HttpUtils configRequestThreadPoolSize(int n) {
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
