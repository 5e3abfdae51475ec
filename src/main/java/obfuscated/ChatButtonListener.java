/*
 * Handles the chat button for the dialed number. When SMS sharing is enabled, it opens a chat at
 * once and clears the digits. Otherwise it queues a progress dialog titled "Chat Validation" and
 * forces a capability request for the number. ChatCapabilitiesCallback handles the result and
 * closes that dialog by its title.
 */
package obfuscated;

import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.utils.IntentCreator;

class ChatButtonListener implements View.OnClickListener {
    final CallsDialerFragment dialer;

    ChatButtonListener(CallsDialerFragment callsDialerFragment) {
        dialer = callsDialerFragment;
    }

    @Override
    public void onClick(View view) {
        // Message
        if (CapabilityFlags.isSmsSharingEnabled()) {
            ReportManagerAPI.debug(dialer.TAG, "open chat for number: " + dialer.getDialedNumber());
            dialer.startActivity(IntentCreator.ConversationIntents.createStartChatIntent(dialer.getActivity(), new URI(dialer.getDialedNumber())));
            dialer.eraseDigits(true);
        } else {
            // The title is the key ChatCapabilitiesCallback uses to cancel this dialog, so both
            // strings must match.
            DialogOptions config = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW).setTitle("Chat Validation").setPositiveButton(dialer.getString(R.string.dialer_dialog_chat_validation)).setMode(DialogOptions.DialogMode.PROGRESS).setFullscreen(true).build();
            DialogManager.enqueue(config);
            // The result arrives in ChatCapabilitiesCallback, which reaches the fragment through
            // this listener's dialer field.
            CapabilitiesManager.getInstance().requestCapabilitiesForced(new URI(dialer.getDialedNumber()), new ChatCapabilitiesCallback(this), true);
        }
    }
}
