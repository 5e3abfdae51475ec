/*
 * Action bar listener for home-screen mode. It looks up the controller of the pager's current page
 * and, when that page is the basic home-screen list, adds its selected contacts to favorites.
 */
package com.calmetra.wmc.contacts.list.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.ContactListConstants;

/**
 * Class for listening for the action in home screen mode
 */
class HomeScreenActionListener implements ActionItem.OnActionListener {

    final ContactsListPagerFragment fragment;

    HomeScreenActionListener(ContactsListPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        int currentItem = fragment.mVpContactsList.getCurrentItem();
        ContactListController contactsListController = fragment.getFragment(currentItem);
        if (contactsListController != null) {
            // Only this display mode is handled, and the cast assumes its controller is a
            // FavoriteContactsListFragment. A null controller or any other mode leaves the action
            // a no-op.
            if (contactsListController.getDisplayMode()
                    == ContactListConstants.ContactsListPage.ANDROID_BASIC_HOME_SCREEN) {
                ((FavoriteContactsListFragment) contactsListController)
                        .addSelectedToFavorites();
            }
        }
    }
}
