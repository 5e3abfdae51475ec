package com.calmetra.wmc.filebrowser;

import android.app.Activity;
import android.view.View;

/**
 * Listener that listens to the click to the cancel button
 */
class CancelActivityClickListener implements View.OnClickListener {

    final FileBrowserFragment fragment;

    /**
     * Creates a new CancelActivityClickListener
     */
    CancelActivityClickListener(FileBrowserFragment fileBrowserFragment) {
        fragment = fileBrowserFragment;
    }

    @Override
    public void onClick(View v) {
        // Returns RESULT_CANCELED with no data, so the caller gets no paths even if files were
        // selected.
        fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        fragment.getActivity().finish();
    }
}
