/*
 * Handles the result of a call reject request. A successful reject needs no follow-up, while a
 * failed one logs a warning with the remote user name and shows a short "unable to reject" toast.
 */
package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

class RejectCallNowCallback implements CallAPI.CallActionCallback {
	final CallsManagerImpl callsManager;

	RejectCallNowCallback(CallsManagerImpl callsManager) {
		this.callsManager = callsManager;
	}

	@Override
	public void onCallAction(URI remoteUri, boolean result) {
		if (!result) {
			ReportManagerAPI.warn("CallsManager", "Unable to reject call for number " + remoteUri.getUsername());

			CallUtils.CallNetworkHelper.showToastWithDuration(R.string.call_unable_reject, Toast.LENGTH_SHORT);
		}
	}
}
