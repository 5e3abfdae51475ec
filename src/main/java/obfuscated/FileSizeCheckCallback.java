/*
 * Dialog action run when the user accepts a file-size prompt. It closes the dialog and sends the
 * file. Videos go through sendWithView at the path's own view, and other media go through
 * sendResizedFile with a thumbnail size derived from that view. If the send method returns false,
 * FileSizeOkRunnable cancels the size dialog and moves on to the next transfer.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.utils.FileTypes;

class FileSizeCheckCallback implements DialogAction {

    final FileTransferController owner;
    final MediaType mediaType;
    final FileStorePath path;
    final ChatMessage.Tech tech;
    final URI uri;

    FileSizeCheckCallback(FileTransferController owner, MediaType mediaType, FileStorePath path, ChatMessage.Tech tech, URI uri) {
        super();
        this.owner = owner;
        this.mediaType = mediaType;
        this.path = path;
        this.tech = tech;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        if (FileTypes.isVideo(this.mediaType)) {
            if (!this.owner.sendWithView(this.path, this.path.getView(), this.mediaType, this.tech, this.uri)) {
                // runOnUiThread runs the follow-up at once when already on the UI thread and
                // otherwise posts it there.
                this.owner.callback.getActivity().runOnUiThread(new FileSizeOkRunnable(this));
            }
        } else if (!this.owner.sendResizedFile(this.path, FileTransferConfig.ThumbnailSize.fromView(this.path.getView()), this.mediaType, this.tech, this.uri, false)) {
            this.owner.callback.getActivity().runOnUiThread(new FileSizeOkRunnable(this));
        }

    }

}
