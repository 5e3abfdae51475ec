/*
 * Holds the source file, thumbnail, media type, tech and destination URI of one send. Once the
 * view selection arrives, it passes them with that selection to the controller's
 * sendFileResizeChoice. The paths are turned into plain strings there, and a null thumbnail is
 * passed as null.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.filetransfer.FileTransferConfig;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Result callback that forwards the selected views to the file controller
 */
class FileViewsResultCallback implements FileSelectionCallback {

    final FileTransferController controller;
    final FileStorePath sourcePath;
    final FileStorePath thumbnailPath;
    final MediaType mediaType;
    final ChatMessage.Tech tech;
    final URI uri;

    FileViewsResultCallback(FileTransferController controller, FileStorePath sourcePath, FileStorePath thumbnailPath,
            MediaType mediaType, ChatMessage.Tech tech, URI uri) {
        this.controller = controller;
        this.sourcePath = sourcePath;
        this.thumbnailPath = thumbnailPath;
        this.mediaType = mediaType;
        this.tech = tech;
        this.uri = uri;
    }

    /**
     * views, resizeType, resizeOptions and paths come from the resize step and are forwarded
     * unchanged, together with the values captured at construction.
     */
    @Override
    public void onFilesSelected(List<FileStorePath.View> views, FileTransferConfig.MediaKind resizeType,
                                LinkedHashMap<String, List<FileTransferController.ViewWrapper>> resizeOptions,
                                List<String> paths) {

        // All views were processed and can be forwarded to the file controller
        controller.sendFileResizeChoice(views, sourcePath.getPath(), (thumbnailPath == null) ? null : thumbnailPath.getPath(),
                mediaType, tech, uri, resizeType, resizeOptions, paths);
    }
}
