package com.calmetra.wmc.calls;

import com.dortatra.wcl.URI;

/**
 * Requests the last video frame of a fixed uri as its placeholder, so it can run on another thread.
 */
class UnholdCallRunnable implements Runnable {
	final CallsManagerImpl callsManager;
	final URI uri;

	UnholdCallRunnable(CallsManagerImpl callsManager, URI uri) {
		this.callsManager = callsManager;
		this.uri = uri;
	}

	@Override
	public void run() {
		callsManager.requestLastVideoFrame(uri);
	}
}
