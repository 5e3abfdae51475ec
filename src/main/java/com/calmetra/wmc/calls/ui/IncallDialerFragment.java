package com.calmetra.wmc.calls.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.CallInfo;

/**
 * Dialer shown during a call. Each change to the digits is sent to the current call instead of
 * starting a new one.
 */
public class IncallDialerFragment extends CallsBaseDialerFragment {

    /**
     * Entry point to inflate the fragment's main layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Entered onCreateView");
        return inflater.inflate(R.layout.call_incall_dialer, container, false);
    }

    /**
     * Shows the dialer container that fits the device and orientation.
     */
    @Override
    protected void setupViews() {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        boolean isPortrait = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
        // If we are on portrait mode or if we are running on tablet, we show the portrait dialer.
        // Otherwise we show the landscape dialer.
        final View dialerContainer;
        // Tablets always show the portrait container. The keypad is still bound with the landscape
        // flag when the device is in landscape.
        if (DeviceUtils.isTabletDevice()) {
            getView().findViewById(R.id.rl_dialer_container_land).setVisibility(View.GONE);
            dialerContainer = getView().findViewById(R.id.rl_dialer_container_port);
        } else {
            // Hides the unused container before the chosen one is shown.
            getView().findViewById(isPortrait ? R.id.rl_dialer_container_land : R.id.rl_dialer_container_port).setVisibility(View.GONE);
            dialerContainer = getView().findViewById(isPortrait ? R.id.rl_dialer_container_port : R.id.rl_dialer_container_land);
        }
        // Make the selected dialer container visible
        dialerContainer.setVisibility(View.VISIBLE);
        // Bind dialer's keyboard
        bindKeypad(dialerContainer, !isPortrait);
        // Clear dialed digits
        clearNumber();
    }

    /**
     * Sends the given number to the current call, if there is one.
     *
     * @param number the number.
     */
    @Override
    protected void onNumberChanged(final String number) {
        // With no current call the digits are dropped without notice.
        final CallInfo call = CallsManager.getInstance().getCurrentCall();
        if (call != null) {
            CallsManager.getInstance().dialDtmf(call.getPeer(), number);
        }
    }
}
