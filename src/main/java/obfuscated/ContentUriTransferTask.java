/*
 * Turns a content URI into a local file copy, then starts a transfer of that copy with progress.
 * run copies the content into storage via StorageManager and checks that the copy exists in
 * FileStore. It then passes the copy's path, a media type derived from the file name and a file
 * URI to the controller's sendFilesWithProgress.
 */
package obfuscated;

import android.net.Uri;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.FileTypes;

import java.io.File;

/**
 * Task to start a file transfer by a content URI
 */
class ContentUriTransferTask implements Runnable {

    final FileTransferController controller;
    final Uri contentUri;
    final ChatMessage.Tech tech;
    final URI transferUri;

    ContentUriTransferTask(FileTransferController controller, Uri contentUri, ChatMessage.Tech tech, URI transferUri) {
        this.controller = controller;
        this.contentUri = contentUri;
        this.tech = tech;
        this.transferUri = transferUri;
    }

    @Override
    public void run() {
        // Rebuild the path
        FileStorePath path = AppUtils.toFileStorePath(contentUri);
        // Resolve a local file for the content URI through the Storage Manager
        File temp = StorageManager.getInstance().copyToStorage(path.getPath(), contentUri);

        // When the copy yields no file, the task ends without a transfer or any message.
        if (temp != null) {

            // The copy is referenced with the ORIGINAL view, exactly as it was written to storage.
            FileStorePath sourcePath = new FileStorePath(temp.getAbsolutePath(), FileStorePath.View.ORIGINAL);

            if ((sourcePath != null) && FileStore.exists(sourcePath)) {
                final Uri sourceUri = Uri.fromFile(temp);
                // No thumbnail is passed; the media type comes from the copied file's path, not
                // from the content URI.
                controller.sendFilesWithProgress(sourcePath, null, FileTypes.getMediaTypeFromUrl(sourcePath.getPath()),
                        tech, transferUri, sourceUri);
            }
        }
    }
}
