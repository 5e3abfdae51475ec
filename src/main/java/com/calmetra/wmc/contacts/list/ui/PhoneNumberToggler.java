/*
 * Runnable that flips one phone number's selection in the pager fragment. Removing always
 * succeeds, while adding first enforces the limit and requires a URI. A number blocked for the
 * list's capability gets the blocked dialog instead of being selected. After a change, the action
 * bar is refreshed and then the list is notified.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

/**
 * Class for toggle the number
 */
class PhoneNumberToggler implements Runnable {

    final ContactsListPagerFragment fragment;
    final PhoneNumber number;

    PhoneNumberToggler(ContactsListPagerFragment fragment, PhoneNumber number) {
        this.fragment = fragment;
        this.number = number;
    }

    @Override
    public void run() {
        boolean isSelected = fragment.isSelected(number);
        boolean addable = true;

        if (isSelected) {
            fragment.mNumbersSelected.remove(number);

        } else {
            // Check if the max limit was reached
            addable = fragment.mData.getSectionPosition() == -1 || fragment.mData.getSectionPosition()
                    > fragment.mNumbersSelected.size();
            // getSectionPosition is the limit here, and -1 means none. Example: a limit of 5 with
            // 5 numbers selected gives 5 > 5, which is false, so a toast is shown and nothing
            // changes.
            if (!addable) {
                Toast.makeText(
                        fragment.getActivity(), R.string.contacts_max_number_reached,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Ask before selecting a blocked number
            URI uri = number.getUri();
            // A number without a URI stays unselected, with no feedback and no refresh.
            if (uri == null) {
                return;
            }
            // BlacklistCapabilityReset keeps this toggler, so its later toggleSelected call uses
            // this same fragment and number.
            if (BlackListManager.getInstance().isBlockedForService(uri,
                    fragment.getListData().getCapability())) {
                BlackListUtils.showBlockedDialog(uri,
                        new BlacklistCapabilityReset(this, uri),
                        fragment.mData.getCapability());
                return;
            }

            // Add to selected list
            fragment.mNumbersSelected.add(number);

            // Clear the search
            fragment.clearSearchFilter();
        }

        // Update the ActionBar title
        fragment.refreshNavigationActionBarForNumbers(!isSelected && addable);

        // Notify the contact list
        fragment.notifyContactsSelectionChanged();
    }
}
