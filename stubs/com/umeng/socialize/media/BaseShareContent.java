// Stand-in for the umeng per-platform share content base (com.umeng.socialize.media.BaseShareContent):
// text, title, image and target URL for one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent implements UMediaObject {
	public final SHARE_MEDIA platform;
	private String text, title, targetUrl;
	private UMediaObject image;

	protected BaseShareContent(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	/** Sets the text. */
	public void setShareContent(String text) {
		this.text = text;
	}

	/** Sets the title. */
	public void setTitle(String title) {
		this.title = title;
	}

	/** Sets the image. */
	public void setShareImage(UMediaObject image) {
		this.image = image;
	}

	/** Sets the target URL. */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** Text. */
	public String getShareContent() {
		return text;
	}

	/** Image, when it is a UMImage. */
	public UMImage getShareImage() {
		return image instanceof UMImage ? (UMImage) image : null;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
