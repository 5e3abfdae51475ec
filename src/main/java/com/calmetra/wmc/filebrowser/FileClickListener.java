/*
 * Forwards a short tap on a grid cell to the host activity's onFileClicked with its position. The
 * cast relies on FileBrowserFragment.onAttach.
 */
package com.calmetra.wmc.filebrowser;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for short clicks in the gridView
 */
class FileClickListener implements AdapterView.OnItemClickListener {

    final FileBrowserFragment fragment;

    FileClickListener(FileBrowserFragment fileBrowserFragment) {
        fragment = fileBrowserFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the cell's selected state so it does not stay highlighted.
        view.setSelected(false);
        ((FileBrowserFragment.OnLineSelectedListener) fragment.getActivity()).onFileClicked(position);
    }
}
