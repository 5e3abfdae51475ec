/*
 * Handles the result of the hold request that starts a call swap. On success it starts
 * HoldCallRunnable on a new thread, which reads callsManager, uri and callback from this object to
 * show the last frame of uri and unhold it. On failure the swap stops: the user sees a toast and
 * the call-waiting state is cleared.
 */
package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

class SwapCallsHoldCallback implements CallAPI.CallActionCallback {
	final CallsManagerImpl callsManager;
	final URI uri;
	/**
	 * Not called here. It is forwarded to the unholdCall issued by HoldCallRunnable.
	 */
	final CallAPI.CallActionCallback callback;

	SwapCallsHoldCallback(CallsManagerImpl callsManager, URI uri, CallAPI.CallActionCallback callback) {
		this.callsManager = callsManager;
		this.uri = uri;
		this.callback = callback;
	}

	@Override
	public void onCallAction(URI remoteUri, boolean result) {
		// remoteUri is the call the hold applied to and is used only for logging; the stored uri
		// is the call that gets unheld.
		ReportManagerAPI.debug("CallsManager", "holdCallCallback | uri=" + remoteUri.getUsername() + " | success=" + result);
		if (result) {
			// Continue the swap on a separate thread
			new Thread(new HoldCallRunnable(this)).start();
		} else {
			ReportManagerAPI.warn("CallsManager", "Call swap | Unable to hold call for " + remoteUri.getUsername());
			CallUtils.CallNetworkHelper.showToastWithDuration(R.string.call_unable_swap, Toast.LENGTH_SHORT);
			callsManager.notifyCallWaitingClear();
		}
	}
}
