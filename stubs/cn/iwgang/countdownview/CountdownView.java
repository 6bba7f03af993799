// Stand-in for CountdownView (cn.iwgang.countdownview.CountdownView): a TextView showing the time left
// (HH:mm:ss or mm:ss) counted down by a platform CountDownTimer; the end is reported to the listener.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Unlike the library's CountdownView, which is a View that draws the time itself, this stub is a
 * TextView and shows the time as its text.
 */
public class CountdownView extends TextView {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private CountDownTimer timer;
	private OnCountdownEndListener endListener;

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts counting down from millis. */
	public void start(long millis) {
		if (timer != null) timer.cancel();
		show(Math.max(millis, 0));
		timer = new CountDownTimer(Math.max(millis, 0), 1000) {
			@Override
			public void onTick(long left) {
				show(left);
			}

			@Override
			public void onFinish() {
				show(0);
				if (endListener != null) endListener.onEnd(CountdownView.this);
			}
		}.start();
	}

	private void show(long millis) {
		long s = (millis + 999) / 1000;
		setText(s >= 3600 ? String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
				: String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60));
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		this.endListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) timer.cancel();
	}
}
