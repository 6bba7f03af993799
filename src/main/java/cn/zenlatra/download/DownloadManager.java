package cn.zenlatra.download;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.c.c;
import com.lidroid.xutils.c_2;
import com.lidroid.xutils.db.a.e;
import com.lidroid.xutils.db.b.i;
import com.lidroid.xutils.f.d;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one list of DownloadInfo entries in memory and mirrors each change to the database through
 * dbManager. Index-based methods use the order of this list.
 */
public class DownloadManager {

    private List<DownloadInfo> downloadInfoList = null;
    /**
     * Read only when a download is created or resumed, so changing it affects later calls, not
     * running ones. The setter does not check the value.
     */
    private int maxDownloadThread = 3;
    private Context context;
    private com.lidroid.xutils.b_2 dbManager = null;

    DownloadManager(Context context){
        // This runs before any DownloadInfo row is read, so the state type is already paired with
        // DownloadStateConverter when the list loads.
        com.lidroid.xutils.db.a.f.a(com.lidroid.xutils.d.b_2.b.class, new DownloadStateConverter());

        // 获取下载数据保存在db中的列表
        this.context = context;
        dbManager = com.lidroid.xutils.b_2.a(this.context);

        try {
            downloadInfoList = dbManager.b(com.lidroid.xutils.db.b.f.a(DownloadInfo.class));
        } catch (com.lidroid.xutils.c.b e) {
            com.lidroid.xutils.f.d.b(e.getMessage(), e);
        }

        // After construction the list is never null: a failed or empty load leaves an empty list,
        // and getCount() returns 0.
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
    }



    public int getCount() {
        return downloadInfoList.size();
    }

    /**
     * Out-of-range indexes throw IndexOutOfBoundsException, as for every index-based method here.
     */
    public DownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }


    public void addDownload(String downloadUrl, String fileName, String target,
                            boolean autoResume, boolean autoRename, com.lidroid.xutils.d.a.d<File> callback) throws com.lidroid.xutils.c.b {

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(downloadUrl);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(target);

        c_2 http = new c_2();
        http.e(maxDownloadThread);
        // Wrapping the caller's callback in DownloadCallback means every later event updates this
        // DownloadInfo and saves it before the caller hears of it.
        com.lidroid.xutils.d.b_2<File> handler = http.a(downloadUrl, target, autoResume, autoRename, new DownloadCallback(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.a());
        // The list is appended without looking for the same URL, so adding one URL twice gives two
        // list entries.
        downloadInfoList.add(downloadInfo);
        dbManager.a(DownloadInfo.class, i.a("downloadUrl", "=", downloadUrl));
        dbManager.d(downloadInfo);
    }


    public void resumeDownload(int index, com.lidroid.xutils.d.a.d<File> callback) throws com.lidroid.xutils.c.b {

        DownloadInfo downloadInfo = downloadInfoList.get(index);
        resumeDownload(downloadInfo, callback);
    }


    /**
     * Replaces any earlier handler on the entry. The entry is not added to the list, so one that
     * is not already there stays out of it.
     */
    public void resumeDownload(DownloadInfo downloadInfo, final com.lidroid.xutils.d.a.d<File> callback) throws com.lidroid.xutils.c.b {

        c_2 http = new c_2();
        http.e(maxDownloadThread);
        com.lidroid.xutils.d.b_2<File> handler = http.a(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(),
                downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(),
                new DownloadCallback(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.a());
        dbManager.a(downloadInfo);
    }


    public void removeDownload(int index) throws com.lidroid.xutils.c.b {

        DownloadInfo downloadInfo = downloadInfoList.get(index);
        removeDownload(downloadInfo);
    }


    public void removeDownload(DownloadInfo downloadInfo) throws com.lidroid.xutils.c.b {

        com.lidroid.xutils.d.b_2<File> handler = downloadInfo.getHandler();
        // The handler is used before the entry leaves the list and the database.
        if (handler !=null && !handler.m()) {

            handler.k();
        }

        downloadInfoList.remove(downloadInfo);
        dbManager.e(downloadInfo);
    }


    public void cancelDownload(int index) throws com.lidroid.xutils.c.b {

        DownloadInfo downloadInfo = downloadInfoList.get(index);
        cancelDownload(downloadInfo);
    }


    public void cancelDownload(DownloadInfo downloadInfo) throws com.lidroid.xutils.c.b {

        com.lidroid.xutils.d.b_2<File> handler = downloadInfo.getHandler();
        // An entry without a handler, or whose m() is true, gets CANCELLED set directly so the
        // saved state still changes.
        if (handler !=null && !handler.m()) {

            handler.k();
        } else {

            downloadInfo.setState(com.lidroid.xutils.d.b_2.b.CANCELLED);
        }

        dbManager.a(downloadInfo);
    }


    public void cancelAll() throws com.lidroid.xutils.c.b {

        for (DownloadInfo downloadInfo : downloadInfoList) {
            com.lidroid.xutils.d.b_2<File> handler = downloadInfo.getHandler();
            if (handler !=null && !handler.m()) {

                handler.k();
            } else {

                downloadInfo.setState(com.lidroid.xutils.d.b_2.b.CANCELLED);
            }
        }

        // Saved once for the whole list after the loop, not per entry.
        dbManager.a(downloadInfoList);
    }


    public void refreshAll() throws com.lidroid.xutils.c.b {

        for (DownloadInfo downloadInfo : downloadInfoList) {

            com.lidroid.xutils.d.b_2<File> handler = downloadInfo.getHandler();
            // Entries without a handler keep the state they already hold.
            if (handler !=null) {

                downloadInfo.setState(handler.a());
            }
        }

        dbManager.a(downloadInfoList);
    }


    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }


    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }

    /**
     * Every event follows the same order: copy the handler's state into downloadInfo, save it,
     * then forward to the caller's callback if there is one. A save failure is passed to d.b and
     * does not stop forwarding.
     */
    public class DownloadCallback extends com.lidroid.xutils.d.a.d<File> {

        private DownloadInfo downloadInfo;
        private com.lidroid.xutils.d.a.d<File> callback;

        /**
         * @return the callback
         */
        public com.lidroid.xutils.d.a.d<File> getCallback() {
            return callback;
        }

        /**
         * @param baseCallBack
         *            the callback to set
         */
        public void setCallback(com.lidroid.xutils.d.a.d<File> baseCallBack) {
            // Can be swapped while a download runs, because each event reads this field when it
            // fires. Null means events are saved but not forwarded.
            this.callback = baseCallBack;
        }

        private DownloadCallback(DownloadInfo downloadInfo, com.lidroid.xutils.d.a.d<File> baseCallBack) {

            this.callback = baseCallBack;
            this.downloadInfo = downloadInfo;
        }

        @Override
        public Object c() {
            return callback == null ? null : callback.c();
        }
        @Override
        public void a(Object userTag) {
            if (callback != null)
                callback.a(userTag);
        }


        @Override
        public void a() {

            com.lidroid.xutils.d.b_2<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            try {
                dbManager.a(downloadInfo);
            } catch (com.lidroid.xutils.c.b e) {
                d.b(e.getMessage(), e);
            }
            if (callback != null) {
                callback.a();
            }

        }


        @Override
        public void d() {

            com.lidroid.xutils.d.b_2<File> handler = downloadInfo.getHandler();
            if (handler != null) {

                downloadInfo.setState(handler.a());
            }

            try {

                dbManager.a(downloadInfo);
            } catch (com.lidroid.xutils.c.b e) {

                d.b(e.getMessage(), e);
            }

            if (callback != null) {

                callback.d();
            }
        }


        @Override
        public void a(long total, long current, boolean isUploading) {
            com.lidroid.xutils.d.b_2<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            // total and current are stored before saving, so the saved row and the forwarded call
            // carry the same numbers.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            try {
                dbManager.a(downloadInfo);
            } catch (com.lidroid.xutils.c.b e) {
                d.b(e.getMessage(), e);
            }
            if (callback != null) {
                callback.a(total, current, isUploading);
            }
        }

        @Override
        public void a(com.lidroid.xutils.d.d<File> responseInfo) {
            com.lidroid.xutils.d.b_2<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            try {
                dbManager.a(downloadInfo);
            } catch (com.lidroid.xutils.c.b e) {
                d.b(e.getMessage(), e);
            }
            if (callback != null) {
                callback.a(responseInfo);
            }
        }

        @Override
        public void a(c error, String msg) {
            com.lidroid.xutils.d.b_2<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            try {
                dbManager.a(downloadInfo);
            } catch (com.lidroid.xutils.c.b e) {
                d.b(e.getMessage(), e);
            }
            if (callback != null) {
                callback.a(error, msg);
            }
        }
    }

    private class DownloadStateConverter implements e {

        @Override
        public Object a(Object o) {

            return toDbValue((com.lidroid.xutils.d.b_2.b) o);
        }

        @Override
        public Object b(Cursor cursor, int index) {

            return readState(cursor, index);
        }

        @Override
        public Object b(String fieldStringValue) {

            return parseState(fieldStringValue);
        }

        public com.lidroid.xutils.d.b_2.b readState(Cursor cursor, int index) {

            return com.lidroid.xutils.d.b_2.b.a(cursor.getInt(index));
        }

        @Override
        public com.lidroid.xutils.db.b.a_2 a() {

            // The state is kept in an INTEGER column.
            return com.lidroid.xutils.db.b.a_2.INTEGER;
        }

        public com.lidroid.xutils.d.b_2.b parseState(String fieldStringValue) {

            // Null gives null. Otherwise Enum.valueOf needs the exact constant name and throws
            // IllegalArgumentException for any other text.
            return fieldStringValue == null ? null : com.lidroid.xutils.d.b_2.b.valueOf(fieldStringValue);
        }

        public Object toDbValue(com.lidroid.xutils.d.b_2.b fieldValue) {

            return fieldValue.a();
        }
    }
}
