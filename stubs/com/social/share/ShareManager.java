// Stand-in for the app-side umeng share helper (com.social.share.ShareManager): holds the one share controller
// and registers the platforms. Posting needs no app keys here (shares go to the platform apps by intent), so
// the add*Platform calls have nothing to set up.
package com.social.share;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SmsShareHandler;

public class ShareManager {
	private static final ShareManager INSTANCE = new ShareManager();
	private final UMSocialService controller = new UMSocialService("com.umeng.share");

	public static ShareManager getInstance() {
		return INSTANCE;
	}

	public UMSocialService getController() {
		return controller;
	}

	/** Registers the handler of the SMS platform. */
	public static void configPlatforms() {
		INSTANCE.controller.getConfig().setSsoHandler(new SmsShareHandler());
	}

	public static void addWeixinPlatform(Activity activity, String appId, String appSecret) {
	}

	public static void addQQPlatform(Activity activity, String appId, String appKey) {
	}
}
