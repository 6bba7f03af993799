/*
 * Lets a posting screen gather photos from the camera or a multi-image picker and show them in a
 * horizontal list. It compresses each photo on one background thread and uploads the compressed
 * copies one after another, joining the returned server URLs with commas. New paths come in
 * through the broadcast receiver or onActivityResult, go into the adapter and pendingPaths, and
 * are handed to one shared CompressTask, which fills compressedPaths. uploadPhotos starts
 * UploadTask at once, or sets the uploading flag so the compression finish callback starts it once
 * no work is left. Subclasses must call initPhotoList or setupRecyclerView after their layout is
 * set, and can react through onPhotoListChanged.
 */
package cn.zenlatra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.zenlatra.adapter.PhotoAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.NativeImageUtil;
import cn.zenlatra.utils.PhotoUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;
import cn.zenlatra.widget.WrapContentLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.library.mediachooser.MediaChooserActivity;
import com.library.mediachooser.MediaChooser;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostPhotoActivity extends BaseActivity {

    /**
     * Holds the original local paths shown in the list. It stays null until setupRecyclerView
     * runs, which is why addSelectedPhotos checks it.
     */
    protected PhotoAdapter photoAdapter;
    protected List<File> imageFiles;
    private RecyclerView recyclerView;
    private Uri photoUri;
    /**
     * A single thread makes compression batches run strictly one at a time, and the compressing
     * flag depends on that.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set to true on the main thread just before a batch is submitted, and cleared on the worker
     * thread at the end of CompressTask.run. It is volatile so the main thread sees the clear.
     */
    private volatile boolean compressing;
    /**
     * Kept as a field so the compression finish callback can start an upload that uploadPhotos had
     * to defer. A new instance is made on every uploadPhotos call.
     */
    private UploadTask uploadTask;
    private CompressTask compressTask;
    /**
     * True while an upload request waits for compression to end. The finish callback clears it
     * just before it starts the deferred upload.
     */
    private boolean uploading;
    /**
     * Paths not yet handed to CompressTask. It gathers paths that arrive while a batch is running,
     * and the finish callback drains it on the main thread.
     */
    protected List<String> pendingPaths = new ArrayList<>();
    /****
     * 上传后服务器返回的地址拼接结果，逗号分隔
     ***/
    private StringBuilder resultUrls;
    /**
     * Created with the activity on the main thread, so posted runnables run there; this is how
     * worker-thread results reach UI state.
     */
    private Handler handler = new Handler();
    /**
     * Registered in onCreate and unregistered in onDestroy, so picker results are received only
     * while the activity exists.
     */
    BroadcastReceiver imageSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addSelectedPhotos(intent.getStringArrayListExtra("list"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.getInstance().clearMemoryCache();
        IntentFilter imageIntentFilter = new IntentFilter("kmsg_imageSelectedAction");
        // The picker is started without requesting a result, so this broadcast is the only way its
        // selection comes back.
        registerReceiver(imageSelectReceiver, imageIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(imageSelectReceiver);
    }

    protected void initDefaultPhotoList() {
        initPhotoList(PhotoAdapter.DEFAULT_MAX_COUNT);
    }

    protected void initPhotoList(int maxSize) {
        // The page size is always DEFAULT_MAX_COUNT, whatever maxSize is given.
        setupRecyclerView(maxSize, PhotoAdapter.DEFAULT_MAX_COUNT);
    }

    protected void setupRecyclerView(int maxSize, int pageSize) {
        // Needs a layout containing R.id.recyclerView, so it must be called after the subclass has
        // set its content view.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new PhotoAdapter(this, maxSize, pageSize);

        photoAdapter.setItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The last item opens the source dialog only while fewer than maxCount photos are
                // chosen. Its index, getItemCount() - 1, is passed on as the number already
                // selected.
                if (photoAdapter.getPhotoPaths().size() < photoAdapter.maxCount)
                    if (position == photoAdapter.getItemCount() - 1) {
                        showPhotoSourceDialog(photoAdapter.getItemCount() - 1);
                    }
            }
        });

        photoAdapter.setDeleteListener(new PhotoAdapter.OnDeleteListener() {
            @Override
            public void onDelete(View view, int position) {
                // A deletion only notifies subclasses; the entry in compressedPaths stays.
                // UploadTask looks files up from the adapter's paths, so a removed photo is not
                // uploaded.
                onPhotoListChanged();
            }

        });

        recyclerView.setAdapter(photoAdapter);
    }


    protected void addSelectedPhotos(List<String> filePathList) {
        if (photoAdapter != null) {
            photoAdapter.addPhotos(filePathList);
            recyclerView.scrollToPosition(photoAdapter.getItemCount() - 1);
        }
        // Compression is queued even when there is no adapter, and subclasses are notified after
        // the list has changed.
        compressPhotos(filePathList);
        onPhotoListChanged();
    }

    // 图片列表变化时回调，供子类重写
    protected void onPhotoListChanged() {
    }

    /**
     * If no batch is running, every pending path moves into the task and the task is submitted;
     * otherwise the paths wait in pendingPaths. Example: three picked photos are compressing when
     * a camera shot arrives, so its path waits; when the batch ends, onFinish moves it in and
     * resubmits the same task.
     */
    private void compressPhotos(List<String> filePathList) {
        pendingPaths.addAll(filePathList);
        if (compressTask == null) {
            // One CompressTask is reused across batches; its path list is emptied at the end of
            // each run.
            compressTask = new CompressTask();
        }
        if (!compressing) {
            LogUtils.d("compressAllFile CurrentlyCompressing = " + compressing);
            compressTask.addPaths(pendingPaths);
            pendingPaths.clear();
            compressTask.setListener(new CompressCallback() {
                @Override
                public void onFinish() {
                    // Runs on the main thread through handler.post, so pendingPaths and uploading
                    // are only touched from that thread.
                    if (pendingPaths != null && pendingPaths.size() > 0) {
                        LogUtils.d("onFinish next");
                        compressTask.addPaths(pendingPaths);
                        // Set before resubmitting so that an uploadPhotos call in between still
                        // sees compression as busy and defers.
                        compressing = true;
                        executor.execute(compressTask);
                        pendingPaths.clear();
                    } else if (uploading) {
                        LogUtils.d("onFinish mCurrentlyUploading = " + uploading);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared before execute so that a later finish callback does not
                                // start the same task a second time.
                                uploading = false;
                                uploadTask.execute(photoAdapter.getPhotoPaths());
                            }
                        });
                    }
                }
            });
            // Set before execute so that a call to uploadPhotos right after this sees the batch as
            // running.
            compressing = true;
            executor.execute(compressTask);
        }

    }


    /**
     * Same queueing as compressPhotos, for the single path returned by the camera.
     */
    private void addPhotoPath(String filePath) {
        pendingPaths.add(filePath);
        if (compressTask == null) {
            compressTask = new CompressTask();
        }
        if (!compressing) {
            LogUtils.d("compressAllFile CurrentlyCompressing = " + compressing);
            compressTask.addPaths(pendingPaths);
            pendingPaths.clear();
            compressTask.setListener(new CompressCallback() {
                @Override
                public void onFinish() {
                    if (pendingPaths != null && pendingPaths.size() > 0) {
                        LogUtils.d("onFinish next");
                        compressTask.addPaths(pendingPaths);
                        compressing = true;
                        executor.execute(compressTask);
                        pendingPaths.clear();
                    } else if (uploading) {
                        LogUtils.d("onFinish mCurrentlyUploading = " + uploading);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                uploading = false;
                                uploadTask.execute(photoAdapter.getPhotoPaths());
                            }
                        });
                    }
                }
            });
            compressing = true;
            executor.execute(compressTask);
        }
    }


    /**
     * selectSize is the number of photos already chosen, and the picker's limit is maxCount minus
     * it; with maxCount 9 and 4 chosen, 5 more can be picked.
     */
    public void showPhotoSourceDialog(int selectSize) {

        DialogHelper.showItemListDialog(this, "提示", new String[]{
                "拍照", "从相册中选择"
        }, new DialogHelper.ItemClickListener() {
            @Override
            public void onItemClick(String result, int which) {
                switch (which) {
                    case 0:
                        // Stored in a field because the camera result carries no path;
                        // onActivityResult reads the file path from this Uri. The timestamp gives
                        // each capture its own file name.
                        photoUri = PhotoUtils.getPhotoUri(PostPhotoActivity.this, System.currentTimeMillis() + ".jpg");
                        PhotoUtils.startCameraCapture(PostPhotoActivity.this, photoUri);
                        break;
                    case 1:
                        // Video selection is limited to zero, so the picker offers images only.
                        MediaChooser.setImageSelectionLimit(photoAdapter.maxCount - selectSize);
                        MediaChooser.setVideoSelectionLimit(0);
                        Intent intent = new Intent(PostPhotoActivity.this, MediaChooserActivity.class);
                        startActivity(intent);
                }
            }

            @Override
            public void onConfirm() {

            }
        });
    }

    /**
     * 上传本地图片，返回服务器地址拼接的字符串，逗号分隔
     **/
    protected void uploadPhotos(final ApiClient.UploadListener listener) {
        // With no photos, the listener gets success with an empty string at once, and no dialog is
        // shown.
        if (photoAdapter.getPhotoPaths().size() > 0) {
            LogUtils.i("点击uploadFile");
            LoadingDialog.showWithMessageId(this, R.string.message_uploading);
            uploadTask = new UploadTask(listener);
            // 压缩未完成时，等压缩结束后再开始上传
            if (compressing || (pendingPaths != null && pendingPaths.size() > 0)) {
                uploading = true;
            } else {
                uploadTask.execute(photoAdapter.getPhotoPaths());
            }
        } else {
            listener.onUploadSuccess("");
        }
    }

    /**
     * 清空图片列表
     **/
    public void clearPhotos() {
        // Empties the list, the path-to-compressed-file map and NativeImageUtil's cache. It is
        // called after a full upload succeeds.
        photoAdapter.clearPhotos();
        compressedPaths.clear();
        NativeImageUtil.clearCache(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a successful camera capture is handled; cancelled results and other request codes
        // are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoUtils.REQUEST_CAPTURE:
                    if (photoUri != null && !TextUtils.isEmpty(photoUri.getPath())) {
                        if (photoAdapter != null) {
                            photoAdapter.addPhoto(photoUri.getPath());
                        }
                        // The captured file is queued for compression the same way picker photos
                        // are.
                        addPhotoPath(photoUri.getPath());
                    } else {
                        LogUtils.d("error : 拍照返回路径null");
                    }
                    onPhotoListChanged();
                    break;
            }
        }
    }

    /**
     * 依次上传列表里的文件
     * result： 本地图片集合
     * uploadIndex：需要上传的图片位置
     * listener：上传回调
     ***/
    private void uploadFile(final List<File> result, final int uploadIndex, final ApiClient.UploadListener listener) {
        // Uploads one file; each success starts the next index, and any failure ends the chain and
        // calls onUploadFailed. Example with three files: indexes 0, 1 and 2 succeed, and the
        // listener gets "u0,u1,u2".
        final File file = result.get(uploadIndex);
        final int positon = uploadIndex;
        ApiClient.getInstance().uploadImage(file, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onStart() {
                LogUtils.d("正在上传第" + (positon + 1) + "张图片");
                LoadingDialog.showWithMessage(PostPhotoActivity.this, "正在上传第" + (positon + 1) + "张图片");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    LogUtils.d("upload: " + current + "/" + total);
                } else {
                    LogUtils.d("reply: " + current + "/" + total);
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                LoadingDialog.dismissLoading();
                LogUtils.d(msg);
                ToastUtils.showToast(PostPhotoActivity.this, "上传失败,请重新提交...", 0);
                listener.onUploadFailed();
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                LogUtils.d("upload: " + responseInfo.result);
                if ((responseInfo != null && !TextUtils.isEmpty(responseInfo.result))) {
                    JSONObject jsonObject = (JSONObject) JSON.parse(responseInfo.result);
                    // A status of "0" counts as success, and its "url" field is added to the
                    // result.
                    if (jsonObject != null && jsonObject.getString("status").equalsIgnoreCase("0")) {
                        LogUtils.d(jsonObject.getString("url"));
                        // A comma goes only between entries: the first URL is added bare, each
                        // later one as ",url".
                        if (resultUrls.length() == 0) {
                            resultUrls.append(jsonObject.getString("url"));
                        } else {
                            resultUrls.append("," + jsonObject.getString("url"));
                        }
                        // 依次上传
                        if (positon + 1 < result.size()) {
                            uploadFile(result, positon + 1, listener);
                        } else {
                            LoadingDialog.dismissLoading();
                            listener.onUploadSuccess(resultUrls.toString());
                            // Runs after the success callback, so the listener gets the URLs
                            // before the list and map are emptied.
                            clearPhotos();
                        }
                    } else {
                        LoadingDialog.dismissLoading();
                        if (jsonObject != null) {
                            ToastUtils.showToast(PostPhotoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                        }
                        listener.onUploadFailed();
                    }
                } else {
                    LoadingDialog.dismissLoading();
                    ToastUtils.showToast(PostPhotoActivity.this, "上传失败,请重新提交...", Toast.LENGTH_SHORT);
                    listener.onUploadFailed();
                }
            }
        });
    }

    /**
     * Maps each original path to its compressed cache file. It is concurrent because the executor
     * thread writes it, UploadTask's background thread reads it, and clearPhotos clears it on the
     * main thread.
     */
    public Map<String, String> compressedPaths = new ConcurrentHashMap<>();

    public interface CompressCallback {
        void onFinish();
    }

    /******
     * 压缩图片，结果存入 compressedPaths 字典中，用于最后的上传操作。
     **/
    class CompressTask implements Runnable {
        private List<String> paths;
        private PostPhotoActivity.CompressCallback listener;

        public CompressTask() {
            // paths starts as null, so this constructor is the one that creates the list.
            if (paths == null)
                paths = new ArrayList<>();
        }

        public CompressTask(String param) {
            if (!TextUtils.isEmpty(param)) {
                paths.add(param);
            }
        }

        public CompressTask(List<String> params) {
            paths = params;
        }

        public void addPaths(List<String> params) {
            if (params != null) {
                paths.addAll(params);
            }
        }

        public void addPath(String param) {
            if (!TextUtils.isEmpty(param)) {
                paths.add(param);
            }
        }

        public void setListener(PostPhotoActivity.CompressCallback listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            if (paths != null) {
                for (int i = 0; i < paths.size(); i++) {
                    // Paths already in the map are skipped, so a photo selected again is
                    // compressed only once.
                    if (!compressedPaths.containsKey(paths.get(i))) {
                        File saveFile = NativeImageUtil.createCacheFile(PostPhotoActivity.this);
                        // Writes a quality-85 copy into a new cache file and stores the path of
                        // the file that compressImage returns.
                        saveFile = NativeImageUtil.compressImage(paths.get(i), 85, saveFile.getAbsolutePath());
                        compressedPaths.put(paths.get(i), saveFile.getAbsolutePath());
                    }
                }
                // Emptied so the next submission of this same task does not repeat the batch.
                paths.clear();
            }
            // Cleared before the callback is posted, so onFinish can resubmit the task right away.
            compressing = false;
            LogUtils.d("消耗时间 ： " + (System.currentTimeMillis() - startTime) / 1000);
            // 回到主线程处理待压缩列表和上传标记，它们只在主线程读写
            if (listener != null) handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }

    }

    /**
     * Finds the compressed files in the background, then starts the upload chain on the main
     * thread. An AsyncTask can run only once, which is why uploadPhotos makes a new one each time.
     */
    class UploadTask extends AsyncTask<List<String>, Void, List<File>> {
        private ApiClient.UploadListener listener;

        public UploadTask(ApiClient.UploadListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showWithMessageId(PostPhotoActivity.this, R.string.message_uploading);
        }

        @Override
        protected List<File> doInBackground(List<String>... params) {
            return collectFiles(params);
        }

        /***** 压缩后的本地路径已存入字典，此处取出可读的文件 **/
        protected List<File> collectFiles(List<String>... params) {
            List<File> saveFiles;
            // A null list gives null, and startUpload then just dismisses the dialog.
            if (params[0] == null) {
                saveFiles = null;
            } else {
                saveFiles = new ArrayList<>();
                for (int i = 0; i < params[0].size(); i++) {
                    // Paths with no compressed entry are skipped, and so are files that are
                    // missing or unreadable. Example: three photos, one of them unreadable, gives
                    // two uploads.
                    if (compressedPaths.containsKey(params[0].get(i))) {
                        File file = new File(compressedPaths.get(params[0].get(i)));
                        if (file.canRead() && file.exists()) {
                            saveFiles.add(file);
                        }
                    }
                }
            }
            return saveFiles;
        }

        @Override
        protected void onPostExecute(List<File> files) {
            super.onPostExecute(files);
            startUpload(files);
        }

        protected void startUpload(List<File> result) {
            // An empty or null result only closes the dialog; the listener is not called.
            if (result != null && result.size() > 0) {
                // A new builder for each run, so URLs from an earlier upload are not carried over.
                resultUrls = new StringBuilder();
                uploadFile(result, 0, listener);
            } else {
                LoadingDialog.dismissLoading();
            }
        }

    }
}
