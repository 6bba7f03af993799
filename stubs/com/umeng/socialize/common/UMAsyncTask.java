// Stand-in for the umeng async task (com.umeng.socialize.common.UMAsyncTask): onPreExecute() runs first on the caller's
// thread, doInBackground() on a worker thread, and onPostExecute(result) afterwards on the main looper.
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class UMAsyncTask {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** Before the background work. */
	protected void onPreExecute() {
	}

	/** Background work. */
	protected abstract Object doInBackground();

	/** After the background work, with its result. */
	protected void onPostExecute(Object result) {
	}

	/** Starts the task. */
	public void execute() {
		onPreExecute();
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = doInBackground();
				main.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}
}
