package com.calmetra.wmc.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.singtel.wavee.release.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Listener that listens to the click to the select button
 */
class ConfirmSelectionListener implements View.OnClickListener {
    final FileBrowserFragment fragment;
    final FileManager state;

    /**
     * Creates a new ConfirmSelectionListener
     *
     * @param fileBrowserFragment Fragment that hosts the select button
     * @param fileManager         Browser state holding the current path
     */
    ConfirmSelectionListener(FileBrowserFragment fileBrowserFragment, FileManager fileManager) {
        fragment = fileBrowserFragment;
        state =fileManager;
    }

    /**
     * The selection is read through fragment.browserState and the path through state. Both are the
     * FileManager instance passed in by setupFooter.
     */
    @Override
    public void onClick(View v) {
        final ArrayList<String> files = fragment.browserState.getAllSelected();
        // Warn the user (a directory pick returns the current directory, no file is selected)
        if (files.isEmpty() && state.getSelectionMode() != FileBrowserActivity.ChoiceMode.SINGLE_DIR) {
                Toast.makeText(fragment.activity,
                        fragment.getString(R.string.share_vcard_select_at_least_one_item),
                        Toast.LENGTH_SHORT).show();
        } else {
            final String filePath = state.getCurrentPath();
            // Check if the current directory is valid
            if (!new File(filePath).canWrite()) {
                Toast.makeText(fragment.activity, fragment.getString(R.string.file_browser_warning_permission_denied_write_folder,
                                filePath), Toast.LENGTH_SHORT).show();
            } else {
                // End the intent putting the name of the selected directory
                String adjustedPath = filePath;
                // Makes the returned location end with the separator, so "/sdcard/Download"
                // becomes "/sdcard/Download/". A null or empty path passes unchanged.
                if (adjustedPath != null
                        && adjustedPath.length() > 0
                        && !FileManager.FILE_SEPARATOR.equals(adjustedPath.subSequence(
                        adjustedPath.length() - 1,
                        adjustedPath.length()))) {
                    adjustedPath = adjustedPath + FileManager.FILE_SEPARATOR;
                }
                final Intent returnIntent = new Intent();
                returnIntent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_LOCATION", adjustedPath);
                returnIntent.putExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_FILE_PATHS", files);
                // The result is set before finish so the caller receives it.
                fragment.activity.setResult(Activity.RESULT_OK, returnIntent);
                fragment.activity.finish();
            }
        }
    }
}
