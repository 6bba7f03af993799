// Stand-in for the Picasso image loader (com.e.a.v): a(uri).b(w, h).d().a(imageView) loads the picture resized
// and centre-cropped into the ImageView through universal-image-loader.
package com.e.a;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class v {
	private static v instance;

	public static synchronized v a(Context context) {
		if (instance == null) instance = new v();
		return instance;
	}

	public Request a(String uri) {
		return new Request(uri);
	}

	public static class Request {
		private final String uri;
		private ImageSize size;
		private boolean centerCrop;

		Request(String uri) {
			this.uri = uri;
		}

		/** Resize. */
		public Request b(int width, int height) {
			size = new ImageSize(width, height);
			return this;
		}

		/** Centre crop. */
		public Request d() {
			centerCrop = true;
			return this;
		}

		/** Loads into the view. */
		public void a(ImageView view) {
			if (centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(uri, new ImageViewAware(view), null, size, null, null);
		}
	}
}
