/*
 * Handles the Save button of the create-folder dialog. It closes the dialog, reads the typed name
 * from the view that showCreateFolderDialog inflated and passed in, and hands it to the fragment.
 */
package com.calmetra.wmc.filebrowser;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.singtel.wavee.release.R;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class CreateFolderConfirmListener implements DialogAction {

    final FileBrowserFragment fragment;
    final LinearLayout layout;

    CreateFolderConfirmListener(FileBrowserFragment fileBrowserFragment, LinearLayout dialogExternalView) {
        fragment = fileBrowserFragment;
        layout = dialogExternalView;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);

        final EditText input = (EditText) layout.findViewById(R.id.file_browser_newfilename);
        // If the name field is missing, nothing is created and the list is not reloaded.
        if (input != null) {
            fragment.createFolder(input.getText().toString());
        }
    }
}
