// Stand-in for the picker's screen info helper (com.pickerview.lib.f, ScreenInfo).
package com.pickerview.lib;

import android.app.Activity;

public class f {
	private final Activity activity;

	public f(Activity activity) {
		this.activity = activity;
	}

	/** Screen height in pixels. */
	public int c() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
