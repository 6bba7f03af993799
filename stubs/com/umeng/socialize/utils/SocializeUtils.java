// Stand-in for the umeng SMS share helpers (com.umeng.socialize.utils.SocializeUtils): SIM check, attached image URIs,
// progress dialog show/dismiss, path to Uri, and the share report (logged).
package com.umeng.socialize.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SocializeUtils {
	/** Image URIs attached to the current SMS share. */
	public static List<Uri> attachedImageUris = new ArrayList<Uri>();

	/** SIM info: [0] "true" when a SIM card is ready. */
	public static Object[] getSimInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return new Object[] { String.valueOf(tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) };
	}

	/** Forgets the images attached to the previous share. */
	public static void clearAttachedImages(Context context, List<Uri> attached) {
		attached.clear();
	}

	public static void safeCloseDialog(ProgressDialog dialog) {
		if (dialog.isShowing()) dialog.dismiss();
	}

	public static void safeShowDialog(ProgressDialog dialog) {
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			// shown from a non-activity context: go on without the dialog
		}
	}

	/** Uri of an existing local file, else null. */
	public static Uri getUriFromPath(Context context, String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) return null;
		return Uri.fromFile(new File(path));
	}

	/** Share report. */
	public static void sendShareReport(Context context, String descriptor, String text, Object media, String platform) {
		Log.d("umeng", "share " + platform + " (" + descriptor + "): " + text);
	}
}
