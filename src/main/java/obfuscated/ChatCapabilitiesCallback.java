/*
 * Handles the capability result requested by ChatButtonListener. It closes the validation dialog,
 * then checks the reported URI against the capability control flags. A passing number opens a chat
 * on the UI thread through ChatStartTask; a failing one queues an error dialog that names the
 * dialed number.
 */
package obfuscated;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.utils.AppUtils;

import java.util.List;

class ChatCapabilitiesCallback implements CapabilitiesObserver {
    final ChatButtonListener clickListener;

    ChatCapabilitiesCallback(ChatButtonListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCapabilitiesUpdated(Capabilities capabilities) {
        // Cancels by the title set in ChatButtonListener, whatever the outcome.
        DialogManager.cancelDialog("Chat Validation");
        // The single URI is wrapped in a list for the filter; a null or empty result means the
        // number did not pass.
        List<URI> numbers = CapabilityFilters.filterByControlFlags(AppUtils.toArrayList(new URI[]{capabilities.getUri()}));

        if (numbers != null && !numbers.isEmpty()) {
            ReportManagerAPI.debug(clickListener.dialer.TAG, "open chat for number: " + clickListener.dialer.getDialedNumber());
            // open the chat on the UI thread
            if (clickListener.dialer.getActivity() != null && !clickListener.dialer.getActivity().isFinishing()) {
                clickListener.dialer.getActivity().runOnUiThread(new ChatStartTask(this, capabilities));
            }
        } else {
            // The message uses the number typed at callback time. Its dismiss button is handled by
            // ChatErrorDismissCallback.
            DialogOptions config = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW).setTitle("Chat Error").setPositiveButton(clickListener.dialer.getString(R.string.dialer_dialog_chat_error, clickListener.dialer.getDialedNumber())).addButton(clickListener.dialer.getString(R.string.dialog_dismiss), DialogButton.ButtonType.BUTTON_NEUTRAL, new ChatErrorDismissCallback(this)).build();
            DialogManager.enqueue(config);
        }
    }
}
