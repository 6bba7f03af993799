// Stand-in for the umeng custom share platform entry (com.umeng.socialize.bean.a_2): keyword, label, icon and click listener.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class a_2 {
	public final String keyword;
	public final String icon;
	public final int iconRes;
	/** Label shown on the share board. */
	public String b;
	/** Called when the platform is chosen. */
	public SocializeListeners.OnSnsPlatformClickListener k;

	public a_2(String keyword, String icon, int iconRes) {
		this.keyword = keyword;
		this.icon = icon;
		this.iconRes = iconRes;
	}
}
