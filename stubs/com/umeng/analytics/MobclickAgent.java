// Stand-in for umeng analytics (com.umeng.analytics.MobclickAgent): page pause/resume reports; analytics is not rebuilt, so they do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/** onPause report. */
	public static void onPause(Context context) {
	}

	/** onResume report. */
	public static void onResume(Context context) {
	}
}
