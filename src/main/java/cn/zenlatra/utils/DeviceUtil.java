/*
 * Gives two identifiers: the Android id with a stored random fallback, and the IMEI or an empty
 * string. Neither method throws on a missing value.
 */
package cn.zenlatra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identifiers sent at device registration.
 */
public class DeviceUtil {

	/**
	 * The Android id; where the platform has none, a random id kept in the app's own preferences,
	 * so the device keeps one id across launches.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// TextUtils.isEmpty covers both a null id and an empty one.
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
			id = prefs.getString("device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// apply writes to disk in the background, but the value is in memory at once, so a
				// second call in the same process reads the same id.
				prefs.edit().putString("device_id", id).apply();
			}
		}
		return id;
	}

	/** The IMEI, or "" when the platform does not give it to this app. */
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}
}
