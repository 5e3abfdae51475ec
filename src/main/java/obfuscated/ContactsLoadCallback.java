/*
 * Turns the most used numbers from history into contacts for the dialer list. Each valid number is
 * looked up by its international form. A match is copied and given only that number; otherwise a
 * VolatileContact wraps the number. The finished list goes to ContactsUpdateTask on the UI thread.
 */
package obfuscated;

import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.entities.VolatileContact;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.ArrayList;
import java.util.List;

class ContactsLoadCallback implements HistoryAPI.MostUsedContactsCallback {
    final CallsDialerFragment dialer;

    ContactsLoadCallback(CallsDialerFragment dialer) {
        this.dialer = dialer;
    }

    @Override
    public void onContactsLoaded(List<String> contacts) {
        // Returns early when the activity is gone or finishing, or the fragment has no view or is
        // detached.
        if (dialer.getActivity() == null || dialer.getActivity().isFinishing() || dialer
            .getView() == null || !dialer.isAdded()) {
            return;
        }

        List<Contact> l = new ArrayList<Contact>();

        for (String number : contacts) {
            // Invalid numbers are dropped, so the result can be shorter than the input list.
            if (PhoneNumberUtils.isValidNumber(number)) {
                PhoneNumber pn = new PhoneNumber(number);
                Contact mc = ContactUtils.getContactByAddress(pn.getInternationalValue());

                if (null == mc) {
                    mc = new VolatileContact(pn);
                } else {
                    // work on a copy holding only the loaded number
                    mc = mc.copy();
                    mc.setPhoneNumbers(new ArrayList<PhoneNumber>());
                    mc.addPhoneNumber(pn);
                }

                l.add(mc);
            }
        }

        ReportManagerAPI.debug(dialer.TAG, "on most used contacts loaded: " + l);

        // Checked again after the loop because the fragment may have been detached while the
        // lookups ran.
        if (dialer.getActivity() == null || dialer.getActivity().isFinishing() || dialer
            .getView() == null || !dialer.isAdded()) {
            return;
        }

        dialer.getActivity().runOnUiThread(new ContactsUpdateTask(this, l));
    }
}
