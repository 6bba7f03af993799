// Stand-in for the umeng async task (com.umeng.socialize.common.e): a() runs first on the caller's thread,
// b() on a worker thread, and a(result) afterwards on the main looper.
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class e {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** Before the background work. */
	protected void a() {
	}

	/** Background work. */
	protected abstract Object b();

	/** After the background work, with its result. */
	protected void a(Object result) {
	}

	/** Starts the task. */
	public void c() {
		a();
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = b();
				main.post(new Runnable() {
					@Override
					public void run() {
						a(result);
					}
				});
			}
		});
	}
}
