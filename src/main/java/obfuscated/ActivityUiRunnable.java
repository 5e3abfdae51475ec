/*
 * Carries the six values produced by a resize (source path, thumbnail path, media type, tech,
 * destination URI and flag) until they can be sent. When run, it posts a ResumeTransferRunnable to
 * the host activity's UI thread, and that runnable passes the values to the controller's
 * sendFileTransfer.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

/**
 * Task to complete the resize operation in an Activity UI thread.
 */
class ActivityUiRunnable implements Runnable {

    final FileTransferController controller;
    final FileStorePath sourcePath;
    final FileStorePath thumbnailPath;
    final MediaType mediaType;
    final ChatMessage.Tech tech;
    final URI uri;
    /**
     * Passed unchanged as the last argument of sendFileTransfer; its meaning is decided there.
     */
    final boolean flag;

    ActivityUiRunnable(FileTransferController controller, FileStorePath sourcePath, FileStorePath thumbnailPath,
                       MediaType mediaType, ChatMessage.Tech tech, URI uri, boolean flag) {
        this.controller = controller;
        this.sourcePath = sourcePath;
        this.thumbnailPath = thumbnailPath;
        this.mediaType = mediaType;
        this.tech = tech;
        this.uri = uri;
        this.flag = flag;
    }

    @Override
    public void run() {
        // If the host has no activity or the activity is finishing, the send is dropped here and
        // no retry is scheduled.
        if (controller.callback.getActivity() == null || controller.callback.getActivity().isFinishing()) {
            return;
        }

        controller.callback.getActivity().runOnUiThread(new ResumeTransferRunnable(this));
    }
}
