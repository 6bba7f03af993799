// Stand-in for the infinite indicator slide base (cn.lightsky.infiniteindicator.b.a_2, BaseSliderView): image URL,
// click listener and load listener of one carousel slide; subclasses build the slide view in a().
package cn.lightsky.infiniteindicator.b;

import android.content.Context;
import android.view.View;

public abstract class a_2 {

	/** Click listener of a slide. */
	public interface b {
		void a(a_2 slider);
	}

	/** Image load listener of a slide: c started, d done. */
	public interface c {
		void c(a_2 slider);

		void d(a_2 slider);
	}

	private final Context context;
	private String imageUrl;
	protected b b;
	protected c c_3;

	protected a_2(Context context) {
		this.context = context;
	}

	/** Builds the slide view. */
	public abstract View a();

	public a_2 a(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	public a_2 a(b listener) {
		this.b = listener;
		return this;
	}

	public String d() {
		return imageUrl;
	}

	public Context f() {
		return context;
	}
}
