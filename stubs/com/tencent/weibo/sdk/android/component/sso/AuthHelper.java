// Stand-in for the Tencent Weibo SSO helper (com.tencent.weibo.sdk.android.component.sso.AuthHelper): sign-in
// is not rebuilt, so auth always refuses through the registered listener's onAuthFail.
package com.tencent.weibo.sdk.android.component.sso;

import android.app.Activity;

public class AuthHelper {
	private static OnAuthListener listener;

	public static void register(Activity activity, long appId, String appSecret, OnAuthListener authListener) {
		// The app id and secret are ignored; only the listener is kept.
		listener = authListener;
	}

	public static void auth(Activity activity, String account) {
		if (listener != null) listener.onAuthFail(-1, "Tencent Weibo sign-in is not available");
	}
}
