// Stand-in for umeng analytics (com.umeng.a.c, MobclickAgent): page pause/resume reports; analytics is not rebuilt, so they do nothing.
package com.umeng.a;

import android.content.Context;

public class c {
	/** onPause report. */
	public static void a(Context context) {
	}

	/** onResume report. */
	public static void b(Context context) {
	}
}
