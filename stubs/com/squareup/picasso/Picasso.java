// Stand-in for the Picasso image loader (com.squareup.picasso.Picasso): with(context).load(uri).resize(w, h).centerCrop()
// .into(imageView) loads the picture resized and centre-cropped into the ImageView through universal-image-loader.
package com.squareup.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class Picasso {
	private static Picasso instance;

	public static synchronized Picasso with(Context context) {
		if (instance == null) instance = new Picasso();
		return instance;
	}

	public RequestCreator load(String uri) {
		return new RequestCreator(uri);
	}

	public static class RequestCreator {
		private final String uri;
		private ImageSize size;
		private boolean centerCrop;

		RequestCreator(String uri) {
			this.uri = uri;
		}

		/** Resize. */
		public RequestCreator resize(int width, int height) {
			size = new ImageSize(width, height);
			return this;
		}

		/** Centre crop. */
		public RequestCreator centerCrop() {
			centerCrop = true;
			return this;
		}

		/** Loads into the view. */
		public void into(ImageView view) {
			// The crop is done through the view's scale type, unlike Picasso, which crops the
			// bitmap itself and throws when centerCrop() is called without resize().
			if (centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(uri, new ImageViewAware(view), null, size, null, null);
		}
	}
}
