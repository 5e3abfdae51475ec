/*
 * Starts a video call to the dialed number. When the online VoIP flag is on, the in-app call
 * manager places it. Otherwise the system video call intent is used when CALL_PHONE is granted,
 * and without that permission only a denial toast is shown. Digits are cleared after either call
 * path.
 */
package obfuscated;

import android.Manifest;
import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

class VideoCallClickListener implements View.OnClickListener {
    final CallsDialerFragment dialer;

    VideoCallClickListener(CallsDialerFragment callsDialerFragment) {
        dialer = callsDialerFragment;
    }

    @Override
    public void onClick(View v) {
        ReportManagerAPI.debug(dialer.TAG, "start video call for number: " + dialer.getDialedNumber());

        // This flag is not the one CallButtonListener checks for audio calls.
        if (CapabilityFlags.isVoipCallsListenerOnlineEnabled()) {
            CallsManager.getInstance().dialVideoCall(new URI(dialer.getDialedNumber()));
            dialer.eraseDigits(true);
        } else if (PermissionUtils.hasPermission(dialer.getActivity(), Manifest.permission.CALL_PHONE)) {
            dialer.getActivity().startActivity(IntentCreator.CallIntents.createVideoCallIntent(dialer.getDialedNumber()));
            dialer.eraseDigits(true);
        } else {
            PermissionUtils.showPermissionDeniedToast(dialer.getActivity(), Manifest.permission.CALL_PHONE);
        }
    }
}
