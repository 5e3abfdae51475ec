/*
 * Handles the Rename button of the rename dialog. It reads the typed name from the view given by
 * showRenameDialog and passes it, with the original name and the dialog, to the fragment's
 * renameItem.
 */
package com.calmetra.wmc.filebrowser;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.singtel.wavee.release.R;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class RenameConfirmListener implements DialogAction {

    final FileBrowserFragment fragment;
    final LinearLayout layout;
    final String fileName;

    RenameConfirmListener(FileBrowserFragment fileBrowserFragment, LinearLayout dialogExternalView, String string) {
        fragment = fileBrowserFragment;
        layout = dialogExternalView;
        fileName = string;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The dialog is closed before renaming. renameItem receives the same dialog and also calls
        // removeDialog on it.
        DialogManager.removeDialog(dialog);

        // Retrieve user selected new name
        final EditText input = (EditText) layout.findViewById(R.id.file_browser_newfilename);
        if (input != null) {
            fragment.renameItem(dialog, fileName, input.getText().toString());
        }
    }
}
