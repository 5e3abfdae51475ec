/*
 * Action bar handler that opens the new contact editor for the fragment's activity, behind a
 * permission check: when the Android address book is the contacts source, write contacts
 * permission must already be granted, otherwise only a denial toast is shown.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.Manifest;

import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

/**
 * Opens the new contact screen, unless the Android address book is used
 * and the contacts write permission is missing.
 */
class ExportContactsActionListener implements ActionItem.OnActionListener {

    final ContactsListPagerFragment fragment;
    /**
     * @param parent Owning instance
     */
    ExportContactsActionListener(ContactsListPagerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onAction() {
        // Any other contacts source skips the permission lookup, because the source comparison
        // comes first and short-circuits the condition.
        if (AppPreferences.getContactsDataSource() == ContactListConstants.AddressBookSource.ANDROID
                && !PermissionUtils.hasPermission(fragment.getActivity(),
                Manifest.permission.WRITE_CONTACTS)) {
            PermissionUtils.showPermissionDeniedToast(fragment.getActivity(),
                    Manifest.permission.WRITE_CONTACTS);
        } else {
            // The new contact intent is built from the activity and handed to ContactUtils to
            // launch.
            ContactUtils.startContactEdit(fragment.getActivity(), IntentCreator
                    .ContactIntents.createNewContactIntent(fragment.getActivity()));
        }
    }
}
