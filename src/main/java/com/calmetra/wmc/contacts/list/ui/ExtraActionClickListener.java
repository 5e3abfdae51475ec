/*
 * When clicked, adds the selected contacts to favorites, acting only on the page the pager is
 * showing and only if that page is a favorites list.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.view.View;

/**
 * Favorites Add action click listener
 */
class ExtraActionClickListener implements View.OnClickListener {

    final ContactsListPagerFragment fragment;

    /**
     * @param parent Owning instance
     */
    ExtraActionClickListener(ContactsListPagerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View view) {
        final int position = fragment.mVpContactsList.getCurrentItem();
        ContactListController frag = fragment.getFragment(position);
        // The current position may have no fragment yet, and then the click is ignored.
        if (frag == null) {
            return;
        }
        if (frag instanceof FavoriteContactsListFragment) {
            ((FavoriteContactsListFragment) frag).addSelectedToFavorites();
        }
    }
}
