/*
 * Starts an audio call to the dialed number when the call button is tapped. When the VoIP calls
 * flag is on, the call goes through the in-app call manager. Otherwise it goes through the system
 * phone app, which needs the CALL_PHONE permission; without that permission only a denial toast is
 * shown. After either call path the digits are cleared and the button states are refreshed.
 */
package obfuscated;

import android.Manifest;
import android.view.View;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

class CallButtonListener implements View.OnClickListener {
    final CallsDialerFragment dialer;

    CallButtonListener(CallsDialerFragment callsDialerFragment) {
        dialer = callsDialerFragment;
    }

    @Override
    public void onClick(View v) {
        // START AUDIO CALL
        dialer.callButton.setEnabled(false);

        if (CapabilityFlags.isVoipCallsListenerEnabled()) {
            // audio voip call
            CallsManager.getInstance().dialDefaultCall(new URI(dialer.getDialedNumber()));
            // Erasing comes before the refresh so updateButtonStates sees the cleared input.
            dialer.eraseDigits(true);
            dialer.updateButtonStates();
        } else if (PermissionUtils.hasPermission(dialer.getActivity(), Manifest.permission.CALL_PHONE)) {
            // start default app to call
            dialer.getActivity().startActivity(IntentCreator.CallIntents.createTelCallIntent(dialer.getDialedNumber()));
            dialer.eraseDigits(true);
            dialer.updateButtonStates();
        } else {
            PermissionUtils.showPermissionDeniedToast(dialer.getActivity(), Manifest.permission.CALL_PHONE);
        }
    }
}
