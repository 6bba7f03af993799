/*
 * Logs in to Tencent Weibo through the SDK's AuthHelper and passes the result to a UMAuthListener.
 * authorize reads appKey and appSecret from mExtraData, stores the listener, registers an
 * OnAuthListener and starts AuthHelper.auth. On success the SDK callback packs the token fields
 * into an Intent and sends it through authorizeCallBack with RESULT_OK. On SDK failure the
 * callback calls onError on the listener directly. authorize must run before authorizeCallBack so
 * that mContext and authListener are set.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * SSO handler for Tencent Weibo. SDK results are routed through authorizeCallBack under request
 * code 5669, the value getRequestCode() returns.
 */
public class TencentSsoHandler extends UMSsoHandler {
	private String appKey;
	private String appSecret;
	/**
	 * Set by authorize and read by authorizeCallBack; while it is null, results reaching
	 * authorizeCallBack are dropped.
	 */
	private SocializeListeners.UMAuthListener authListener;
	private SHARE_MEDIA platform = SHARE_MEDIA.TENCENT;

	@Override
	public void authorize(Activity activity, SocializeListeners.UMAuthListener authListener) {
		mContext = activity.getApplicationContext();
		this.authListener = authListener;
		
		// appKey must be numeric: Long.valueOf throws NumberFormatException for a non-numeric or
		// missing value, before the SDK is called.
		appKey = mExtraData.get("appKey");
		appSecret = mExtraData.get("appSecret");
		registerAuth(Long.valueOf(appKey), appSecret, activity,authListener);
		SocializeConfig.addSsoPlatform(SHARE_MEDIA.TENCENT);
	}

	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// With this request code, RESULT_OK gives onComplete with the extras, and RESULT_CANCELED
		// gives onError if data is present or onCancel if it is not. Any other request or result
		// code, for example request code 100, falls through to onCancel at the end.
		if (requestCode == 5669) {
			if (resultCode == Activity.RESULT_OK) {

				if (this.authListener != null)
					this.authListener.onComplete(data.getExtras(), platform);
				return;

			} else if (resultCode == Activity.RESULT_CANCELED && this.authListener != null) {
				if (data != null) {
					// The failure text is looked up by resource name at runtime, so that string
					// must exist in the app's resources.
					int resource = com.umeng.socialize.common.ResContainer.getResourceId(mContext, com.umeng.socialize.common.ResContainer.ResType.STRING, "umeng_socialize_text_tencent_oauth_login_fail");
					String oauth_login_fail = mContext.getResources().getString(resource);
					this.authListener.onError(
							new com.umeng.socialize.exception.SocializeException(oauth_login_fail), platform);
					return;
				} else {
					this.authListener.onCancel(platform);
					return;
				}
			}
		}
		if (this.authListener != null)
			this.authListener.onCancel(platform);
	}

	private void registerAuth(long appId,String app_secret,final Activity mActivity,
			final SocializeListeners.UMAuthListener listener) {
		OnAuthListener authListener = new OnAuthListener() {

			public void onAuthPassed(String name, WeiboToken token) {
				Intent intent = new Intent();
				// Both uid and openid carry token.openID, and expires_in is stored as a String of
				// expiresIn.
				intent.putExtra("uid", token.openID);
				intent.putExtra("access_token", token.accessToken);
				intent.putExtra("openid", token.openID);
				String expires_str = String.valueOf(token.expiresIn);
				intent.putExtra("expires_in", expires_str);
				
				// Success goes through authorizeCallBack and so reaches this.authListener; when
				// called from authorize that is the same object as the listener parameter used by
				// the failure callbacks.
				TencentSsoHandler.this.authorizeCallBack(
						5669,
						Activity.RESULT_OK, intent);
				
			}

			@Override
			public void onAuthFail(int ret, String msg) {
				// Each failure callback builds the same no-connection message and reports through
				// listener directly, bypassing authorizeCallBack.
				int no_connection = com.umeng.socialize.common.ResContainer.getResourceId(mActivity, com.umeng.socialize.common.ResContainer.ResType.STRING, "umeng_socialize_text_tencent_no_connection");
				com.umeng.socialize.exception.SocializeException e = new com.umeng.socialize.exception.SocializeException(
						mActivity.getString(no_connection));
				listener.onError(e, platform);
			}

			@Override
			public void onWeiboVersionMisMatch() {
				int no_connection = com.umeng.socialize.common.ResContainer.getResourceId(mActivity, com.umeng.socialize.common.ResContainer.ResType.STRING, "umeng_socialize_text_tencent_no_connection");
				com.umeng.socialize.exception.SocializeException e = new com.umeng.socialize.exception.SocializeException(
						mActivity.getString(no_connection));
				listener.onError(e, platform);
			}

			@Override
			public void onWeiBoNotInstalled() {
				int no_connection = com.umeng.socialize.common.ResContainer.getResourceId(mActivity, com.umeng.socialize.common.ResContainer.ResType.STRING, "umeng_socialize_text_tencent_no_connection");
				com.umeng.socialize.exception.SocializeException e = new com.umeng.socialize.exception.SocializeException(
						mActivity.getString(no_connection));
				listener.onError(e, platform);
			}

		};
		// register must precede auth so the SDK has the app id, secret and callback when the login
		// starts.
		AuthHelper.register(mActivity, appId, app_secret, authListener);
		AuthHelper.auth(mActivity, "");
	}

	/**
	 * @see UMSsoHandler#getRequestCode()
	 */
	@Override
	public int getRequestCode() {
		// Must equal the request code checked in authorizeCallBack.
		return 5669;
	}

	@Override
	protected com.umeng.socialize.bean.CustomPlatform createNewPlatform() {
		// Returns null, so this handler supplies no share platform entry.
		return null;
	}

	@Override
	protected void handleOnClick(com.umeng.socialize.bean.CustomPlatform customPlatform, SocializeEntity entity,
			SocializeListeners.SnsPostListener snsPostListener) {
	}

	@Override
	public boolean isClientInstalled() {
		// Checks for the Tencent Weibo client by its package name, com.tencent.WBlog.
		return com.umeng.socialize.utils.DeviceConfig.isAppInstalled("com.tencent.WBlog", mContext);
	}

	@Override
	public boolean e_() {
		return true;
	}

	@Override
	protected void b(boolean result) {
		
	}
}
