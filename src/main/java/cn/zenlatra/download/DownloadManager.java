/*
 * Keeps a list of download records in memory and a copy of it in an xUtils SQLite table. It starts
 * each transfer through HttpUtils and wraps the caller's callback, so every progress or state
 * event is saved to the database before it is passed on. The constructor registers a converter
 * that stores the HttpHandler.State field as an integer, then loads the records saved earlier. The
 * index-based methods look the record up in the list and hand it to the record-based overloads.
 * The list, the database handle and the thread-pool size are shared by every method and by the
 * inner callback.
 */
package cn.zenlatra.download;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    private List<DownloadInfo> downloadInfoList = null;
    /**
     * Passed to configRequestThreadPoolSize on each new HttpUtils, so a change affects only
     * downloads started or resumed afterwards.
     */
    private int maxDownloadThread = 3;
    private Context context;
    private com.lidroid.xutils.DbUtils dbManager = null;

    DownloadManager(Context context){
        // Must run before findAll below, so that the state column of loaded rows is turned back
        // into a State through DownloadStateConverter rather than left unmapped.
        com.lidroid.xutils.db.converter.ColumnConverterFactory.registerColumnConverter(com.lidroid.xutils.http.HttpHandler.State.class, new DownloadStateConverter());

        // 获取下载数据保存在db中的列表
        this.context = context;
        // No database name is given, so the library's default database for this context is used.
        dbManager = com.lidroid.xutils.DbUtils.create(this.context);

        try {
            // On DbException the list stays null and is only logged; the null check below turns
            // that into an empty list.
            downloadInfoList = dbManager.findAll(com.lidroid.xutils.db.sqlite.Selector.from(DownloadInfo.class));
        } catch (com.lidroid.xutils.exception.DbException e) {
            com.lidroid.xutils.util.LogUtils.e(e.getMessage(), e);
        }

        // Covers both a failed query and a null result, so the list is never null afterwards;
        // getCount and the index methods rely on that.
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
    }



    public int getCount() {
        return downloadInfoList.size();
    }

    /**
     * An index outside 0..getCount()-1 throws IndexOutOfBoundsException, and so do all the
     * index-based overloads below.
     */
    public DownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }


    /**
     * The transfer starts at once. The handler and its initial state are stored on the new record
     * before the record is listed and saved.
     */
    public void addDownload(String downloadUrl, String fileName, String target,
                            boolean autoResume, boolean autoRename, com.lidroid.xutils.http.callback.RequestCallBack<File> callback) throws com.lidroid.xutils.exception.DbException {

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(downloadUrl);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(target);

        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(maxDownloadThread);
        // The wrapper callback reads downloadInfo.getHandler() on each event and skips copying the
        // state while that is still null.
        com.lidroid.xutils.http.HttpHandler<File> handler = http.download(downloadUrl, target, autoResume, autoRename, new DownloadCallback(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        downloadInfoList.add(downloadInfo);
        // Deleting earlier rows with the same URL before saveBindingId leaves one database row for
        // this URL. saveBindingId writes the generated id back into the record. Only the table is
        // de-duplicated; the in-memory list is simply appended to.
        dbManager.delete(DownloadInfo.class, WhereBuilder.b("downloadUrl", "=", downloadUrl));
        dbManager.saveBindingId(downloadInfo);
    }


    public void resumeDownload(int index, com.lidroid.xutils.http.callback.RequestCallBack<File> callback) throws com.lidroid.xutils.exception.DbException {

        DownloadInfo downloadInfo = downloadInfoList.get(index);
        resumeDownload(downloadInfo, callback);
    }


    /**
     * Starts a fresh HttpUtils download from the stored URL, path and flags, so the record's
     * autoResume decides whether a partial file is continued. The record is not added to the list
     * here; it is expected to be there already. saveOrUpdate uses its id to update its existing
     * row.
     */
    public void resumeDownload(DownloadInfo downloadInfo, final com.lidroid.xutils.http.callback.RequestCallBack<File> callback) throws com.lidroid.xutils.exception.DbException {

        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(maxDownloadThread);
        com.lidroid.xutils.http.HttpHandler<File> handler = http.download(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(),
                downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(),
                new DownloadCallback(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        dbManager.saveOrUpdate(downloadInfo);
    }


    public void removeDownload(int index) throws com.lidroid.xutils.exception.DbException {

        DownloadInfo downloadInfo = downloadInfoList.get(index);
        removeDownload(downloadInfo);
    }


    /**
     * The handler is cancelled only while it is live. The record is then removed from the list and
     * its row deleted, so the entry does not reappear when a new manager loads from the database.
     */
    public void removeDownload(DownloadInfo downloadInfo) throws com.lidroid.xutils.exception.DbException {

        com.lidroid.xutils.http.HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler !=null && !handler.isCancelled()) {

            handler.cancel();
        }

        downloadInfoList.remove(downloadInfo);
        dbManager.delete(downloadInfo);
    }


    public void cancelDownload(int index) throws com.lidroid.xutils.exception.DbException {

        DownloadInfo downloadInfo = downloadInfoList.get(index);
        cancelDownload(downloadInfo);
    }


    public void cancelDownload(DownloadInfo downloadInfo) throws com.lidroid.xutils.exception.DbException {

        com.lidroid.xutils.http.HttpHandler<File> handler = downloadInfo.getHandler();
        // An entry without a handler, or whose isCancelled() is true, gets CANCELLED set directly so the
        // saved state still changes.
        if (handler !=null && !handler.isCancelled()) {

            handler.cancel();
        } else {

            downloadInfo.setState(com.lidroid.xutils.http.HttpHandler.State.CANCELLED);
        }

        // In the cancel() branch the state is not set here. DownloadCallback.onCancelled copies
        // the handler's state when the library reports the cancellation.
        dbManager.saveOrUpdate(downloadInfo);
    }


    /**
     * Applies the same per-entry rule as cancelDownload, then writes every record in one
     * saveOrUpdateAll call.
     */
    public void cancelAll() throws com.lidroid.xutils.exception.DbException {

        for (DownloadInfo downloadInfo : downloadInfoList) {
            com.lidroid.xutils.http.HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler !=null && !handler.isCancelled()) {

                handler.cancel();
            } else {

                downloadInfo.setState(com.lidroid.xutils.http.HttpHandler.State.CANCELLED);
            }
        }

        dbManager.saveOrUpdateAll(downloadInfoList);
    }


    /**
     * Records loaded from the database have no handler, so they keep their stored state. Only
     * records with a handler get its current state copied before the batch save.
     */
    public void refreshAll() throws com.lidroid.xutils.exception.DbException {

        for (DownloadInfo downloadInfo : downloadInfoList) {

            com.lidroid.xutils.http.HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler !=null) {

                downloadInfo.setState(handler.getState());
            }
        }

        dbManager.saveOrUpdateAll(downloadInfoList);
    }


    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }


    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }

    /**
     * Wraps the caller's callback. On each event it copies the handler's state into the record,
     * saves the record, then forwards the event if a caller callback exists. Database errors are
     * only logged, so the caller is still notified.
     */
    public class DownloadCallback extends com.lidroid.xutils.http.callback.RequestCallBack<File> {

        private DownloadInfo downloadInfo;
        private com.lidroid.xutils.http.callback.RequestCallBack<File> callback;

        /**
         * @return the callback
         */
        public com.lidroid.xutils.http.callback.RequestCallBack<File> getCallback() {
            return callback;
        }

        /**
         * @param baseCallBack
         *            the callback to set
         */
        public void setCallback(com.lidroid.xutils.http.callback.RequestCallBack<File> baseCallBack) {
            this.callback = baseCallBack;
        }

        /**
         * Private, so only DownloadManager's own methods create these wrappers, always with the
         * record they update.
         */
        private DownloadCallback(DownloadInfo downloadInfo, com.lidroid.xutils.http.callback.RequestCallBack<File> baseCallBack) {

            this.callback = baseCallBack;
            this.downloadInfo = downloadInfo;
        }

        /**
         * The user tag lives on the wrapped callback, so a tag set on this wrapper is visible to
         * the caller's object. With no wrapped callback, the getter returns null and setUserTag
         * does nothing.
         */
        @Override
        public Object getUserTag() {
            return callback == null ? null : callback.getUserTag();
        }
        @Override
        public void setUserTag(Object userTag) {
            if (callback != null)
                callback.setUserTag(userTag);
        }


        @Override
        public void onStart() {

            com.lidroid.xutils.http.HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                dbManager.saveOrUpdate(downloadInfo);
            } catch (com.lidroid.xutils.exception.DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (callback != null) {
                callback.onStart();
            }

        }


        @Override
        public void onCancelled() {

            com.lidroid.xutils.http.HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {

                downloadInfo.setState(handler.getState());
            }

            try {

                dbManager.saveOrUpdate(downloadInfo);
            } catch (com.lidroid.xutils.exception.DbException e) {

                LogUtils.e(e.getMessage(), e);
            }

            if (callback != null) {

                callback.onCancelled();
            }
        }


        /**
         * Saves on every progress tick. For example, total 2048 and current 512 store fileLength
         * 2048 and progress 512 before the caller sees the same numbers.
         */
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            com.lidroid.xutils.http.HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            try {
                dbManager.saveOrUpdate(downloadInfo);
            } catch (com.lidroid.xutils.exception.DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (callback != null) {
                callback.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<File> responseInfo) {
            com.lidroid.xutils.http.HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                dbManager.saveOrUpdate(downloadInfo);
            } catch (com.lidroid.xutils.exception.DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (callback != null) {
                callback.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            com.lidroid.xutils.http.HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                dbManager.saveOrUpdate(downloadInfo);
            } catch (com.lidroid.xutils.exception.DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (callback != null) {
                callback.onFailure(error, msg);
            }
        }
    }

    /**
     * Persists HttpHandler.State as an INTEGER column: State.value() on write, and
     * State.valueOf(int) when reading a cursor.
     */
    private class DownloadStateConverter implements ColumnConverter {

        @Override
        public Object fieldValue2ColumnValue(Object o) {

            return toDbValue((com.lidroid.xutils.http.HttpHandler.State) o);
        }

        @Override
        public Object getFieldValue(Cursor cursor, int index) {

            return readState(cursor, index);
        }

        @Override
        public Object getFieldValue(String fieldStringValue) {

            return parseState(fieldStringValue);
        }

        public com.lidroid.xutils.http.HttpHandler.State readState(Cursor cursor, int index) {

            // Reverses toDbValue: the stored integer is read from the cursor column and mapped
            // back through State.valueOf(int).
            return com.lidroid.xutils.http.HttpHandler.State.valueOf(cursor.getInt(index));
        }

        @Override
        public com.lidroid.xutils.db.sqlite.ColumnDbType getColumnDbType() {

            return com.lidroid.xutils.db.sqlite.ColumnDbType.INTEGER;
        }

        public com.lidroid.xutils.http.HttpHandler.State parseState(String fieldStringValue) {

            return fieldStringValue == null ? null : com.lidroid.xutils.http.HttpHandler.State.valueOf(fieldStringValue);
        }

        public Object toDbValue(com.lidroid.xutils.http.HttpHandler.State fieldValue) {

            return fieldValue.value();
        }
    }
}
