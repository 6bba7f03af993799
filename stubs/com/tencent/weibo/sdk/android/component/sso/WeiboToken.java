// Stand-in for the Tencent Weibo SSO token (com.tencent.weibo.sdk.android.component.sso.WeiboToken).
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String openID;
	public String accessToken;
	public long expiresIn;
}
