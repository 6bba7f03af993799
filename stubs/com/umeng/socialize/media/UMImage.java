// Stand-in for the umeng share image (com.umeng.socialize.media.UMImage): an http(s) URL, a local file path or a drawable id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	private final String source;
	public final int drawableId;

	public UMImage(Context context, String urlOrPath) {
		this.source = urlOrPath == null ? "" : urlOrPath;
		this.drawableId = 0;
	}

	public UMImage(Context context, int drawableId) {
		this.source = "";
		this.drawableId = drawableId;
	}

	/** Image URL (empty when the image is local). */
	public String toUrl() {
		return isUrlMedia() ? source : "";
	}

	/** True when the image is a URL. */
	public boolean isUrlMedia() {
		return source.startsWith("http://") || source.startsWith("https://");
	}

	/** Local file path (empty when the image is a URL or a drawable). */
	public String getImageCachePath() {
		// A URL image gives an empty path here, unlike umeng's UMImage, which returns the cache
		// file of the downloaded picture.
		return isUrlMedia() ? "" : source;
	}
}
