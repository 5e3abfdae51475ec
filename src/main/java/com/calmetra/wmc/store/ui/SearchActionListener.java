package com.calmetra.wmc.store.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Shows the search bar when the search action is executed
 */
class SearchActionListener implements ActionItem.OnActionListener
{

    final StoreFragment fragment;

    SearchActionListener(StoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction()
    {
        // showSearchBar sets searchActive first, so the restore button refresh that follows hides
        // the button.
        fragment.showSearchBar();
        fragment.refreshRestoreButton();
    }
}
