package com.dortatra.wcl.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named after their pool: "name-1", "name-2", ...
 */
public class NamedThreadFactory implements ThreadFactory {
	private final String mName;
	private final AtomicInteger mCount = new AtomicInteger();

	public NamedThreadFactory(String name) {
		mName = name;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, mName + "-" + mCount.incrementAndGet());
	}
}
