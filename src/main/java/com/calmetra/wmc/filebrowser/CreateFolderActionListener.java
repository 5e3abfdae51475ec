/*
 * Opens the create-folder dialog when the action bar's Make directory item is used. The cast
 * requires the fragment's activity to be a FileBrowserActivity.
 */
package com.calmetra.wmc.filebrowser;

import com.calmetra.wmc.components.actionbar.ActionItem;

class CreateFolderActionListener implements ActionItem.OnActionListener {
    final FileBrowserFragment fragment;
    CreateFolderActionListener(FileBrowserFragment fileBrowserFragment) {
        fragment = fileBrowserFragment;
    }
    @Override
    public void onAction() {
        ((FileBrowserActivity) fragment.activity).showCreateFolderDialog();
    }
}
