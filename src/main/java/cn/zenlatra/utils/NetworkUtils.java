/*
 * Static queries against system services: the package version and label from PackageManager, the
 * active network from ConnectivityManager, location providers from LocationManager, and running
 * tasks from ActivityManager. The task list feeds the checks for whether this app or a given
 * activity is running. A null manager answers false or an empty list. The APK check asks
 * PackageManager to parse an archive without installing it.
 */
package cn.zenlatra.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collections;
import java.util.List;

import cn.zenlatra.main.MainActivity;

/**
 * App package facts, connectivity and location state, and the app's running tasks.
 */
public class NetworkUtils {

	/**
	 * Flags 0 asks for the basic package fields only, which is enough for the version name and
	 * code.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always installed
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getAppName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and both checks
		// below treat that as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** There is an active network that is available. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Available means the network could be used. Connected, checked in the next method, means
		// data can flow, so it is the stricter test.
		return info != null && info.isAvailable();
	}

	/** The active network is connected. */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** GPS or network location is switched on. */
	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider counts, so a phone with GPS off but network location on still returns
		// true.
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	@SuppressWarnings("deprecation")
	private static List<ActivityManager.RunningTaskInfo> getTasks(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every task the system will report.
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(Integer.MAX_VALUE);
		// An empty list instead of null lets the loops below run without a null check.
		return tasks == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : tasks;
	}

	/** A task of this app is running. */
	public static boolean isAppStarted(Context context) {
		for (ActivityManager.RunningTaskInfo task : getTasks(context)) {
			// Only the bottom activity of each task is compared, by package name. A task started
			// by another app does not count, even if one of this app's screens is on top.
			if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/** MainActivity is at the bottom or the top of a running task. */
	public static boolean isMainActivityStarted(Context context) {
		return isActivityRunning(context, MainActivity.class.getName());
	}

	/** The activity class is at the bottom or the top of a running task. */
	public static boolean isActivityRunning(Context context, String activityClassName) {
		for (ActivityManager.RunningTaskInfo task : getTasks(context)) {
			// An activity in the middle of a task's stack is neither top nor base, so it is not
			// found.
			if (isClass(task.topActivity, activityClassName) || isClass(task.baseActivity, activityClassName)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isClass(ComponentName component, String className) {
		// Compares the full class name, so callers pass Class.getName, not the simple name.
		return component != null && component.getClassName().equals(className);
	}

	/** The file parses as an APK. */
	public static boolean isApkFileValid(Context context, String apkPath) {
		// getPackageArchiveInfo returns null when the file is missing or does not parse as a
		// package.
		return context.getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
	}
}
