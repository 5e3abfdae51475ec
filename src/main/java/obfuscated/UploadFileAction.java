/*
 * Dialog action that removes the dialog and then starts a DownloadDropboxThumbnailTask for the
 * content and thumbnail URIs. It passes along the transfer URI and the controller's peer URI and
 * contact numbers.
 */
package obfuscated;

import android.net.Uri;

import com.dortatra.wcl.URI;

/**
 * Action that closes the dialog and starts the thumbnail task
 */
class UploadFileAction implements DialogAction {

    final FileTransferController controller;
    final Uri contentUri;
    final Uri thumbnailUri;
    final URI transferUri;

    UploadFileAction(FileTransferController controller, Uri contentUri, Uri thumbnailUri, URI transferUri) {
        this.controller = controller;
        this.contentUri = contentUri;
        this.thumbnailUri = thumbnailUri;
        this.transferUri = transferUri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Clean dialog
        DialogManager.removeDialog(dialog);

        new DownloadDropboxThumbnailTask(contentUri, thumbnailUri,
                transferUri, controller.peerUri, controller.contactNumbers).execute();
    }
}
