/*
 * Runs the file browser screen. Once the activity exists, it takes the shared FileManager from the
 * FileBrowserActivity and fills a grid adapter with either the current directory or the files
 * found by a gallery scan. It also sets up the footer, the action bar and the click listeners. The
 * small listener classes call back into it for navigation, selection, folder creation, rename and
 * delete. Dialogs are built here and queued through DialogManager, and every create or rename ends
 * by reloading the adapter. The adapter is looked up from the grid each time rather than kept in a
 * field.
 */
package com.calmetra.wmc.filebrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;

import java.io.File;
import java.util.ArrayList;

import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

/**
 * Class to handle the {@link FileBrowserActivity} fragment.
 */
public class FileBrowserFragment extends BaseFragment {
    /**
     * Activity callback that notifies which file was clicked
     */
    public interface OnLineSelectedListener {
        /**
         * Method that notifies which file was clicked
         *
         * @param position Clicked file position
         */
        void onFileClicked(int position);

        /**
         * Method that notifies which file was long clicked
         *
         * @param position Long clicked file position
         */
        void onFileLongClicked(int position);
    }

    /**
     * Shared browsing state, read directly by the listener classes. It is null until setupGridView
     * runs.
     */
    FileManager browserState;
    /**
     * Host activity, set in onActivityCreated and used by the listeners through fragment.activity.
     * It is null before that.
     */
    FragmentActivity activity;

    /**
     * This TAG is what onAttach uses when it reports a host that lacks the callback interface.
     */
    public FileBrowserFragment() {
        TAG = "FileBrowserFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.file_browser_fragment, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // FileClickListener and FileLongClickListener cast the activity to this interface without
        // checking. This is the only guard: the error is reported and the activity is finished.
        if (!(activity instanceof OnLineSelectedListener)) {
            ReportManagerAPI.error(TAG, activity.toString() + " must implement OnLineSelectedListener");
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupGridView needs both the activity and the inflated view, so the grid is only set up
        // when an activity is present.
        activity = getActivity();
        if (activity != null) {
            setupGridView();
        }
    }

    /**
     * Hides the footer in SINGLE_FILE and DELETE modes. Shows it with Select and Cancel buttons in
     * SINGLE_DIR and MULTIPLE_FILES modes. Any other mode leaves the footer as the layout defines
     * it.
     */
    private void setupFooter(FileManager browser) {
        LinearLayout footer = (LinearLayout) getView().findViewById(R.id.file_browser_footer);
        if (browser.getSelectionMode() == FileBrowserActivity.ChoiceMode.SINGLE_FILE
                || browser.getSelectionMode() == FileBrowserActivity.ChoiceMode.DELETE) {
            if (footer != null) {
                footer.setVisibility(View.GONE);
            }
        } else if (browser.getSelectionMode() == FileBrowserActivity.ChoiceMode.SINGLE_DIR
                || browser.getSelectionMode() == FileBrowserActivity.ChoiceMode.MULTIPLE_FILES) {
            if (footer != null) {
                footer.setVisibility(View.VISIBLE);

                /**
                 * Setup the select button
                 */
                final Button btnSelect = (Button) getView().findViewById(R.id.btn_path_select);
                // The select listener gets the same FileManager, so it reads the current path and
                // selection at click time.
                btnSelect.setOnClickListener(new ConfirmSelectionListener(this, browser));

                /**
                 * Setup the cancel button
                 */
                final Button btnCancel = (Button) getView().findViewById(R.id.btn_path_cancel);
                btnCancel.setOnClickListener(new CancelActivityClickListener(this));
            }
        }
    }

    /**
     * The order matters. browserState must be set before applyViewMode, which does nothing while
     * it is null. The adapter must be attached to the grid before the scan task starts, because
     * getFileAdapter reads it back from the grid.
     */
    private void setupGridView() {
        // Setup the list view
        final GridView gridView = (GridView) activity.findViewById(R.id.gv_filebrowser);

        // Sharing the activity's FileManager keeps the path and selection intact across fragment
        // view rebuilds.
        browserState = ((FileBrowserActivity) getActivity()).getBrowserState();

        applyViewMode();

        // List the files in the current directory, and populate the list view
        ArrayList<String> adapterFilesData;
        // In gallery mode, the excluded folders from resources are set before reading the found
        // files, so that a later scan can honour them. The other mode lists the current directory.
        if (browserState.getBrowseMode() == FileBrowserActivity.NavigationMode.GALLERY) {
            browserState.setExcludedPaths(activity.getResources()
                    .getStringArray(R.array.filebrowser_excluded_folders));
            adapterFilesData = browserState.getFoundFiles();
        } else {
            adapterFilesData = browserState.listCurrentDirectory();
        }

        final FileBrowserAdapter fileBrowserAdapter = new FileBrowserAdapter(getActivity(),
                R.layout.file_browser_row, browserState, adapterFilesData);

        // Display the option buttons on not single selection mode
        setupFooter(browserState);

        // Set empty list view
        TextView emptyListViewTextView = (TextView) activity.findViewById(R.id.tv_empty_list);
        // Register the view shown when the list of items is empty
        gridView.setEmptyView(emptyListViewTextView);
        // Set file list adapter
        gridView.setAdapter(fileBrowserAdapter);
        // Start a scan when the gallery has no files yet
        if (browserState.getBrowseMode() == FileBrowserActivity.NavigationMode.GALLERY && browserState.getFoundFiles().isEmpty()) {
            // A scan starts only when gallery mode has found nothing yet. It gets the adapter just
            // attached above, so it can push its results into the grid.
            new ScanFilesTask(activity, browserState, getFileAdapter()).execute();
        }
        // Register listener to process the short clicks on the gridview
        gridView.setOnItemClickListener(new FileClickListener(this));
        // Register listener to process long clicks on the gridview
        gridView.setOnItemLongClickListener(new FileLongClickListener(this));

        // Runs last because the back action reads the current directory name and path from the
        // state set up above.
        setupActionBar();
    }

    /**
     * Here the Make directory action is always added. updateView later shows or hides it depending
     * on whether the current directory is writable.
     */
    private void setupActionBar() {

        FileManager fileManager = ((FileBrowserActivity) getActivity()).getBrowserState();

        final ActionBar actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar);
        // updateView sets the same display options value, so the two must stay in step.
        int displayOptions = 35;

        actionBar.setDisplayOptions(displayOptions);
        actionBar.setDisplayShowIconEnabled(false);

        final ActionItem backAction = createBackAction(fileManager.getCurrentDirName(), fileManager.getCurrentPath());
        actionBar.setBackAction(backAction);

        ActionBar.ActionListBuilder builder = actionBar.newRightActionsBuilder();

        final ActionItem makeDirectoryAction = createMakeDirectoryAction();
        builder.addAction(makeDirectoryAction).dispatch();
    }

    /**
     * Called after navigation. It refreshes the back item's title and subtitle, adds or hides Make
     * directory, and updates the empty-list text. It needs the grid's adapter and empty view that
     * setupGridView set.
     */
    public void updateView() {
        final ActionBar actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar);
        FileManager fileManager = ((FileBrowserActivity) getActivity()).getBrowserState();
        //back action
        final ActionItem backAction = createBackAction(fileManager.getCurrentDirName(), fileManager.getCurrentPath());
        actionBar.setBackAction(backAction);

        //showing/hiding Mkdir action
        boolean writableDir = false;
        File file = new File(fileManager.getCurrentPath());
        // Creating folders is offered only when the path exists and is writable.
        if (file != null && file.exists() && file.canWrite()) {
            writableDir = true;
        }
        ActionBar.ActionListBuilder actionListBuilder = actionBar.newRightActionsBuilder();
        if (writableDir) {
            actionListBuilder.addAction(createMakeDirectoryAction());
        } else {
            // The id string must match the one given in createMakeDirectoryAction for the hide to
            // find the item.
            actionListBuilder.hideAction("Make directory");
        }
        actionListBuilder.dispatch();
        int displayOptions = 35;
        actionBar.setDisplayOptions(displayOptions);

        //empty list view text
        GridView gv = (GridView) activity.findViewById(R.id.gv_filebrowser);
        // This is the TextView registered with setEmptyView in setupGridView.
        TextView emptyListViewTextView = (TextView) gv.getEmptyView();
        boolean isDirEmpty = getFileAdapter().getCount() == 0;
        boolean isFilePicker = ((FileBrowserActivity) getActivity()).getBrowserState().getSelectionMode() == FileBrowserActivity.ChoiceMode.SINGLE_DIR;
        // Example: in SINGLE_DIR mode with an empty directory, the hint asks the user to select
        // the directory. An empty directory in any other mode shows the plain empty text.
        emptyListViewTextView.setText(isDirEmpty && isFilePicker ? getString(R.string.select_directory) : getString(R.string.empty_directory));
    }

    /**
     * The title is the directory name and the subtitle is the full path. BackActionListener
     * decides between going up and leaving.
     */
    private ActionItem createBackAction(final String title, final String subtitle) {
        return new ActionItem("Back").setTitle(title).setSubtitle(subtitle)
                .setListener(new BackActionListener(this));
    }

    private ActionItem createMakeDirectoryAction() {
        // The "Make directory" id is also used by updateView to hide this item.
        return new ActionItem("Make directory")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.fileBrowserCreateFolderIcon))
                .setTitleResId(R.string.chat_file_make_file_directory)
                .setListener(new CreateFolderActionListener(this));
    }

    /**
     * Toggles the selection of the tapped entry, capped at 6 selected files. Deselecting is always
     * allowed. Example: with 6 selected, tapping an unselected entry shows the limit dialog, while
     * tapping a selected one toggles it off and leaves 5.
     */
    public void handleItemSelection(int position) {
        final String currentPath = browserState.getCurrentPath();
        // The full path is the current path string with the entry name appended, with no separator
        // inserted here.
        final String currentFile = currentPath + getFileAdapter().getEntry(position);
        if (!browserState.isSelected(currentFile)
                && browserState.getAllSelected().size() == 6) {
            showMaxFilesReached();
        } else {
            browserState.toggleSelection(currentPath, currentFile);
            getFileAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Get the FileBrowserAdapter from the gridview
     *
     * @return FileBrowserAdapter
     */
    public FileBrowserAdapter getFileAdapter() {
        // Looked up on each call. It returns null before setupGridView attaches the adapter.
        GridView gv = (GridView) getActivity().findViewById(R.id.gv_filebrowser);
        return (FileBrowserAdapter) gv.getAdapter();
    }

    /**
     * LIST_VIEW gives one full-width column with no gaps. GRID_VIEW fits as many columns of the
     * theme width as the screen allows, with the theme spacing used for both the padding and the
     * gaps. Nothing changes while browserState is null.
     */
    private void applyViewMode() {
        if (browserState != null) {
            GridView gv = (GridView) getActivity().findViewById(R.id.gv_filebrowser);
            switch (browserState.getDisplayMode()) {
                case LIST_VIEW:
                    gv.setNumColumns(1);
                    gv.setHorizontalSpacing(0);
                    gv.setVerticalSpacing(0);
                    gv.setPadding(0, 0, 0, 0);
                    break;
                case GRID_VIEW:
                    Resources resources = activity.getResources();
                    int spacing = resources.getDimensionPixelSize(BaseActivity.getThemeAttributeResourceId(R.attr.fileBrowserGridViewCellSpacing));
                    int colWidth = (int) activity.getResources().getDimension(BaseActivity.getThemeAttributeResourceId(R.attr.fileBrowserGridViewColumnWidth));
                    gv.setColumnWidth(colWidth);
                    gv.setNumColumns(GridView.AUTO_FIT);
                    gv.setPadding(spacing, spacing, spacing, spacing);
                    gv.setHorizontalSpacing(spacing);
                    gv.setVerticalSpacing(spacing);
                    break;
            }
        }
    }

    /**
     * Scroll the gridView to top
     */
    public void scrollToTop() {
        final GridView gridView = (GridView) getActivity().findViewById(R.id.gv_filebrowser);
        // Posted so the scroll runs after any pending layout, for example after the adapter's data
        // changed.
        gridView.post(new ScrollToTopRunnable(this, gridView));
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * Operations
     * ---------------------------------------------------------------------------------------------
     */
    public void showFileOperations(File file, final String fileName) {
        // Opens a list of Rename and Delete for a long-pressed item. The subtitle says folder or
        // file depending on isDirectory. Each item's listener closes this list and opens the next
        // dialog.
        DialogOptions.Builder dialogList = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("File operations")
                .setSubtitle(file.isDirectory() ? getActivity().getString(R.string.folder_operations) :
                        getActivity().getString(R.string.file_operations))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon));

        dialogList.addItem(getActivity().getString(R.string.rename), new ShowRenameDialogListener(this, fileName));

        dialogList.addItem(getActivity().getString(R.string.delete), new ShowDeleteDialogListener(this, file, fileName));
        DialogManager.enqueue(dialogList.build());
    }

    /**
     * Shows confirmation dialog for item deletion
     *
     * @param fileName Name of the File to be deleted
     */
    final void showDeleteConfirmation(final File file, String fileName) {
        // The OK button deletes through the adapter via DeleteConfirmListener. Cancel uses
        // CreateFolderCancelDialogListener, which only closes the dialog.
        DialogOptions.Builder buttonsList = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("File delete")
                .setSubtitle(getActivity().getString(R.string.warning))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                .setPositiveButton(getActivity().getString(R.string.file_browser_warning_operation_delete, fileName));
        buttonsList.addButton(getActivity().getString(R.string.ok), DialogButton.ButtonType.BUTTON_POSITIVE, new DeleteConfirmListener(this, file));
        buttonsList.addButton(getActivity().getString(R.string.cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new CreateFolderCancelDialogListener(this));
        DialogManager.enqueue(buttonsList.build());
    }

    /**
     * Shown to let the user type in name of the new folder.
     */
    public void showCreateFolderDialog() {
        // Create View to be displayed inside the dialog
        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // No parent is passed because the view is given to the dialog as its custom content.
        @SuppressLint("InflateParams")
        final LinearLayout dialogExternalView = (LinearLayout) layoutInflater.inflate(
                R.layout.file_browser_rename_dialog_external_view, null, false);
        // Set path name in the dialog external view
        if (dialogExternalView != null) {
            final TextView pathTextView = (TextView) dialogExternalView.findViewById(R.id.file_browser_filepath);
            if (pathTextView != null) {
                // Shows the folder in which the new directory will be created.
                pathTextView.setText(browserState.getCurrentPath());
            }
        }

        // The same view instance goes to CreateFolderConfirmListener, which reads the typed name
        // from it after Save.
        DialogOptions.Builder buttonsList = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Create folder")
                .setSubtitle(getActivity().getString(R.string.file_browser_create_folder))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon));

        // Set POSITIVE and NEGATIVE buttons
        buttonsList.addButton(getActivity().getString(R.string.save), DialogButton.ButtonType.BUTTON_POSITIVE, new CreateFolderConfirmListener(this, dialogExternalView));
        // RenameCancelDialogListener only closes the dialog, so cancelling leaves the file list
        // untouched.
        buttonsList.addButton(getActivity().getString(R.string.cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new RenameCancelDialogListener(this));
        // Set dialog external view
        buttonsList.setMode(DialogOptions.DialogMode.CUSTOM).setCustomView(dialogExternalView);
        // The dialog is queued, not shown at once, so it appears when DialogManager reaches it.
        DialogManager.enqueue(buttonsList.build());
    }

    void createFolder(String newName) {
        // An empty name creates nothing and shows no toast, but the list is still reloaded below.
        if (newName.length() > 0) {
            // A return value of 0 is treated as success. Any other value shows the failure toast.
            if (browserState.createDirectory(browserState.getCurrentPath(), newName) == 0) {
                Toast.makeText(getActivity(),
                        getString(R.string.file_browser_warning_folder_created, newName.toString()),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(),
                        R.string.file_browser_warning_folder_not_created, Toast.LENGTH_SHORT).show();
            }
        }
        // Force an update on the file list
        getFileAdapter().reloadCurrentPath();
    }

    /**
     * Shows a Dialog to let the user type in new file name
     *
     * @param fileName File name
     */
    final void showRenameDialog(String fileName) {
        // Create View to be displayed inside the dialog
        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The rename dialog reuses the create-folder layout, with the current path shown above the
        // name field.
        @SuppressLint("InflateParams")
        final LinearLayout dialogExternalView = (LinearLayout) layoutInflater.inflate(
                R.layout.file_browser_rename_dialog_external_view, null, false);
        // Set path name in the dialog external view
        if (dialogExternalView != null) {
            final TextView pathTextView = (TextView) dialogExternalView.findViewById(R.id.file_browser_filepath);
            if (pathTextView != null) {
                pathTextView.setText(browserState.getCurrentPath());
            }
        }

        // The subtitle names the item being renamed.
        DialogOptions.Builder buttonsList = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Rename file or folder")
                .setSubtitle(getActivity().getString(R.string.file_browser_rename_item, fileName))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon));
        // Set POSITIVE and NEGATIVE buttons
        buttonsList.addButton(getActivity().getString(R.string.rename), DialogButton.ButtonType.BUTTON_POSITIVE, new RenameConfirmListener(this, dialogExternalView, fileName));
        // RenameConfirmListener receives the view and the original name, so it can read the new
        // name and call renameItem.
        buttonsList.addButton(getActivity().getString(R.string.cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new RenameCancelListener(this));
        // Set dialog external view
        buttonsList.setMode(DialogOptions.DialogMode.CUSTOM).setCustomView(dialogExternalView);
        // Queued through DialogManager like the other dialogs.
        DialogManager.enqueue(buttonsList.build());
    }

    /**
     * Rename file or folder
     *
     * @param fileName File name
     */
    final void renameItem(android.support.v4.app.DialogFragment dialog, final String fileName, final String newName) {
        // Remove first dialog with user choice
        if (newName.length() == 0) {
            // An empty new name closes the dialog and returns without renaming, toasting or
            // reloading.
            DialogManager.removeDialog(dialog);
            return;
        }

        // The new name is a base name only. The original file's extension is kept, so duplicates
        // are checked against base plus extension.
        boolean itemDuplicated = false;
        // Check if the item already exists in the current directory.
        for (int i = 0; i < getFileAdapter().getCount(); i++) {
            // Only entries containing a dot take part in the check. Entries without a dot are
            // never treated as duplicates.
            final String fileManagerElement = getFileAdapter().getItem(i);
            // Each entry is split at its first dot. Example: "a.tar.gz" gives base "a" and
            // extension ".tar.gz".
            if (fileManagerElement != null && fileManagerElement.length() > 0
                    && fileManagerElement.indexOf(".") >= 0) {
                // Retrieve the file name without its extension
                String currentFileName = fileManagerElement.substring(0, fileManagerElement.indexOf("."));

                // Retrieve the file extension
                String currentFileExtension = "";
                // This holds whenever a dot was found, so the extension always runs from the first
                // dot to the end. A trailing dot gives ".".
                if (fileManagerElement.indexOf(".") < fileManagerElement.length()) {
                    currentFileExtension = fileManagerElement.substring(fileManagerElement.indexOf("."),
                            fileManagerElement.length());
                }

                // Retrieve the new file extension
                String newFileExtension = "";
                // The original name's extension is found the same way. It stays empty when there
                // is no dot.
                if (fileName != null && fileName.indexOf(".") >= 0
                        && fileName.indexOf(".") < fileName.length()) {
                    newFileExtension = fileName.substring(fileName.indexOf("."), fileName.length());
                }

                // The comparison ignores case. Example: renaming "a.txt" to "b" when "B.TXT"
                // exists matches base "B" and extension ".TXT", so a toast is shown and nothing is
                // renamed.
                if (newName.equalsIgnoreCase(currentFileName)
                        && currentFileExtension.equalsIgnoreCase(newFileExtension)) {
                    Toast.makeText(getActivity(),
                            getString(R.string.file_browser_warning_item_duplicated,
                                    getFileAdapter().getItem(i)), Toast.LENGTH_LONG).show();
                    itemDuplicated = true;
                    break;
                }
            }
        }

        // Rename the file name with the new name
        if (!itemDuplicated) {
            // The rename gets the full old path and the bare new name. A return value of 0 counts
            // as success.
            if (browserState.renameFile(browserState.getCurrentPath() + fileName, newName) == 0) {
                // Retrieve the file extension
                String newFileExtension = "";
                // The extension is recomputed so the toast can show the final name. Example:
                // "report.pdf" renamed to "summary" is reported as "summary.pdf".
                if (fileName != null && fileName.indexOf(".") >= 0
                        && fileName.indexOf(".") < fileName.length()) {
                    newFileExtension = fileName.substring(fileName.indexOf("."), fileName.length());
                }
                Toast.makeText(getActivity(), getString(R.string.file_browser_warning_item_renamed, fileName, newName + newFileExtension),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.file_browser_warning_item_not_renamed, fileName),
                        Toast.LENGTH_LONG).show();
            }
        }
        // Reached after success, failure or a duplicate, so the dialog is closed and the list
        // reloaded in every case except an empty name.
        DialogManager.removeDialog(dialog);
        // Force an update on the file list
        getFileAdapter().reloadCurrentPath();
    }

    /**
     * Show max number of files the user can select
     */
    private void showMaxFilesReached() {
        // Skipped when the fragment has no view or activity, so no dialog is queued while
        // detached.
        if (getView() != null && getActivity() != null) {
            // The 6 in the message matches the selection cap in handleItemSelection, so both must
            // change together.
            DialogOptions.Builder buttonsList = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                    .setInputText("Max number reached")
                    .setSubtitle(getActivity().getString(R.string.dialog_info))
                    .setPositiveButton(getActivity().getString(R.string.chat_file_transfer_max_num_files, Integer.valueOf(6)));
            // MaxFilesOkListener only closes this dialog. The selection is left unchanged.
            buttonsList.addButton(getActivity().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new MaxFilesOkListener(this));
            DialogManager.enqueue(buttonsList.build());
        }
    }
}
