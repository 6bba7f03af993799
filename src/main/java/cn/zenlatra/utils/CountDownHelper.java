/*
 * A process-wide singleton wraps one CountDownTimer. start replaces any running timer, each tick
 * goes to the current listener, and at the end the listener gets onFinish. Screens register with
 * setListener and call stop when they go away, because until then the singleton keeps a reference
 * to them.
 */
package cn.zenlatra.utils;

import android.os.CountDownTimer;

/**
 * App-wide countdown of the SMS-code button: one timer of 60 s ticking every second, reported to
 * the screen that set itself as listener.
 */
public class CountDownHelper {

	private static final long TOTAL_MILLIS = 60 * 1000;
	private static final long INTERVAL_MILLIS = 1000;
	private static CountDownHelper instance;

	private CountDownTimer timer;
	private CountDownListener listener;

	public interface CountDownListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}

	public static synchronized CountDownHelper getInstance() {
		if (instance == null) {
			instance = new CountDownHelper();
		}
		return instance;
	}

	public void setListener(CountDownListener listener) {
		this.listener = listener;
	}

	/** Starts the countdown again from the full time. */
	public void start() {
		// Cancelling first keeps two timers from ticking into the same listener when start is
		// called twice.
		cancel();
		timer = new CountDownTimer(TOTAL_MILLIS, INTERVAL_MILLIS) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (listener != null) {
					listener.onTick(millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				// The field is cleared before the listener is told, so a listener that calls start
				// from onFinish gets a fresh timer that is not dropped afterwards.
				timer = null;
				CountDownHelper.this.finish();
			}
		};
		timer.start();
	}

	/** Stops the timer without telling the listener. */
	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** Stops the timer and forgets the listener of the previous screen. */
	public void stop() {
		cancel();
		// Dropping the listener lets the previous screen be collected; a later tick or finish then
		// reaches nobody.
		listener = null;
	}

	/** Tells the listener the countdown is over, so it resets its button. */
	public void finish() {
		if (listener != null) {
			listener.onFinish();
		}
	}
}
