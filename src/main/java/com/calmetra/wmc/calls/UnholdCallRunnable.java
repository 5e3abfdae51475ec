package com.calmetra.wmc.calls;

import com.dortatra.wcl.URI;

/**
 * Wraps an unhold of a fixed uri so it can run later or on another thread.
 */
class UnholdCallRunnable implements Runnable {
	final CallsManager2 callsManager;
	final URI uri;

	UnholdCallRunnable(CallsManager2 callsManager, URI uri) {
		this.callsManager = callsManager;
		this.uri = uri;
	}

	@Override
	public void run() {
		callsManager.unholdCall(uri);
	}
}
