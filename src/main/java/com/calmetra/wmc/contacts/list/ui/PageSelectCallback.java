/*
 * Dialog action tied to one page type: it removes the dialog, then moves the pager to that page
 * and shows the page's label in the filter text view.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.contacts.ContactListConstants;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Listener that dismisses the page selection dialog and shows the chosen page
 */
class PageSelectCallback implements DialogAction {

    final ContactsListPagerFragment fragment;
    final ContactListConstants.ContactsListPage pageType;

    /**
     * @param parent Owning instance
     */
    PageSelectCallback(ContactsListPagerFragment parent, ContactListConstants.ContactsListPage type) {
        fragment = parent;
        pageType = type;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        int index = fragment.getPageIndex(pageType);
        // A negative index means this type is not among the fragment's pages, so the pager and the
        // label stay as they are; the fragment's view must exist for the label update.
        if (index >= 0) {
            fragment.setVpItem(index);
            ((TextView) fragment.getView()
                   .findViewById(R.id.tv_contact_filter_text)).setText(fragment.mPages.get(index).label);
        }
    }
}
