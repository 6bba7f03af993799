// Stand-in for the Tencent Weibo SSO auth listener (com.tencent.weibo.sdk.android.component.sso.OnAuthListener).
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	void onAuthPassed(String name, WeiboToken token);

	void onAuthFail(int code, String message);

	void onWeiboVersionMisMatch();

	void onWeiBoNotInstalled();
}
