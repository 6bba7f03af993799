// Stand-in for xUtils HttpHandler (com.lidroid.xutils.http.HttpHandler): runs one request (body, query string, multipart) or one
// file download (with resume through Range) over HttpURLConnection on the worker thread that HttpUtils gives it, and reports
// to the callback on the main looper. It is also the caller's handle: getState(), isCancelled() (done or cancelled), cancel().
// A refused connection fails with cause HttpHostConnectException, a connect timeout with ConnectTimeoutException,
// an HTTP status >= 300 with that status as code.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {

    /** state of a request; stored as its int value() */
    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS;

        public int value() {
            return ordinal();
        }

        public static State valueOf(int value) {
            return values()[value];
        }
    }

    private static final int TIMEOUT = 15000;

    private final String method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile State state = State.WAITING;

    /** target == null: a request whose body is the result; else a download into that file */
    public HttpHandler(String method, String url, RequestParams params, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return state == State.CANCELLED || state == State.SUCCESS || state == State.FAILURE;
    }

    /** cancel: no further events but onCancelled() */
    public void cancel() {
        if (isCancelled()) return;
        state = State.CANCELLED;
        main.post(callBack::onCancelled);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (state == State.CANCELLED) return;
        state = State.STARTED;
        post(callBack::onStart);
        try {
            final ResponseInfo<T> response = new ResponseInfo<T>(null, (T) (target == null ? request() : download()), false);
            if (state == State.CANCELLED) return;
            state = State.SUCCESS;
            post(() -> callBack.onSuccess(response));
        } catch (Exception ex) {
            if (state == State.CANCELLED) return;
            state = State.FAILURE;
            final HttpException error = ex instanceof HttpException
                    ? (HttpException) ex : new HttpException(ex.getMessage(), ex);
            post(() -> callBack.onFailure(error, error.getMessage()));
        }
    }

    private String request() throws Exception {
        String query = params.getQueryString();
        URL u = new URL(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
        HttpURLConnection connection = open(u);
        try {
            connection.setRequestMethod(method);
            List<Object> parts = new ArrayList<Object>(); // byte[] or File, sent in order
            String type = params.contentType;
            if (!params.files.isEmpty()) {
                String boundary = "----xutils" + System.nanoTime();
                type = "multipart/form-data; boundary=" + boundary;
                for (Map.Entry<String, File> part : params.files.entrySet()) {
                    String name = part.getValue().getName();
                    String mime = URLConnection.guessContentTypeFromName(name);
                    parts.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                            + "\"; filename=\"" + name + "\"\r\nContent-Type: "
                            + (mime != null ? mime : "application/octet-stream") + "\r\n\r\n"));
                    parts.add(part.getValue());
                    parts.add(bytes("\r\n"));
                }
                parts.add(bytes("--" + boundary + "--\r\n"));
            } else if (params.entity != null) {
                if (type == null && params.entity.getContentType() != null) type = params.entity.getContentType().getValue();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                params.entity.writeTo(body);
                parts.add(body.toByteArray());
            }
            if (type != null) connection.setRequestProperty("Content-Type", type);
            long total = 0;
            for (Object part : parts) total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connect(connection, u);
            try (OutputStream out = connection.getOutputStream()) {
                long done = 0;
                for (Object part : parts) {
                    try (InputStream in = part instanceof File ? new FileInputStream((File) part)
                            : new ByteArrayInputStream((byte[]) part)) {
                        done = copy(in, out, done, total, true);
                    }
                }
            }
            check(connection);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, body, 0, connection.getContentLengthLong(), false);
            }
            Matcher charset = Pattern.compile("charset=([^;\\s]+)").matcher(String.valueOf(connection.getContentType()));
            return body.toString(charset.find() ? charset.group(1) : "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private File download() throws Exception {
        File file = new File(target);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        URL u = new URL(url);
        HttpURLConnection connection = open(u);
        try {
            long have = autoResume && file.isFile() ? file.length() : 0;
            if (have > 0) connection.setRequestProperty("Range", "bytes=" + have + "-");
            connect(connection, u);
            check(connection);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) have = 0;
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                copy(in, out, have, length < 0 ? -1 : have + length, false);
            }
            Matcher name = Pattern.compile("filename=\"?([^\";]+)")
                    .matcher(String.valueOf(connection.getHeaderField("Content-Disposition")));
            if (autoRename && name.find()) {
                File renamed = new File(file.getParentFile(), new File(name.group(1).trim()).getName());
                if (file.renameTo(renamed)) file = renamed;
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(URL u) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    private static void connect(HttpURLConnection connection, URL u) throws IOException {
        try {
            connection.connect();
        } catch (SocketTimeoutException ex) {
            throw new ConnectTimeoutException("Connect to " + u.getHost() + ":" + u.getPort() + " timed out");
        } catch (ConnectException ex) {
            throw new HttpHostConnectException(ex, new HttpHost(u.getHost(), u.getPort(), u.getProtocol()));
        }
    }

    /** status >= 300 is a failure with that code; otherwise the body is now being read */
    private void check(HttpURLConnection connection) throws IOException, HttpException {
        int code = connection.getResponseCode();
        if (code >= 300) throw new HttpException(code, connection.getResponseMessage());
        state = State.LOADING;
    }

    /** copies in to out, reporting progress at most every 200 ms and at the end of a known total */
    private long copy(InputStream in, OutputStream out, long done, final long total, final boolean uploading)
            throws IOException {
        byte[] buffer = new byte[8192];
        long last = 0;
        for (int n; (n = in.read(buffer)) != -1;) {
            if (state == State.CANCELLED) throw new InterruptedIOException("cancelled");
            out.write(buffer, 0, n);
            done += n;
            long now = SystemClock.uptimeMillis();
            // The 200 ms interval is fixed here and ignores any rate set on the callback, whereas
            // xUtils spaces progress events by RequestCallBack.getRate(), which is 1000 ms by
            // default.
            if (now - last >= 200 || done == total) {
                last = now;
                final long current = done;
                post(() -> callBack.onLoading(total, current, uploading));
            }
        }
        return done;
    }

    private void post(Runnable event) {
        main.post(() -> {
            if (state != State.CANCELLED) event.run();
        });
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
