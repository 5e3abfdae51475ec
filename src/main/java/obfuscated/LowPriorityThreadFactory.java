package obfuscated;

import java.util.concurrent.ThreadFactory;

/**
 * Creates threads at minimum priority, so background work on the ringtone manager's executor
 * yields to other threads.
 */
class LowPriorityThreadFactory implements ThreadFactory {

	final RingtoneManagerImpl manager;

	LowPriorityThreadFactory(RingtoneManagerImpl manager) {
		this.manager = manager;
	}

	@Override
	public Thread newThread(final Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}

}
