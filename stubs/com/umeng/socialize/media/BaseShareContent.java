// Stand-in for the umeng per-platform share content base (com.umeng.socialize.media.BaseShareContent):
// text, title, image and target URL for one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.h;

public abstract class BaseShareContent implements UMediaObject {
	public final h platform;
	private String text, title, targetUrl;
	private UMediaObject image;

	protected BaseShareContent(h platform) {
		this.platform = platform;
	}

	/** Sets the text. */
	public void d(String text) {
		this.text = text;
	}

	/** Sets the title. */
	public void a(String title) {
		this.title = title;
	}

	/** Sets the image. */
	public void a(UMediaObject image) {
		this.image = image;
	}

	/** Sets the target URL. */
	public void b(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** Text. */
	public String k() {
		return text;
	}

	/** Image, when it is a UMImage. */
	public UMImage l() {
		return image instanceof UMImage ? (UMImage) image : null;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
