/*
 * Checks and requests Android runtime permissions through the support-library compat calls.
 */
package cn.zenlatra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * 权限申请工具
 * 
 */
public class PermissionUtils {

	/**
	 * Returns false at the first permission that is not granted. With no permissions passed it
	 * returns true.
	 */
	public static boolean hasPermissions(@NonNull Context context, String... permissions) {

		for (String permission : permissions) {
			if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the two parallel arrays delivered to onRequestPermissionsResult. If the permission is
	 * not in grantPermissions, the method returns true.
	 */
	public static boolean isPermissionGranted(@NonNull String[] grantPermissions, @NonNull int[] grantResults,
			@NonNull String permission) {
		boolean isGranted = true;
		for (int i = 0; i < grantPermissions.length; i++) {
			if (grantPermissions[i].equals(permission)) {
				isGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
				break;
			}
		}
		return isGranted;
	}

	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		// Only permissions not yet granted are requested. If every one is already granted, no
		// request is made, so no permission result arrives for requestCode.
		ArrayList<String> permissionList = new ArrayList<>(permissions.length);
		for (String permission : permissions) {
			if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(permission);
			}
		}
		if (!permissionList.isEmpty()) {
			android.support.v4.app.ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
		}
	}
}
