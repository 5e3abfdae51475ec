/*
 * Click handler for the location control: ignores clicks while a location request is pending,
 * shows the location picker dialog when a location is set, and otherwise opens the
 * current-location screen.
 */
package com.calmetra.wmc.calls.composer;

import android.content.Intent;
import android.view.View;

import com.calmetra.wmc.location.LocationEnums;
import com.calmetra.wmc.utils.IntentCreator;

/**
 * Click listener that opens the location picker.
 */
class LocationClickListener implements View.OnClickListener {

  final CallComposerFragment fragment;

    LocationClickListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.locationPending) {
            if (fragment.isLocationSet) {
                fragment.showLocationPickerDialog();
            }
            else {
                Intent intent =
                    IntentCreator.LocationIntents.createOngoingCallLocationIntent(fragment.getActivity(), null, LocationEnums.LocationMode.MODE_CURRENT_LOCATION);
                // Started from the fragment with request code 14, so the result returns to the
                // fragment's onActivityResult.
                fragment.startActivityForResult(intent, 14);
            }
        }
    }
}
