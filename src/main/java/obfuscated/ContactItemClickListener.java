package obfuscated;

import android.view.View;
import android.widget.AdapterView;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.list.entities.ContactListSingleNumber;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final CallsDialerFragment dialer;

    ContactItemClickListener(CallsDialerFragment dialer) {
        this.dialer = dialer;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        // On contact selected show number and close panel (used from contact search layout)
        ContactListSingleNumber contact = (ContactListSingleNumber) dialer.contactsAdapter.getItem(position);
        // Known contacts (id >= 0) use the stored display name, and nothing happens if that lookup
        // fails. Other entries use their first name.
        if (contact != null && contact.getContactId() >= 0) {
            Contact c = ContactManager.getInstance().getContactById(contact.getContactId());
            if (c != null) {
                dialer.showNumber(c.getDisplayName(), contact.getPhoneNumber());// update the contact display name
            }
        } else {
            ReportManagerAPI.debug(dialer.TAG, "Unknown contact, use first name");
            dialer.showNumber(contact.getFirstName(), contact.getPhoneNumber());// update the contact display name as first name instead
        }
    }
}
