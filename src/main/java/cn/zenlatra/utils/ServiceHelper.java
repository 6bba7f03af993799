/*
 * Looks up the app's running services by class name and starts PushService with an explicit
 * intent.
 */
package cn.zenlatra.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import cn.zenlatra.service.PushService;

/**
 * Finds running services of the app and starts the push service.
 */
public class ServiceHelper {

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares full class names, so callers pass Class.getName; getRunningServices is
		// deprecated, hence the suppression.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(serviceClassName)) {
				return true;
			}
		}
		return false;
	}

	public static void startPushService(Context context) {
		// If the service is already running, startService does not create a second instance; it
		// delivers the intent to the running one.
		context.startService(new Intent(context, PushService.class));
	}
}
