/*
 * Handles the action bar's back item. At the browser's home directory it passes the back press to
 * the activity; anywhere else the adapter moves up one directory.
 */
package com.calmetra.wmc.filebrowser;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackActionListener implements ActionItem.OnActionListener {

    final FileBrowserFragment fragment;

    BackActionListener(FileBrowserFragment fileBrowserFragment) {
        fragment = fileBrowserFragment;
    }

    @Override
    public void onAction() {
        if (fragment.browserState.isAtHomeDir()) {
            fragment.getActivity().onBackPressed();
        } else {
            fragment.getFileAdapter().navigateUp();
        }
    }
}
