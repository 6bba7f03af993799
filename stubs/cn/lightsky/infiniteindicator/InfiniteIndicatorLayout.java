// Stand-in for the carousel InfiniteIndicatorLayout (cn.lightsky.infiniteindicator.InfiniteIndicatorLayout): a
// platform ViewFlipper showing the slides one at a time, advanced by a Handler timer, with a row of dots.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class InfiniteIndicatorLayout extends FrameLayout {

	public enum IndicatorPosition {
		Center_Bottom
	}

	private final ViewFlipper flipper;
	private final LinearLayout dots;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int interval = 2500;
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			// Slides change only on this timer; unlike the library, which pages with a ViewPager,
			// a swipe does not move them here.
			flipper.showNext();
			updateDots();
			handler.postDelayed(this, interval);
		}
	};

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		flipper = new ViewFlipper(context);
		dots = new LinearLayout(context);
		addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/** Adds a slide. */
	public <T extends cn.lightsky.infiniteindicator.slideview.BaseSliderView> void addSlider(T slider) {
		flipper.addView(slider.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView dot = new TextView(getContext());
		dot.setText("\u25CF");
		dot.setPadding(6, 0, 6, 8);
		dots.addView(dot);
		updateDots();
	}

	private void updateDots() {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((TextView) dots.getChildAt(i)).setTextColor(i == flipper.getDisplayedChild() ? Color.WHITE : Color.GRAY);
		}
	}

	/** Starts advancing the slides. */
	public void startAutoScroll() {
		stopAutoScroll();
		if (flipper.getChildCount() > 1) {
			handler.postDelayed(advance, interval);
		}
	}

	/** Stops advancing. */
	public void stopAutoScroll() {
		handler.removeCallbacks(advance);
	}

	public void setInterval(int millis) {
		interval = millis;
	}

	/**
	 * The position is ignored and the dots always sit bottom centre, whereas the library places
	 * its indicator by the given position.
	 */
	public void setIndicatorPosition(IndicatorPosition position) {
		((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		dots.requestLayout();
	}
}
