/*
 * Hosts a file browser for picking one file as a result, selecting several, or browsing and acting
 * on files. onCreate builds a FileManager from intent extras (filters, modes, home directory,
 * optional start location), and that object is the state shared with FileBrowserFragment and
 * FileBrowserAdapter through getBrowserState. Clicks and long clicks arrive from the fragment as
 * positions, which the adapter resolves to entry names appended to the current path. Storage mount
 * and unmount events are received only between onResume and onPause, and each re-enters or resets
 * the browsing state before refreshing the adapter.
 */
package com.calmetra.wmc.filebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.storage.StorageListener;
import com.calmetra.wmc.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;

/**
 * {@link FileBrowserActivity} class
 * <p/>
 * This class handles everything that is related with interaction with the user
 */

public class FileBrowserActivity extends BaseActivity
        implements FileBrowserFragment.OnLineSelectedListener, StorageListener {

    public enum ViewMode {
        UNKNOWN, LIST_VIEW, GRID_VIEW;

        /**
         * Matching uses contains, not equality, so "MODE_GRID_VIEW" parses as GRID_VIEW. LIST_VIEW
         * is tested first, so text holding both names gives LIST_VIEW, and a null value throws
         * NullPointerException.
         */
        public static ViewMode parse(String value) {
            return (value.contains("LIST_VIEW")) ? LIST_VIEW : (value.contains("GRID_VIEW")) ? GRID_VIEW : UNKNOWN;
        }
    }

    public enum FileType {
        UNKNOWN, TYPE_IMAGE, TYPE_VIDEO, TYPE_AUDIO;

        public static FileType parse(String value) {
            // Tested in the order image, video, audio; text naming none of them gives UNKNOWN.
            return (value.contains("TYPE_IMAGE")) ? TYPE_IMAGE
                    : (value.contains("TYPE_VIDEO")) ? TYPE_VIDEO
                            : (value.contains("TYPE_AUDIO")) ? TYPE_AUDIO : UNKNOWN;
        }
    }

    public enum NavigationMode {
        UNKNOWN, NAVIGATION, GALLERY;

        public static NavigationMode parse(String value) {
            // NAVIGATION is tested before GALLERY; anything else, including an empty string, gives
            // UNKNOWN.
            return (value.contains("NAVIGATION")) ? NAVIGATION : (value.contains("GALLERY")) ? GALLERY : UNKNOWN;
        }
    }

    /**
     * Created in onCreate and set to null in onDestroy; only the storage callbacks check it for
     * null, and the other methods expect it to be set.
     */
    private FileManager browserState;

    private ChoiceMode choiceMode;
    /**
     * Home directory: the requested location when external storage is mounted and one was given,
     * otherwise the external storage directory. It is also the fallback in onRestoreInstanceState
     * and after an unmount.
     */
    private String rootPath;

    public FileBrowserActivity() {
        tag = "FileBrowserActivity";
    }

    public enum ChoiceMode {
        UNKNOWN, SINGLE_FILE, MULTIPLE_FILES, SINGLE_DIR, DELETE;

        public static ChoiceMode parse(String value) {
            // Order matters: SINGLE_FILE, SINGLE_DIR, DELETE, then MULTIPLE_FILES, so text
            // containing several names takes the first match.
            return (value.contains("SINGLE_FILE")) ? SINGLE_FILE : (value.contains("SINGLE_DIR")) ? SINGLE_DIR : (value.contains("DELETE")) ? DELETE : (value.contains("MULTIPLE_FILES")) ? MULTIPLE_FILES : UNKNOWN;
        }
    }

    public enum StorageLocation {
        INTERNAL, EXTERNAL
    }

    public FileManager getBrowserState() {
        return browserState;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MEDIA_SHARED means the storage is shared over USB mass storage; only a toast is shown
        // and setup continues.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
            Toast.makeText(this, getString(R.string.file_browser_storage_mounted_message), Toast.LENGTH_SHORT).show();
        }

        boolean writableOnly = getIntent().getBooleanExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_EXCLUDE_READONLY", false);
        boolean showFiles = getIntent().getBooleanExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_SHOW_FILES", true);
        boolean showHidden = getIntent().getBooleanExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_SHOW_HIDDEN", false);
        String location = getIntent().getStringExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_LOCATION");
        choiceMode = (ChoiceMode) getIntent().getSerializableExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_CHOICE_MODE");
        ViewMode viewMode = (ViewMode) getIntent().getSerializableExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_VIEW_MODE");
        FileType typeFilter = (FileType) getIntent().getSerializableExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_FILE_TYPE");
        NavigationMode browseMode = (NavigationMode) getIntent().getSerializableExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_NAVIGATION_MODE");
        // The choice, view, type, navigation and sort modes arrive as Serializable enums and may
        // be null. Only the view and sort modes get defaults, LIST_VIEW and SORT_TYPE (what
        // SortMode.parse gives for a setting without one).
        FileManager.SortMode sortMode = (FileManager.SortMode) getIntent().getSerializableExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_MANAGER_SORT_MODE");

        browserState = new FileManager();
        browserState.setWritableOnly(writableOnly);
        browserState.setShowHidden(showHidden);
        browserState.setShowFiles(showFiles);
        browserState.setSelectionMode(choiceMode);
        browserState.setDisplayMode(viewMode == null ? ViewMode.LIST_VIEW : viewMode);
        browserState.setTypeFilter(typeFilter);
        browserState.setBrowseMode(browseMode);
        browserState.setSortMode(sortMode == null ? FileManager.SortMode.SORT_TYPE : sortMode);
        // A location "/sdcard/Pictures" with storage mounted becomes both the home and the start
        // directory. When not mounted, home is the external storage directory, and the location
        // may still be entered below.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootPath = location == null ? Environment.getExternalStorageDirectory().getAbsolutePath() : location;
        } else {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        browserState.setHomeDir(rootPath);

        if (location != null) {
            File startFilePath = new File(location);
            // A location that is not an existing readable directory is ignored, leaving the
            // FileManager at whatever path setHomeDir gave it.
            if (startFilePath.exists() && startFilePath.isDirectory() && startFilePath.canRead()) {
                browserState.enterDirectory(startFilePath.getPath(), true);
            }
        }

        // A fragment is added on every fresh start, and after recreation only if none was
        // restored, so a rotation does not stack a second fragment. It receives all the intent
        // extras as its arguments.
        if (getBrowserFragment() == null || savedInstanceState == null) {
            FileBrowserFragment fragment = new FileBrowserFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    private FileBrowserFragment getBrowserFragment() {
        return (FileBrowserFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    public void showCreateFolderDialog() {
        File destFile = new File(browserState.getCurrentPath());
        // Delegates to the fragment, which must already be attached.
        getBrowserFragment().showCreateFolderDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so storage events arrive only while resumed; the
        // refresh picks up file changes made while the activity was paused.
        StorageManager.getInstance().addListener(this);
        if (getBrowserFragment() != null && getBrowserFragment().getFileAdapter() != null) {
            getBrowserFragment().getFileAdapter().refresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saved under the same key as the launch location, which onRestoreInstanceState reads
            // back.
            outState.putString("com.calmetra.wmc.intent.extra.FILE_BROWSER_LOCATION", browserState.getCurrentPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            String location = savedInstanceState.getString("com.calmetra.wmc.intent.extra.FILE_BROWSER_LOCATION");

            if (location == null) {
                // onCreate has already set rootPath, because it runs before
                // onRestoreInstanceState, so this fallback is never null.
                location = rootPath;
            }
            File startFilePath = new File(location);
            if (startFilePath.exists() && startFilePath.isDirectory() && startFilePath.canRead()) {
                browserState.enterDirectory(startFilePath.getPath(), true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back at the home directory cancels the pick and finishes. Anywhere else the adapter
        // moves up one level and refreshes. The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (browserState.isAtHomeDir()) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                getBrowserFragment().getFileAdapter().navigateUp();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void updateView() {
        // Both update methods are called by FileBrowserAdapter.refresh after the entries are
        // rebuilt; updateStatus scrolls the list back to the top.
        getBrowserFragment().updateView();
    }

    public void updateStatus() {
        getBrowserFragment().scrollToTop();
    }

    /**
     * Callback used to handle the click on a file from file browser
     *
     * @param position
     */
    @Override
    public void onFileClicked(int position) {
        String filename = getBrowserFragment().getFileAdapter().getEntry(position);
        // The path is plain string concatenation of current path and entry, as in "/sdcard/DCIM/"
        // + "a.jpg".
        File selectedFile = new File(browserState.getCurrentPath() + filename);
        if (selectedFile.exists()) {
            // A readable directory is entered without history, and an unreadable one gives a
            // toast. A file is returned in SINGLE_FILE mode and toggled in MULTIPLE_FILES mode. In
            // the other choice modes, or with none set, a file click does nothing.
            if (selectedFile.isDirectory()) {
                // if it's directory, perform the correspondent action
                if (selectedFile.canRead()) {
                    getBrowserFragment().getFileAdapter().changeDirectory(filename, false);
                } else {
                    Toast.makeText(this,
                            getString(R.string.file_browser_warning_permission_denied_read_folder, selectedFile.getName()),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (selectedFile.isFile() && choiceMode == ChoiceMode.SINGLE_FILE) {
                // The result carries the absolute path as the location and also as a one-element
                // path list, so callers can read single and multiple picks the same way.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_LOCATION", selectedFile.getAbsolutePath());

                ArrayList<String> filepaths = new ArrayList<String>();
                filepaths.add(selectedFile.getAbsolutePath());
                resultIntent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_LOCATION", selectedFile.getAbsolutePath());
                resultIntent.putExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_FILE_PATHS", filepaths);

                setResult(RESULT_OK, resultIntent);
                finish();
            } else if (selectedFile.isFile() && choiceMode == ChoiceMode.MULTIPLE_FILES) {
                getBrowserFragment().handleItemSelection(position);
            }
        }
    }

    /**
     * Callback used to handle long click on a file from file browser
     *
     * @param position
     */
    @Override
    public void onFileLongClicked(int position) {
        String filename = getBrowserFragment().getFileAdapter().getEntry(position);
        File selectedFile = new File(browserState.getCurrentPath() + filename);

        if (selectedFile.exists()) {
            // File operations are offered except at the gallery's top level, where the entries are
            // found files rather than a real directory. The path comparison ignores case.
            if (browserState.getBrowseMode() != NavigationMode.GALLERY || !browserState.getHomePath().equalsIgnoreCase(browserState.getCurrentPath())) {
                // Show the operations available for the selected file
                getBrowserFragment().showFileOperations(selectedFile, filename);
            }
        }
    }

    @Override
    public void onPause() {
        // Unregistered before the superclass pause so no storage callback arrives after this
        // point.
        StorageManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared after the superclass teardown; the storage callbacks check for null before using
        // it.
        browserState = null;
    }

    @Override
    public void onStorageUnmounted() {
        Toast.makeText(this, getString(R.string.file_browser_storage_unmounted_message), Toast.LENGTH_SHORT).show();

        if (browserState != null && getBrowserFragment() != null && getBrowserFragment().getFileAdapter() != null) {
            String currentPath = browserState.getCurrentPath();
            // External selections are dropped and home is reset to rootPath before the refresh, so
            // the listing no longer points into the removed storage.
            browserState.removeExternalSelections();

            if (browserState.isExternalStorage(currentPath)) {
                currentPath = rootPath;
            }

            browserState.setHomeDir(rootPath);
            getBrowserFragment().getFileAdapter().refresh();
        }
    }

    @Override
    public void onStorageMounted() {
        Toast.makeText(this, getString(R.string.file_browser_storage_mounted_message), Toast.LENGTH_SHORT).show();

        if (browserState != null && getBrowserFragment() != null && getBrowserFragment().getFileAdapter() != null) {
            String currentPath = browserState.getCurrentPath();
            // Re-entering the current path with history rebuilds the FileManager's view of it
            // before the adapter reloads its entries.
            browserState.enterDirectory(currentPath, true);
            getBrowserFragment().getFileAdapter().refresh();
        }
    }
}
