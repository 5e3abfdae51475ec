/*
 * Prepares the first entry of the controller's pending list for sending, choosing a check by media
 * type. Videos go through sendWithFallbackView with the queued view, and images through
 * sendWithSize with a thumbnail size derived from that view; run ends when either returns true.
 * Other non-sticker files go through validateFileSize, and a rejected size skips straight to the
 * next transfer. In every remaining case, including stickers, FileSizeAllowedTask runs on the UI
 * thread.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.utils.FileTypes;

/**
 * Task to run a pending file transfer
 */
class PendingFileTransferTask implements Runnable {

    final FileTransferController controller;
    final MediaType mediaType;
    final String filePath;
    final ChatMessage.Tech tech;
    final URI uri;

    PendingFileTransferTask(FileTransferController controller, MediaType mediaType, String filePath, ChatMessage.Tech tech, URI uri) {
        this.controller = controller;
        this.mediaType = mediaType;
        this.filePath = filePath;
        this.tech = tech;
        this.uri = uri;
    }

    @Override
    public void run() {
        // A missing host or activity ends the task with no transfer, because the last step needs
        // the activity's UI thread.
        if (controller.callback == null || controller.callback.getActivity() == null) {
            return;
        }

        FileStorePath sourcePath;
        // Always reads index 0, so pendingFiles must not be empty; that entry supplies both the
        // view and its estimated size.
        final FileTransferController.ViewWrapper viewWrapper = controller.pendingFiles.get(0).getTransferInfo();

        // check for views
        if (FileTypes.isVideo(mediaType)) {
            sourcePath = new FileStorePath(filePath, viewWrapper.view);
            if (controller.sendWithFallbackView(sourcePath, viewWrapper, mediaType, tech, uri)) {
                return;
            }
        } else if (FileTypes.isImage(mediaType)) {
            sourcePath = new FileStorePath(filePath);
            if (controller.sendWithSize(sourcePath,
                    FileTransferConfig.ThumbnailSize.fromView(viewWrapper.view), mediaType, tech, uri)) {
                return;
            }
        } else if (!FileTypes.isSticker(mediaType)) {
            sourcePath = new FileStorePath(filePath);
            // A rejected size moves on to the next file directly, without the UI-thread step.
            if (!controller.validateFileSize(sourcePath, viewWrapper.estimatedSize, mediaType, tech, uri)) {
                controller.startNextFileTransfer(tech, -1, uri);
                return;
            }
        }

        controller.callback.getActivity().runOnUiThread(new FileSizeAllowedTask(this));
    }
}
