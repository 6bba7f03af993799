/*
 * Checks the server for a different app version, offers an update dialog, downloads the APK,
 * verifies it and installs it, reporting each stage through one status-bar notification. Control
 * runs from checkUpdate to showUpdateDialog, which sets downloadPath, then startDownload, whose
 * callback posts message codes to the handler that shows or cancels notifications. State is shared
 * on the singleton: downloadPath must be set before the download and the install intent read it.
 * notificationManager and notificationBuilder are created by showNotification, so it must run
 * before updateProgress or cancelNotification; the download callback's onStart does this.
 */
package cn.zenlatra.utils.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.download.DownloadManager;
import cn.zenlatra.download.DownloadService;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.JsonUpdate;
import cn.zenlatra.models.Update;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.NetworkUtils;
import cn.zenlatra.utils.PreferencesUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdater
{
	private static AppUpdater instance = null;

	/**
	 * The first call creates the instance and fills the static app name, version code, package
	 * name and version name from the application context. Later calls return the same object and
	 * never refresh those values. The handler field is built during construction, so the first
	 * call should come from a thread with a Looper.
	 */
	public static AppUpdater getInstance()
	{
		if (instance == null)
		{
			instance = new AppUpdater();
			AppUpdater.appName = NetworkUtils.getAppName(BaseApplication
					.getInstance());
			AppUpdater.versionCode = NetworkUtils
					.getVersionCode(BaseApplication.getInstance());
			AppUpdater.packageName = BaseApplication.getInstance()
					.getPackageName();
			AppUpdater.versionName = NetworkUtils
					.getVersionName(BaseApplication.getInstance());
		}

		return instance;
	}

	private static String packageName = "";
	private static String appName = "";
	/**
	 * Sent to the server and compared against the server's version string.
	 */
	private static String versionName;
	private static int versionCode;
	/**
	 * The same id is used for every status and progress notification, so each new one replaces the
	 * previous one.
	 */
	int notifyId = 100;
	private NotificationManager notificationManager = null;
	/**
	 * Empty until showUpdateDialog sets it. Read by both download callbacks and by
	 * getInstallPendingIntent.
	 */
	private String downloadPath = "";
	private DownloadManager downloadManager;
	private NotificationCompat.Builder notificationBuilder;
	private com.lidroid.xutils.http.callback.RequestCallBack<File> downloadCallback;
	/**
	 * Message codes the download callback posts so that notification changes run on the handler's
	 * thread.
	 */
	private static final int MSG_DOWNLOAD_SUCCESS = 0;

	private static final int MSG_DOWNLOAD_FAILED = 1;

	private static final int MSG_VERSION_ERROR = 2;

	private static final int MSG_INSTALL = 3;

	/**
	 * Returns true only if the archive parses, declares the running app's package name, and its
	 * signature set equals the installed app's. Comparing HashSets ignores order: installed {A,B}
	 * matches archive {B,A}, but archive {A} alone does not. Any null or empty signature array
	 * gives false.
	 */
	private static boolean isSignedLikeInstalledApp(Context context,
			String apkPath)
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName))
			{
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null
					|| installed.signatures.length == 0)
			{
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e)
		{
			// The running package not being found counts as a mismatch rather than an error.
			return false;
		}
	}

	/**
	 * Built with no Looper argument, so it uses the Looper of the thread that constructed the
	 * singleton. On success, tapping the notification opens the installer. Failures open
	 * MainActivity. MSG_INSTALL removes the notification.
	 */
	public Handler	handler	= new Handler()
							{
								@Override
								public void handleMessage(Message msg)
								{
									switch (msg.what)
									{
									case MSG_DOWNLOAD_SUCCESS:
										com.lidroid.xutils.util.LogUtils
												.d("下载完成,点击安装。");
										showNotification("下载完成，点击安装",
												true);
										break;
									case MSG_DOWNLOAD_FAILED:

										com.lidroid.xutils.util.LogUtils
												.d("下载失败");
										showNotification("下载失败，请稍后再试",
												false);
										break;
									case MSG_VERSION_ERROR:
										com.lidroid.xutils.util.LogUtils
												.d("安装版本失败");
										showNotification("服务器版本异常，请稍后再试",
												false);
										break;
									case MSG_INSTALL:
										cancelNotification(notifyId);
										break;
									}
								}
							};

	/**
	 * 检测更新
	 */
	public void checkUpdate(final Context context, final boolean isForced)
	{

		// isForced marks a user-started check: only then do the loading dialog and the result
		// toasts appear. An automatic check shows nothing but the update dialog.
		ApiClient.getInstance().checkAppVersion(versionName,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>()
				{
					@Override
					public void onStart()
					{
						super.onStart();
						if (isForced)
						{
							LoadingDialog.showWithMessage(context,
									"正在检查版本更新...");
						}
					}

					@Override
					public void onCancelled()
					{
						super.onCancelled();
						// Dismissed whether or not the check was forced.
						LoadingDialog.dismissLoading();
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException exception,
							String msg)
					{
						com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " +
								exception.getExceptionCode()
								+ "; msg : " + msg);
						LoadingDialog.dismissLoading();
						if (isForced)
						{
							ToastUtils.showToast(context, "检查版本失败...",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo)
					{
						com.lidroid.xutils.util.LogUtils.i(responseInfo.result);
						if (isForced)
						{
							LoadingDialog.dismissLoading();
						}
						// A null or empty body ends the check with no further feedback.
						if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result))
						{
							JsonUpdate jsonUpdate = JSON
									.parseObject(responseInfo.result,
											JsonUpdate.class);
							// Only status "0" is read as a usable reply. A failed parse or any
							// other status gives the generic failure toast on a forced check.
							if (jsonUpdate != null
									&& jsonUpdate.getStatus()
											.equals("0"))
							{
								Update update = jsonUpdate.getData();
								if (update != null)
								{

									// 获取服务器版本
									String jsonVersion = update.getVersion();
									// If either version string is missing, no comparison is made;
									// a forced check just shows the server's content text.
									if (TextUtils.isEmpty(jsonVersion)
											|| TextUtils
													.isEmpty(versionName))
									{
										if (isForced)
										{
											ToastUtils
													.showToast(
															context,
															update.getApp_content(),
															Toast.LENGTH_SHORT);
										}
									} else if (!versionName
											.equalsIgnoreCase(jsonVersion))
									{
										// Any case-insensitive difference triggers the dialog, not
										// only a higher version. For example, local "1.1" against
										// server "1.0" still offers the update.
										showUpdateDialog(
												context,
												isForced,
												jsonVersion,
												update.getApp_content(),
												update.getApp_update_url());
									} else
									{
										if (isForced)
										{
											ToastUtils
													.showToast(
															context,
															update.getApp_content(),
															Toast.LENGTH_SHORT);
										}
									}
								} else
								{
									// With no data object, a forced check shows the server's own
									// message.
									if (isForced && jsonUpdate != null)
									{
										ToastUtils.showToast(context,
												jsonUpdate.getMessage(),
												Toast.LENGTH_SHORT);
									} else if (isForced)
									{
										ToastUtils.showToast(context,
												"检查版本失败...",
												Toast.LENGTH_SHORT);
									}
								}
							} else
							{
								if (isForced)
								{
									ToastUtils.showToast(context,
											"检查版本失败...",
											Toast.LENGTH_SHORT);
								}
							}

						}
					}

				});
	}

	/**
	 * 下载回调
	 */
	private com.lidroid.xutils.http.callback.RequestCallBack<File> createDownloadCallback()
	{
		// A new callback object is created on each call. Its onStart notification creates the
		// builder and manager that onLoading relies on.
		return new com.lidroid.xutils.http.callback.RequestCallBack<File>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				com.lidroid.xutils.util.LogUtils
						.d("getRequestCallBack onStart");
				showNotification("开始下载", false);
			}

			@Override
			public void onLoading(
					long total, long current,
					boolean isUploading)
			{
				com.lidroid.xutils.util.LogUtils
						.d("getRequestCallBack onLoading");
				if (isUploading)
				{
					com.lidroid.xutils.util.LogUtils
							.d(
									"upload: " + current
											+ "/" + total);
				} else
				{
					com.lidroid.xutils.util.LogUtils
							.d(
									"reply: "
											+ (100 * current / total));
				}
				// Each progress tick rebuilds the notification's custom view through the shared
				// builder.
				updateProgress(total, current);
			}

			@Override
			public void onSuccess(
					com.lidroid.xutils.http.ResponseInfo<File> responseinfo)
			{
				com.lidroid.xutils.util.LogUtils
						.d(responseinfo.result.toString());

				// The success notification is posted before validation. If validation fails, the
				// failure message reuses notifyId and replaces it.
				handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
				// Both the file-validity check and the signature match must pass before any
				// install is attempted.
				if (NetworkUtils.isApkFileValid(
						BaseApplication.getInstance(),
						downloadPath)
						&& isSignedLikeInstalledApp(
								BaseApplication.getInstance(),
								downloadPath))
				{

					com.lidroid.xutils.util.LogUtils
							.i("下载成功 ----");

					// 静默安装
					int installSilent = ApkInstaller
							.installSilent(BaseApplication.getInstance(),
									downloadPath);
					com.lidroid.xutils.util.LogUtils
							.d("installSilent : "
									+ installSilent);
					// Only INSTALL_FAILED falls back to the interactive installer; every other
					// result goes straight to clearing the notification.
					if (installSilent == ApkInstaller.INSTALL_FAILED)
					{
						ApkInstaller
								.install(BaseApplication.getInstance(),
										downloadPath);
					}
					// Posted after the install attempt, whatever the silent result, so the
					// notification is removed.
					handler.sendEmptyMessage(MSG_INSTALL);
				} else
				{
					// The rejected file is deleted so it cannot be installed from the notification
					// later.
					handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
					com.lidroid.xutils.util.LogUtils.d("删除 ： "
							+ responseinfo.result.delete());
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error,
					String message)
			{
				com.lidroid.xutils.util.LogUtils.d("error = " + error.getExceptionCode()
						+ " ;message = " + message);
				// HTTP 416 (Range Not Satisfiable) is treated as the file already being complete
				// at downloadPath. It goes through the same validation and install as onSuccess.
				// With no response file here, the delete goes through downloadPath.
				if (error.getExceptionCode() == 416)
				{
					handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
					if (NetworkUtils.isApkFileValid(
							BaseApplication.getInstance(),
							downloadPath)
							&& isSignedLikeInstalledApp(
									BaseApplication.getInstance(),
									downloadPath))
					{
						// 静默安装
						int installSilent = ApkInstaller
								.installSilent(BaseApplication
										.getInstance(),
										downloadPath);
						com.lidroid.xutils.util.LogUtils
								.d("installSilent : "
										+ installSilent);
						if (installSilent == ApkInstaller.INSTALL_FAILED)
						{
							ApkInstaller
									.install(BaseApplication
											.getInstance(),
											downloadPath);
						}
						handler.sendEmptyMessage(MSG_INSTALL);
					} else
					{
						handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
						com.lidroid.xutils.util.LogUtils.d("删除 ： "
								+ new File(downloadPath).delete());
					}
				} else
				{
					// Any other error only posts the failure notification; a partial file is left
					// in place.
					handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
				}
			}
		};
	}

	public void showUpdateDialog(Context context, boolean isForced,
			final String version, String releaseNote, final String url)
	{
		// Without a download URL there is nothing to install, so a forced check tells the user they
		// have the latest version and an automatic one stays silent.
		if (!isForced && TextUtils.isEmpty(url))
			return;
		if (TextUtils.isEmpty(url))
		{
			ToastUtils.showToast(
					context,
					context.getResources().getString(
							R.string.dialog_message_latest_version),
					Toast.LENGTH_SHORT);
			return;
		}
		// An automatic check skips the version the user last dismissed with "later". A forced
		// check shows the dialog anyway.
		if (!isForced
				&& version
						.equals(PreferencesUtils.getString(
								"Version_Ignore", "")))
		{
			return;
		}
		// The target is the external cache directory plus a name taken from the URL. It is set
		// here, before the dialog, because the download callbacks and the install intent read it.
		downloadPath = context.getExternalCacheDir()
				+ File.separator
				+ FileNameUtils
						.getFileName(url);
		String message;

		// An empty release note falls back to a generic "newer version" string resource.
		if (TextUtils.isEmpty(releaseNote))
		{
			message = context.getResources().getString(
					R.string.dialog_message_newer_version);
		} else
		{
			message = releaseNote;
		}

		DialogHelper.showConfirmCancelDialog(context, message, "立即升级",
				"以后再说", new DialogHelper.DialogClickListener()
				{

					@Override
					public void onConfirm()
					{
						com.lidroid.xutils.util.LogUtils.i(url);
						startDownload(url);
					}

					@Override
					public void onCancel()
					{
						// Dismissing stores this version, so automatic checks stay quiet until the
						// server reports a different one.
						PreferencesUtils.putString(
								"Version_Ignore", version);
					}
				});
	}

	/**
	 * 开始下载
	 * 
	 * @param url
	 */
	private void startDownload(String url)
	{
		downloadManager = DownloadService.getDownloadManager(
				BaseApplication.getInstance());
		// Any task in the shared manager that is LOADING blocks a new start, not only a task for
		// this URL.
		if (isDownloading(downloadManager))
			return;
		if (downloadCallback == null)
		{
			downloadCallback = createDownloadCallback();
		}
		try
		{
			// The file is registered as the package name plus ".apk" and saved to downloadPath.
			downloadManager.addDownload(url, packageName + ".apk", downloadPath,
					false,
					false, createDownloadCallback());
		} catch (com.lidroid.xutils.exception.DbException e)
		{
			// A database error is only logged; the user sees no notification.
			com.lidroid.xutils.util.LogUtils.e(e.getMessage(), e);
		}
	}

	/**
	 * Scans every index from 0 to getCount() - 1, skipping null entries, and returns at the first
	 * entry in LOADING state.
	 */
	public boolean isDownloading(DownloadManager manager)
	{
		if (manager.getCount() > 0)
		{
			for (int i = 0; i < manager.getCount(); i++)
			{
				if (manager.getDownloadInfo(i) != null
						&& manager.getDownloadInfo(i).getState() == HttpHandler.State.LOADING)
				{
					com.lidroid.xutils.util.LogUtils
							.d("isAlreadyDownloading true");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 显示通知栏信息
	 * 
	 * @param msg
	 */
	public void showNotification(String msg, boolean isInstall)
	{
		// The manager and builder are rebuilt on every call. Later updateProgress calls therefore
		// extend the most recent builder's title, icons and auto-cancel settings.
		Bitmap bmp = BitmapFactory.decodeResource(BaseApplication.getInstance()
				.getResources(), R.drawable.ic_launcher);

		notificationManager = (NotificationManager) BaseApplication
				.getInstance()
				.getSystemService(
						Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(BaseApplication.getInstance());
		// setDefaults(-1) turns on all default effects. isInstall picks the installer intent
		// instead of the MainActivity one.
		notificationBuilder
				.setContentTitle(appName)
				.setContentText(msg)
				.setContentIntent(isInstall ? getInstallPendingIntent(0)
						: getMainPendingIntent(0)).setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(-1)
				.setSmallIcon(R.drawable.ic_launcher_write).setLargeIcon(bmp);
		Notification nitify = notificationBuilder.build();
		notificationManager.notify(notifyId, nitify);
	}

	/**
	 * 更新进度
	 * 
	 * @param total
	 * @param current
	 */
	public void updateProgress(long total, long current)
	{
		// Computed in long before the cast. For example, total 2,000,000 and current 500,000 give
		// 50,000,000 / 2,000,000 = 25.
		int percent = (int) (current * 100 / total);
		RemoteViews mRemoteViews = new RemoteViews(packageName,
				R.layout.notification_item);
		mRemoteViews
				.setTextViewText(
						R.id.notificationTitle,
						appName + (percent < 100 ? " 正在下载   " : " 下载完成  "));
		mRemoteViews.setTextViewText(R.id.notificationPercent, percent + "%");
		mRemoteViews.setProgressBar(R.id.notificationProgress, 100,
				percent, false);
		// At 100% the bar is cleared and hidden, leaving the title and percentage text.
		if (percent >= 100)
		{
			mRemoteViews.setProgressBar(R.id.notificationProgress, 0, 0, false);
			mRemoteViews.setViewVisibility(R.id.notificationProgress,
					View.GONE);
		} else
		{
			mRemoteViews.setProgressBar(
					R.id.notificationProgress,
					100, percent, false);
			mRemoteViews.setViewVisibility(R.id.notificationProgress,
					View.VISIBLE);
		}
		// Tapping during a download opens MainActivity, replacing any installer intent set earlier
		// on this builder.
		notificationBuilder.setContent(mRemoteViews).setContentIntent(getMainPendingIntent(0))
				.setDefaults(32)
				.setTicker(appName + " 正在下载   ");

		Notification nitify = notificationBuilder.build();
		// The custom view is also assigned directly to the built notification's contentView field.
		nitify.contentView = mRemoteViews;
		notificationManager.notify(notifyId, nitify);
	}

	/**
	 * The flags are passed through to the PendingIntent. Request code 0 means repeated calls
	 * address the same pending intent.
	 */
	public PendingIntent getMainPendingIntent(int flags)
	{
		return PendingIntent
				.getActivity(
						BaseApplication.getInstance(),
						0,

						new Intent(
								BaseApplication
										.getInstance(),
								MainActivity.class),
						flags);
	}

	public PendingIntent getInstallPendingIntent(int flags)
	{
		// Points the view intent at the downloaded file with the APK MIME type.
		// FLAG_ACTIVITY_NEW_TASK is needed because the intent is launched from a notification,
		// outside any activity.
		Uri data = Uri.fromFile(new File(downloadPath));
		String type = "application/vnd.android.package-archive";
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(data, type);
		return PendingIntent
				.getActivity(
						BaseApplication.getInstance(), 0,
						installIntent,
						flags);
	}

	/**
	 * 取消通知栏
	 * 
	 * @param notificationId
	 */
	public void cancelNotification(int notificationId)
	{
		// Depends on notificationManager already being set by an earlier showNotification call.
		notificationManager.cancel(notificationId);
	}

}
