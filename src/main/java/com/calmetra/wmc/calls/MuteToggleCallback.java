package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUpdateListener;

/**
 * Callback used in order to know the result of the mute toggle action.
 */
/*package*/ class MuteToggleCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl manager;
    final CallUpdateListener listener;

    MuteToggleCallback(CallsManagerImpl manager, CallUpdateListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {

        // Success and failure are both logged at warn level. Only the message differs.
        ReportManagerAPI.warn("CallsManager", success ? "Toggled mute button for number " + uri.getUsername() : "Unable to toggle mute " +
                "button for number " + uri.getUsername());

        // The listener is optional. When given, its call update handler runs after every result,
        // successful or not.
        if (listener != null) {
            listener.onUpdateCall();
        }
    }
}
