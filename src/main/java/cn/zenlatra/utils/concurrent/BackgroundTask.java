package cn.zenlatra.utils.concurrent;

import java.util.concurrent.Future;

/**
 * The background task
 */
public abstract class BackgroundTask implements Runnable
{
	private Future<?> future;

	public Future<?> getFuture()
	{
		return future;
	}

	public void setFuture(Future<?> future)
	{
		this.future = future;
	}

	/**
	 * You need implement your biz logic in this method
	 */
	public abstract void execute();

	@Override
	public final void run()
	{
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		execute();
	}

	/**
	 * Whether the current thread has been interrupted.
	 */
	protected boolean isInterrupted()
	{
		return Thread.currentThread().isInterrupted();
	}

	/**
	 * Try to interrupt the thread the future is running on. It would return immediately.<br>
	 * Note: You must place Thread#currentThread().isInterrupted() between your code, or implement java.util.concurrent.Callable<br>
	 * java.util.concurrent.Future#cancel(boolean)
	 *
	 * @return <code>false</code> if future is null.
	 */
	protected boolean cancelFuture()
	{
		// Returns false unless the submitter called setFuture. cancel(true) only interrupts the
		// thread, so execute must check isInterrupted to actually stop.
		if (future != null)
		{
			future.cancel(true);
		} else
		{
			return false;
		}
		return true;
	}
}
