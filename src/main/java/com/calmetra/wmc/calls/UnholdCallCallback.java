/*
 * Handles the result of an unhold request. It always clears the manager's hold-requested flag
 * before looking at the result. Only a failure adds a warning, a swap-failed toast and a
 * call-waiting clear.
 */
package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

class UnholdCallCallback implements CallAPI.CallActionCallback {
	final CallsManagerImpl callsManager;

	UnholdCallCallback(CallsManagerImpl callsManager) {
		this.callsManager = callsManager;
	}

	@Override
	public void onCallAction(URI remoteUri, boolean result) {
		ReportManagerAPI.debug("CallsManager", "unholdCallCallback | uri=" + remoteUri.getUsername() + " | success=" + result);
		callsManager.setHoldRequested(false);
		if (!result) {
			ReportManagerAPI.warn("CallsManager", "Call swap | Unable to unhold call for " + remoteUri.getUsername());
			CallUtils.CallNetworkHelper.showToastWithDuration(R.string.call_unable_swap, Toast.LENGTH_SHORT);
			callsManager.notifyCallWaitingClear();
		}
	}
}
