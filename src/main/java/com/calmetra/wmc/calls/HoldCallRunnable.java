package com.calmetra.wmc.calls;

/**
 * Second swap step: shows the last video frame for uri, then unholds it with the stored callback.
 */
class HoldCallRunnable implements Runnable {
	final SwapCallsHoldCallback holdCallback;

	HoldCallRunnable(SwapCallsHoldCallback holdCallback) {
		this.holdCallback = holdCallback;
	}

	@Override
	public void run() {
		holdCallback.callsManager.showLastVideoFrame(holdCallback.uri);
		holdCallback.callsManager.unholdCall(holdCallback.uri, holdCallback.callback);
	}
}
