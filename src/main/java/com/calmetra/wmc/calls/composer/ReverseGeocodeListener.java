/*
 * Receives the address resolved for the composer's location and shows it under the map. The
 * address is stored and displayed only while the fragment still has a view and a location info
 * view; otherwise the result is dropped.
 */
package com.calmetra.wmc.calls.composer;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.AddressCallback;

/**
 * Listener awaiting the result of the reverse geocoding request.
 */
class ReverseGeocodeListener implements AddressCallback {

    final CallComposerFragment fragment;

    ReverseGeocodeListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddressResolved(String address) {
        ReportManagerAPI.debug(fragment.TAG, "on reverse geocoding location complete, address: " + address);
        if (fragment.getView() != null && fragment.locationInfoView != null) {
            fragment.locationAddress = address;

            // An empty or null address hides and clears the label instead of showing a blank line;
            // a non-empty one fades in over 300 ms.
            if (TextUtils.isEmpty(fragment.locationAddress)) {
                fragment.locationInfoView.setVisibility(View.GONE);
                fragment.locationInfoView.setText("");
            } else {
                fragment.locationInfoView.setText(fragment.locationAddress);
                fragment.locationInfoView.setVisibility(View.VISIBLE);
                fragment.locationInfoView.setAlpha(0);
                fragment.locationInfoView.animate()
                        .alpha(1.0f)
                        .setDuration(300L)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .setStartDelay(0)
                        .setListener(null);
            }
        }
    }
}
