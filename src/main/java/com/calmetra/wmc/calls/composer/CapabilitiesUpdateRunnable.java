/*
 * Applies a capabilities snapshot to the call composer fragment. It copies the RCS, call composer,
 * VoIP and video flags into fragment fields, refreshes the action bar and the edit text, then
 * shows one of two rollout bars. The fields are written before setupActionBar and updateEditText
 * run, so any reads of them there see this snapshot.
 */
package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.capabilities.Capabilities;

class CapabilitiesUpdateRunnable implements Runnable {

  final CallComposerFragment fragment;
  final Capabilities capabilities;

    CapabilitiesUpdateRunnable(CallComposerFragment fragment, Capabilities capabilities) {
        this.fragment = fragment;
        this.capabilities = capabilities;
    }

    @Override
    public void run() {
        // Registration status is logged, but only the four flags below are stored on the fragment.
        ReportManagerAPI.debug(fragment.TAG, "on capabilities update, has voip: " + capabilities.isIpVoiceCallEnabled() + " has video: " + capabilities.isIpVideoCallEnabled() + " has call composer: " + capabilities.isCallComposerEnabled() + " is registered: " + capabilities.isStatusOk() + " is rcs: " + capabilities.isRcseEnabled());

        ReportManagerAPI.debug(fragment.TAG, "update capabilities");
        fragment.isRcs = capabilities.isRcseEnabled();
        fragment.hasCallComposer = capabilities.isCallComposerEnabled();
        fragment.hasVoip = capabilities.isIpVoiceCallEnabled();
        fragment.hasVideoVoip = capabilities.isIpVideoCallEnabled();

        ReportManagerAPI.debug(fragment.TAG, "update actionbar to match new capabilities");
        fragment.setupActionBar();

        ReportManagerAPI.debug(fragment.TAG, "update call composer edittext to match new capabilities");
        fragment.updateEditText();

        // Show call composer rollout.
        if (fragment.hasCallComposer) {
            // The choice uses the hasCallComposer value stored just above: true shows the
            // ready-to-compose bar, false the unable-to-compose bar.
            ReportManagerAPI.debug(fragment.TAG, "request show ready to compose rollout");
            fragment.showReadyToComposeBar();
        }
        else {
            ReportManagerAPI.debug(fragment.TAG, "request show unable to compose rollout");
            fragment.showUnableToComposeBar();
        }
    }
}
