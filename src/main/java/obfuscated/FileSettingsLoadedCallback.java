/*
 * Receives the file store settings for one input path of a ResizeTask and records which resize
 * views can be offered for that path. Views beyond the video view set in FileTransferUtils, or
 * above the configured maximum transfer size, are dropped. The remaining views, plus a DEFAULT
 * entry when the whole file fits the size limit, are stored in the task's resizeOptions under the
 * path's key. When the resize dialog preference is on, the views are also merged into the task's
 * shared supportedViews list, and each callback ends by calling parent.onPathProcessed.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.filemanager.FileManagerAPI;
import com.dortatra.wcl.api.filemanager.FileStoreSettings;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Callback for settings information of an input file
 */
class FileSettingsLoadedCallback implements FileManagerAPI.LoadFileSettingsCallback {

    /**
     * Owner of the state shared by all paths: tooBig, supportedViews, resizeOptions and tech are
     * read or written by every path's callback.
     */
    final FileTransferController.ResizeTask parent;
    final FileStorePath path;
    /**
     * Key of this path's entry in parent.resizeOptions.
     */
    final String key;

    FileSettingsLoadedCallback(FileTransferController.ResizeTask parent, FileStorePath path, String key) {
        this.parent = parent;
        this.path = path;
        this.key = key;
    }

    @Override
    public void onFileSettingsLoaded(FileStoreSettings fileStoreSettings) {
        List<FileStorePath.View> supportedViews = fileStoreSettings.getSupportedFileViews();
        Set<FileTransferController.ViewWrapper> supportedViewsWrapper = new HashSet<>();
        long size;
        // Index into getEstimatedFileSizes; that array must be at least as long as the views list
        // and in the same order, or an ArrayIndexOutOfBoundsException is thrown.
        int i = 0;

        // An explicit iterator lets rejected views be removed from the settings' own list while
        // walking it, which requires that list to be modifiable.
        for (Iterator<FileStorePath.View> iterator = supportedViews.iterator(); iterator.hasNext(); ) {
            FileStorePath.View view = iterator.next();
            size = fileStoreSettings.getEstimatedFileSizes()[i];

            // Views are compared by enum order: with the limit view at ordinal 2, a view at
            // ordinal 3 is removed and one at ordinal 2 is kept. A null limit disables this check.
            if ((FileTransferUtils.videoFileStorePathView != null) && (view.ordinal() > FileTransferUtils.videoFileStorePathView.ordinal())) {
                ReportManagerAPI.debug("FileTransferController", "getFileResizeViews. Size is bigger than the default size: " + view);
                iterator.remove();
            } else if (size > ConfigurationCache.INSTANCE.getMaxFileTransferSize()) {
                ReportManagerAPI.debug("FileTransferController", "getFileResizeViews. Size is bigger than the max FT size: " + view + " (" + size + ")");
                iterator.remove();
            } else {
                supportedViewsWrapper.add(new FileTransferController.ViewWrapper(view, size));
            }

            // Advances for removed views too, so each size stays paired with its view's original
            // position.
            i++;
        }

        ReportManagerAPI.debug("FileTransferController", "Video resize file supported views: " + supportedViewsWrapper);

        // tooBig is shared across paths: once an earlier path was too big, later paths get no
        // DEFAULT entry and their size is not checked.
        if (!parent.tooBig) {
            if (FileTransferUtils.checkFileSizeLimit(FileStore.size(path), parent.tech) != FileTransferUtils.FileSizeStatus.TOO_BIG) {
                // The DEFAULT wrapper is added only when the whole file at path passes
                // checkFileSizeLimit for the task's tech.
                supportedViewsWrapper.add(FileTransferController.ViewWrapper.DEFAULT);
            } else {
                parent.tooBig = true;
            }
        }

        // Without the dialog preference, supportedViews stays unchanged and only the per-path
        // resizeOptions are filled.
        if (AppPreferences.isDialogVideoResizeEnabled()) {
            for (FileTransferController.ViewWrapper entry : supportedViewsWrapper) {
                // add supported views to generic map
                if (!parent.supportedViews.contains(entry.view)) {
                    // supportedViews is a list shared by all paths, so contains keeps it free of
                    // duplicates.
                    parent.supportedViews.add(entry.view);
                }
            }

            // Example: when only one wrapper survives for this path, the size is 1 and ORIGINAL is
            // removed from the shared list, even if an earlier path had added it.
            if (supportedViewsWrapper.size() == 1) {
                // Only one view supported: drop the original view from the generic list
                parent.supportedViews.remove(FileStorePath.View.ORIGINAL);
            }
        }

        // add supported views to the specific map
        parent.resizeOptions.put(key, new ArrayList<>(supportedViewsWrapper));
        // Called last, after this path's entry is in resizeOptions, so the parent sees complete
        // data for the path.
        parent.onPathProcessed();
    }
}
