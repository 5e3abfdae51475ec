/*
 * Handles a tap on the add-participants button. If the presenter says the call can join a
 * conference, it opens the fragment's participant picker for this URI; otherwise it starts the
 * dialer.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;

class AddParticipantsClickListener implements View.OnClickListener {
    final OngoingCallActionsFragment fragment;
    final URI uri;

    AddParticipantsClickListener(OngoingCallActionsFragment fragment, URI uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        if (fragment.presenter.canAddCallToConference()) {
            // this is a call add case
            fragment.pickParticipants(uri);
        } else {
            // On phones the call activity is finished once the dialer starts; on tablets it stays
            // open.
            fragment.getActivity().startActivity(IntentCreator.CallIntents.createDialerIntent(fragment.getContext()));
            if (!DeviceUtils.isTabletDevice()) {
                fragment.getActivity().finish();
            }
        }
    }
}
