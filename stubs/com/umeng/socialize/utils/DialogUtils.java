// Stand-in for the umeng dialog helper (com.umeng.socialize.utils.DialogUtils): builds a ProgressDialog.
package com.umeng.socialize.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {
	public static ProgressDialog createProgressDialog(Context context, CharSequence title, String message, boolean indeterminate) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		return dialog;
	}
}
