// Stand-in for the Alipay security SDK context (com.alipay.apmobilesecuritysdk.core.SdkContext): holds the app
// context; init(...) creates it once and runs DefaultWhitelistTask so the default white list is seeded.
package com.alipay.apmobilesecuritysdk.core;

import android.content.Context;

public class SdkContext {
	private static SdkContext instance;
	public final Context context;

	private SdkContext(Context context) {
		this.context = context;
	}

	public static synchronized SdkContext init(Context context) {
		if (instance == null) {
			instance = new SdkContext(context.getApplicationContext());
			new DefaultWhitelistTask(instance).run();
		}
		return instance;
	}
}
