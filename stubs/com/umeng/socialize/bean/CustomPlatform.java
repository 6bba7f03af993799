// Stand-in for the umeng custom share platform entry (com.umeng.socialize.bean.CustomPlatform): keyword, label, icon and click listener.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
	public final String keyword;
	public final String icon;
	public final int iconRes;
	/** Label shown on the share board. */
	public String showWord;
	/** Called when the platform is chosen. */
	public SocializeListeners.OnSnsPlatformClickListener clickListener;

	public CustomPlatform(String keyword, String icon, int iconRes) {
		this.keyword = keyword;
		this.icon = icon;
		this.iconRes = iconRes;
	}
}
