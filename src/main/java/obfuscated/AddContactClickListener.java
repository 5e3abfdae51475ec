/*
 * Opens the contact editor prefilled with the number currently typed into the dialer when the
 * add-contact button is tapped.
 */
package obfuscated;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator;

class AddContactClickListener implements View.OnClickListener {
    final CallsDialerFragment dialer;

    AddContactClickListener(CallsDialerFragment callsDialerFragment) {
        this.dialer = callsDialerFragment;
    }

    @Override
    public void onClick(View view) {
        // The number is read from the fragment at click time, so the editor receives whatever
        // digits are shown when tapped.
        ReportManagerAPI.debug(dialer.TAG, "create new contact with number: " + dialer.getDialedNumber());

        ContactUtils.startContactEdit(dialer.getActivity(), IntentCreator.ContactIntents.createContactFromNumberIntent(dialer.getActivity(), dialer.getDialedNumber()));
    }
}
