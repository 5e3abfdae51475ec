/*
 * Dialog action that shows the image progress dialog, starts a new thread running
 * StoreFileThreadRunnable to copy and dispatch the file, and then closes this dialog. The
 * constructor arguments are stored only for that runnable to read through its parent link.
 */
package obfuscated;

import android.net.Uri;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;

class StoreFileThreadCallback implements DialogAction {

    final FileTransferController owner;
    final String fileName;
    final Uri uri;
    final int action;
    final ChatMessage.Tech tech;
    final URI transferUri;

    StoreFileThreadCallback(FileTransferController owner, String fileName, Uri uri, int action, ChatMessage.Tech tech, URI transferUri) {
        super();
        this.owner = owner;
        this.fileName = fileName;
        this.uri = uri;
        this.action = action;
        this.tech = tech;
        this.transferUri = transferUri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        // The progress dialog is shown before the thread starts, so FinishStoreThreadRunnable or
        // CancelStorageCallback has one to hide.
        this.owner.showImageProgressDialog();
        (new Thread(new StoreFileThreadRunnable(this))).start();
        DialogManager.removeDialog(fragment);
    }

}
