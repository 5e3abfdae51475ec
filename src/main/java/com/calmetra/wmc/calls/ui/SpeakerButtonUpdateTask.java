/*
 * Runnable that, while the fragment has a view, passes the speaker button and the enabled flag
 * captured at construction to updateUpgradeButton. It then sets the controller's speaker flag from
 * whether speakerphone is on.
 */
package com.calmetra.wmc.calls.ui;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.LoadingImageView;

import obfuscated.CallUtils;

class SpeakerButtonUpdateTask implements Runnable {

    final CallOngoingControlFragment fragment;
    final boolean                    enabled;

    SpeakerButtonUpdateTask(CallOngoingControlFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (fragment.getView() != null) {
            fragment.updateUpgradeButton((LoadingImageView) fragment.getView().findViewById(R.id.iv_call_speaker),
                    enabled);
            // The audio state is read here rather than reusing enabled, so the controller follows
            // the speakerphone setting itself.
            fragment.callsController.setSpeakerOn(CallUtils.CallAudioHelper.isSpeakerphoneOn());
        }
    }
}
