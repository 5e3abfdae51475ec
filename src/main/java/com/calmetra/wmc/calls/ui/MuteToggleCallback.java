/*
 * Callback for the mute toggle: it logs the result and warns with the target's username when the
 * toggle failed. In both cases it asks the fragment to refresh its audio controls.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class MuteToggleCallback implements CallAPI.CallActionCallback {

    final MuteClickListener parent;

    MuteToggleCallback(MuteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCallAction(URI target, boolean success) {
        ReportManagerAPI.debug(parent.fragment.TAG, "Toggle button | onCallAction | success=" + success);
        if (!success) {
            ReportManagerAPI.warn(parent.fragment.TAG, "Unable to toggle mute button for number " + target
                    .getUsername());
        }
        // Runs for success and failure alike, so the controls are refreshed after every result,
        // not only after a successful toggle.
        parent.fragment.refreshAudioControls();
    }
}
