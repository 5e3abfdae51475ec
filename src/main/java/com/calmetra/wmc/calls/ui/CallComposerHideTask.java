/*
 * Runnable that works on a CallOngoingFragment and does nothing unless the fragment still has a
 * view. It clears the dialer flag, fades the controls in and refreshes the content view. If the
 * current contact has composer data with a subject, background file id or location, it also hides
 * the incoming composer child fragment and shows the contact photo. It always ends with
 * hideDialer, whichever branch was taken.
 */
package com.calmetra.wmc.calls.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.composer.CallComposerIncomingFragment;

import obfuscated.CallComposerInfo;

/**
 * Restores the call screen after the composer: controls faded in, video or photo shown, dialer
 * hidden, and the contact photo shown when needed.
 */
class CallComposerHideTask implements Runnable {

    final CallOngoingFragment fragment;

    CallComposerHideTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // With no view, every later findViewById call would throw, so the whole task is skipped,
        // hideDialer included.
        if (fragment.getView() != null) {
            fragment.dialerVisible = false;
            fragment.fadeInControls();
            fragment.refreshContentView();

            if (fragment.callController != null) {
                URI contact = fragment.callController.getCurrentUri();
                final CallComposerInfo composerInfo = CallsManager.getInstance().getCallComposerManager().getCallComposerData(contact);
                // A null entry, or one with no subject, background file id and location, leaves
                // the composer fragment and photo as they are.
                if (composerInfo != null && (composerInfo.getComposerData().hasSubject() || composerInfo
                        .getComposerData()
                        .hasBackgroundFileId() || composerInfo.getComposerData().hasLocation())) {
                    Fragment composerFragment = fragment.getChildFragmentManager().findFragmentById(R.id
                            .fl_call_composer_placeholder);
                    // Any other fragment type in the placeholder is left alone, and the photo is
                    // then not forced visible.
                    if (composerFragment != null && composerFragment instanceof CallComposerIncomingFragment) {
                        CallComposerIncomingFragment incomingFragment = (CallComposerIncomingFragment) composerFragment;
                        incomingFragment.hideForCall(contact);
                        // The running animation is cleared first, so an unfinished or fill-after
                        // animation does not leave the photo faded while it is marked visible.
                        fragment.getView().findViewById(R.id.iv_contact_photo).clearAnimation();
                        fragment.getView().findViewById(R.id.iv_contact_photo).setVisibility(View.VISIBLE);
                    }
                }

            }
            // Runs whether or not the composer branch matched, as long as the view exists.
            fragment.hideDialer();
        }
    }
}
