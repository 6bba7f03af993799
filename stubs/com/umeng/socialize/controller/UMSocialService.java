// Stand-in for the umeng share controller (com.umeng.socialize.controller.UMSocialService): keeps the content
// set for each platform and the platforms to show (getConfig()), and posts to a chosen platform with postShare(...):
// through a registered handler's platform entry (SMS: SmsShareHandler) or else an ACTION_SEND intent to the
// platform's app. The result goes to the listener: 200 sent, 40000 app not installed / nothing to send.
package com.umeng.socialize.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.DeviceConfig;

import java.io.File;

/**
 * This stub is a concrete class built from the descriptor, while umeng's UMSocialService is an
 * interface obtained from UMServiceFactory.getUMSocialService(descriptor).
 */
public class UMSocialService {
	public static final int CODE_SENT = 200, CODE_FAILED = 40000;

	private final SocializeEntity entity;

	public UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	/** Config: platforms shown on the share board, handlers, listeners. */
	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Sets the content of the platform the content is for. */
	public void setShareMedia(UMediaObject content) {
		if (content instanceof BaseShareContent) {
			BaseShareContent c = (BaseShareContent) content;
			entity.put(c.platform, c, c.getShareContent());
		}
	}

	/** Posts the content kept for the platform; the result goes to the listener (may be null). */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		UMSsoHandler handler = getConfig().getSsoHandler(platform);
		CustomPlatform entry = handler == null ? null : handler.getPlatformEntry();
		if (entry != null && entry.clickListener != null) {
			entry.clickListener.onClick(context, entity, listener);
			return;
		}
		UMediaObject media = entity.getMedia(platform);
		boolean sent = false;
		if (media instanceof BaseShareContent && platform.packageName != null && DeviceConfig.isAppInstalled(platform.packageName, context)) {
			BaseShareContent content = (BaseShareContent) media;
			StringBuilder text = new StringBuilder();
			for (String part : new String[] { content.getTitle(), content.getShareContent(), content.getTargetUrl() }) {
				if (!TextUtils.isEmpty(part)) text.append(text.length() > 0 ? "\n" : "").append(part);
			}
			Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.packageName)
					.putExtra(Intent.EXTRA_TITLE, content.getTitle()).putExtra(Intent.EXTRA_TEXT, text.toString());
			UMImage image = content.getShareImage();
			if (image != null && !TextUtils.isEmpty(image.getImageCachePath()) && new File(image.getImageCachePath()).exists()) {
				intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(image.getImageCachePath())));
			} else {
				intent.setType("text/plain");
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				sent = true;
			} catch (ActivityNotFoundException e) {
				sent = false;
			}
		}
		if (listener != null) listener.onComplete(platform, sent ? CODE_SENT : CODE_FAILED, entity);
	}
}
