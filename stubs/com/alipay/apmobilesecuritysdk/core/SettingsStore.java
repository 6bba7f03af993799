// Stand-in for the Alipay security SDK settings store (com.alipay.apmobilesecuritysdk.core.SettingsStore): the
// tag and the app white list, kept in the app's SharedPreferences.
package com.alipay.apmobilesecuritysdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("apmobilesecuritysdk", Context.MODE_PRIVATE);
	}

	public static String readTag(Context context) {
		return prefs(context).getString("tag", "");
	}

	public static String readAppList(Context context) {
		return prefs(context).getString("applist", "");
	}

	public static void saveTag(Context context, String tag) {
		prefs(context).edit().putString("tag", tag).commit();
	}

	public static void saveAppList(Context context, String appList) {
		prefs(context).edit().putString("applist", appList).commit();
	}
}
