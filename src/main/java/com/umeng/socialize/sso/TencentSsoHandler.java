package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * SSO handler for Tencent Weibo. SDK results are routed through a(int, int, Intent) under request
 * code 5669, the value f_() returns.
 */
public class TencentSsoHandler extends f {
	private String appKey;
	private String appSecret;
	private SocializeListeners.UMAuthListener authListener;
	private h platform = h.TENCENT;

	@Override
	public void a(Activity activity, SocializeListeners.UMAuthListener authListener) {
		D = activity.getApplicationContext();
		this.authListener = authListener;
		
		appKey = H.get("appKey");
		appSecret = H.get("appSecret");
		// appKey must parse as a long, or Long.valueOf throws NumberFormatException before any SDK
		// call.
		registerAuth(Long.valueOf(appKey), appSecret, activity,authListener);
		m.e(h.TENCENT);
	}

	@Override
	public void a(int requestCode, int resultCode, Intent data) {
		// Success passes the extras built in onAuthPassed. A cancel with data is reported as a
		// login failure, and a cancel without data as a cancel. Any other request or result code
		// is also reported as a cancel.
		if (requestCode == 5669) {
			if (resultCode == Activity.RESULT_OK) {

				if (this.authListener != null)
					this.authListener.a(data.getExtras(), platform);
				return;

			} else if (resultCode == Activity.RESULT_CANCELED && this.authListener != null) {
				if (data != null) {
					int resource = com.umeng.socialize.common.b.a(D, com.umeng.socialize.common.b.a_2.STRING, "umeng_socialize_text_tencent_oauth_login_fail");
					String oauth_login_fail = D.getResources().getString(resource);
					this.authListener.a(
							new com.umeng.socialize.a.a_2(oauth_login_fail), platform);
					return;
				} else {
					this.authListener.a(platform);
					return;
				}
			}
		}
		if (this.authListener != null)
			this.authListener.a(platform);
	}

	private void registerAuth(long appId,String app_secret,final Activity mActivity,
			final SocializeListeners.UMAuthListener listener) {
		OnAuthListener authListener = new OnAuthListener() {

			public void onAuthPassed(String name, WeiboToken token) {
				Intent intent = new Intent();
				// openID fills both "uid" and "openid"; expires_in is passed as a string.
				intent.putExtra("uid", token.openID);
				intent.putExtra("access_token", token.accessToken);
				intent.putExtra("openid", token.openID);
				String expires_str = String.valueOf(token.expiresIn);
				intent.putExtra("expires_in", expires_str);
				
				TencentSsoHandler.this.a(
						5669,
						Activity.RESULT_OK, intent);
				
			}

			@Override
			public void onAuthFail(int ret, String msg) {
				// All three failure callbacks report the same no-connection message.
				int no_connection = com.umeng.socialize.common.b.a(mActivity, com.umeng.socialize.common.b.a_2.STRING, "umeng_socialize_text_tencent_no_connection");
				com.umeng.socialize.a.a_2 e = new com.umeng.socialize.a.a_2(
						mActivity.getString(no_connection));
				listener.a(e, platform);
			}

			@Override
			public void onWeiboVersionMisMatch() {
				int no_connection = com.umeng.socialize.common.b.a(mActivity, com.umeng.socialize.common.b.a_2.STRING, "umeng_socialize_text_tencent_no_connection");
				com.umeng.socialize.a.a_2 e = new com.umeng.socialize.a.a_2(
						mActivity.getString(no_connection));
				listener.a(e, platform);
			}

			@Override
			public void onWeiBoNotInstalled() {
				int no_connection = com.umeng.socialize.common.b.a(mActivity, com.umeng.socialize.common.b.a_2.STRING, "umeng_socialize_text_tencent_no_connection");
				com.umeng.socialize.a.a_2 e = new com.umeng.socialize.a.a_2(
						mActivity.getString(no_connection));
				listener.a(e, platform);
			}

		};
		AuthHelper.register(mActivity, appId, app_secret, authListener);
		AuthHelper.auth(mActivity, "");
	}

	/**
	 * @see f#f_()
	 */
	@Override
	public int f_() {
		// Must equal the request code checked in a(int, int, Intent).
		return 5669;
	}

	@Override
	protected com.umeng.socialize.bean.a_2 d() {
		return null;
	}

	@Override
	protected void a(com.umeng.socialize.bean.a_2 customPlatform, n entity,
			SocializeListeners.SnsPostListener snsPostListener) {
	}

	@Override
	public boolean e() {
		// The client counts as installed only when the com.tencent.WBlog package is found.
		return com.umeng.socialize.utils.b.a("com.tencent.WBlog", D);
	}

	@Override
	public boolean e_() {
		return true;
	}

	@Override
	protected void b(boolean result) {
		
	}
}
