// Stand-in for the umeng share platform enum (com.umeng.socialize.bean.SHARE_MEDIA) with each platform's
// request code and the app package that receives its shares.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ(5001, "com.tencent.mobileqq"), WEIXIN(5002, "com.tencent.mm"), WEIXIN_CIRCLE(5003, "com.tencent.mm"),
	SMS(5004, null), TENCENT(5669, "com.tencent.WBlog");

	private final int requestCode;
	public final String packageName;

	SHARE_MEDIA(int requestCode, String packageName) {
		this.requestCode = requestCode;
		this.packageName = packageName;
	}

	/** Request code of the platform. */
	public int getReqCode() {
		return requestCode;
	}
}
