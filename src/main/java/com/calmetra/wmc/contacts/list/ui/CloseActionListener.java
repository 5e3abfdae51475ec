package com.calmetra.wmc.contacts.list.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Listener for the action bar's Close button
 */
class CloseActionListener implements ActionItem.OnActionListener {

    final ContactsListPagerFragment fragment;

    /**
     * @param parent Owning instance
     */
    CloseActionListener(ContactsListPagerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onAction() {
        // No result is set, so the caller receives the default cancelled result.
        fragment.getActivity().finish();
    }
}
