// Stand-in for the umeng SSO/share handler base (com.umeng.socialize.sso.UMSsoHandler) extended by
// SmsShareHandler and TencentSsoHandler.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public abstract class UMSsoHandler {
	protected Context mContext;
	protected CustomPlatform mCustomPlatform;
	/** Keys "appKey" and "appSecret". */
	protected final Map<String, String> mExtraData = new HashMap<String, String>();
	protected final SocializeConfig mSocializeConfig = SocializeConfig.getSocializeConfig();

	/** Authorize. */
	public abstract void authorize(Activity activity, SocializeListeners.UMAuthListener listener);

	/** Authorization result. */
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);

	/** Request code. */
	public abstract int getRequestCode();

	/** Builds the platform entry shown on the share board (null when the platform has none). */
	protected abstract CustomPlatform createNewPlatform();

	/** Platform clicked. */
	protected abstract void handleOnClick(CustomPlatform platform, SocializeEntity entity, SocializeListeners.SnsPostListener listener);

	/** Client installed. */
	public abstract boolean isClientInstalled();

	public abstract boolean e_();

	protected abstract void b(boolean result);

	/** The platform entry, built once. */
	public CustomPlatform getPlatformEntry() {
		if (mCustomPlatform == null) mCustomPlatform = createNewPlatform();
		return mCustomPlatform;
	}

	public Map<String, String> getConfig() {
		return mExtraData;
	}
}
