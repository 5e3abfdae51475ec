package com.calmetra.wmc.filebrowser;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long click listener for the gridview
 */
class FileLongClickListener implements AdapterView.OnItemLongClickListener {

    final FileBrowserFragment fragment;

    FileLongClickListener(FileBrowserFragment fileBrowserFragment) {
        fragment = fileBrowserFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ((FileBrowserFragment.OnLineSelectedListener) fragment.getActivity()).onFileLongClicked(position);
        // Reported as handled, so the grid does not deliver a normal click afterwards.
        return true;
    }
}
