package com.dortatra.wcl.util;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ExecutorUtils {

	private static final String TAG = "ExecutorUtils";

	private ExecutorUtils() {
	}

	/**
	 * Returns a new {@link ThreadPoolExecutor} with the given initial
	 * parameters and default values for other parameters.
	 * <p>
	 * The pool size will be bounded by corePoolSize and maximumPoolSize and
	 * idle threads are always kept alive.
	 * <p>
	 * The keep-alive time is set to {@code 0}.
	 * 
	 * @param corePoolSize
	 *            the number of threads to keep in the pool, even if they are
	 *            idle, unless allowCoreThreadTimeOut is set.
	 * @param maximumPoolSize
	 *            the maximum number of threads to allow in the pool.
	 * @throws IllegalArgumentException
	 *             if corePoolSize, keepAliveTime less than zero, or if
	 *             maximumPoolSize less than or equal to zero, or if
	 *             corePoolSize greater than maximumPoolSize.
	 */
	public static ExecutorService newThreadPoolExecutor(int corePoolSize,
			int maximumPoolSize, String poolName) {
		// With an unbounded queue, tasks wait in the queue once corePoolSize threads exist. No
		// more threads are started, so maximumPoolSize is only checked against corePoolSize.
		return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory(poolName));
	}

	/**
	 * Invoke passed Callable on passed pool.
	 * 
	 * @param pool
	 * @param callable
	 * @param timeout
	 *            the maximum time to wait in milliseconds
	 * @return the expected result, defaultResult if errors occur, timeouts etc...
	 */
	public static <T> T call(ExecutorService pool, Callable<T> callable,
			T defaultResult, long timeout) {
		T result = defaultResult;
		try {
			// Blocks the caller for up to timeout milliseconds. On timeout or interruption the
			// task is not cancelled and may keep running in the pool.
			result = pool.submit(callable).get(timeout, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			// Every failure falls back to defaultResult, so a caller cannot tell a failure from a
			// task that returned that same value.
			ReportManagerAPI.warn(TAG,
					"Failed to invoke task: timeout ( " + e.getMessage() + " )");
		} catch (InterruptedException e) {
			ReportManagerAPI.warn(TAG, "Failed to invoke task: interrupted ( "
					+ e.getMessage() + " )");
		} catch (ExecutionException e) {
			ReportManagerAPI.warn(TAG,
					"Failed to invoke task: execution error ( "
							+ e.getMessage() + " )");
		}
		return result;
	}
}
