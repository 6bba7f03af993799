// Stand-in for the umeng SSO/share handler base (com.umeng.socialize.sso.f, UMSsoHandler) extended by
// SmsShareHandler and TencentSsoHandler.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.a_2;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public abstract class f {
	protected Context D;
	protected a_2 G;
	/** Keys "appKey" and "appSecret". */
	protected final Map<String, String> H = new HashMap<String, String>();
	protected final m C = m.b();

	/** Authorize. */
	public abstract void a(Activity activity, SocializeListeners.UMAuthListener listener);

	/** Authorization result. */
	public abstract void a(int requestCode, int resultCode, Intent data);

	/** Request code. */
	public abstract int f_();

	/** Builds the platform entry shown on the share board (null when the platform has none). */
	protected abstract a_2 d();

	/** Platform clicked. */
	protected abstract void a(a_2 platform, n entity, SocializeListeners.SnsPostListener listener);

	/** Client installed. */
	public abstract boolean e();

	public abstract boolean e_();

	protected abstract void b(boolean result);

	/** The platform entry, built once. */
	public a_2 getPlatformEntry() {
		if (G == null) G = d();
		return G;
	}

	public Map<String, String> getConfig() {
		return H;
	}
}
