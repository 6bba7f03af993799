// Stand-in for the infinite indicator slide base (cn.lightsky.infiniteindicator.slideview.BaseSliderView): image URL,
// click listener and load listener of one carousel slide; subclasses build the slide view in getView().
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;

public abstract class BaseSliderView {

	/** Click listener of a slide. */
	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	/** Image load listener of a slide: onStart when loading starts, onEnd when it is done. */
	public interface ImageLoadListener {
		void onStart(BaseSliderView slider);

		void onEnd(BaseSliderView slider);
	}

	private final Context context;
	private String imageUrl;
	protected OnSliderClickListener mOnSliderClickListener;
	protected ImageLoadListener mLoadListener;

	protected BaseSliderView(Context context) {
		this.context = context;
	}

	/** Builds the slide view. */
	public abstract View getView();

	public BaseSliderView image(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		this.mOnSliderClickListener = listener;
		return this;
	}

	public String getUrl() {
		return imageUrl;
	}

	public Context getContext() {
		return context;
	}
}
