/*
 * Hides the pager's contacts action bar while the grid is in selection mode and shows it again
 * afterwards. Nothing changes if the parent is not a ContactsListPagerFragment or has no action
 * bar. On phones, nothing changes while search is active.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.view.View;

import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.draganddropgrid.DragDropAdapter;
import com.calmetra.wmc.utils.DeviceUtils;

/**
 * Invoked when the grid is switching into or out of "edit mode"
 */
class GridVisibilityListener implements DragDropAdapter.SelectionModeListener {

    final FavoriteContactsListFragment owner;

    GridVisibilityListener(FavoriteContactsListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onModeChanged(boolean active) {
        // The instanceof check also rejects a null parent, so the null test is redundant but
        // harmless.
        if (owner.getParentFragment() != null && owner.getParentFragment() instanceof ContactsListPagerFragment) {
            ContactsListPagerFragment fragment = (ContactsListPagerFragment) owner.getParentFragment();
            ActionBar actionBar = fragment.getContactsActionbar();
            if (actionBar == null) {
                return;
            }

            // Leave the actionbar untouched on phones while search is active
            if (!DeviceUtils.isTabletDevice() && fragment.isSearchActive()) {
                return;
            }

            // Here active true means the grid entered selection mode, so the bar is hidden.
            actionBar.setVisibility(active ? View.GONE : View.VISIBLE);
        }
    }
}
