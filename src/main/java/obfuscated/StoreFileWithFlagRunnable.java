/*
 * Runnable that copies the content at uri into storage under fileName. Unless sizeWarningShown is
 * set, it then posts the invalid-image toast on failure or dispatches the stored file by action
 * code. Afterwards it posts FinishStoreRunnable so the UI thread can hide the progress dialog. It
 * differs from StoreFileThreadRunnable in holding its own inputs and in what code 41 does.
 */
package obfuscated;

import android.net.Uri;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.storage.StorageManager;

import java.io.File;

class StoreFileWithFlagRunnable implements Runnable {

    final FileTransferController owner;
    final String fileName;
    final Uri uri;
    final int action;
    final ChatMessage.Tech tech;
    final URI transferUri;

    StoreFileWithFlagRunnable(FileTransferController owner, String fileName, Uri uri, int action, ChatMessage.Tech tech, URI transferUri) {
        super();
        this.owner = owner;
        this.fileName = fileName;
        this.uri = uri;
        this.action = action;
        this.tech = tech;
        this.transferUri = transferUri;
    }

    @Override
    public void run() {
        if (this.owner.callback != null) {
            File file = null;
            if (this.owner.callback.getActivity() != null) {
                file = StorageManager.getInstance().copyToStorage(this.fileName, this.uri);
            }

            // A flag set during the copy, as CancelStorageCallback does, discards the result, so
            // neither the toast nor any dispatch happens.
            if (!this.owner.sizeWarningShown) {
                if (file == null) {
                    // The activity is checked again after the copy; the callback was checked at
                    // the top of run.
                    if (this.owner.callback.getActivity() != null) {
                        this.owner.callback.getActivity().runOnUiThread(new StoreFileWithFlagInvalidImageToast(this));
                    }
                } else {
                    // 16 passes the path to setBackgroundImage and 25 sends it. 41 passes it to
                    // setSubtitle and then also sends it. Other codes send it as one file
                    // uri.
                    switch (this.action) {
                        case 16:
                            if (this.owner.callback != null) {
                                this.owner.callback.setBackgroundImage(file.getAbsolutePath());
                            }
                            break;
                        // Code 25 hands the absolute path to startSketchEditor.
                        case 25:
                            this.owner.startSketchEditor(file.getAbsolutePath());
                            break;
                        // Code 41 first sets the subtitle to the path and then also passes the
                        // same path to startSketchEditor.
                        case 41:
                            if (this.owner.callback != null) {
                                this.owner.callback.setSubtitle(file.getAbsolutePath());
                            }

                            this.owner.startSketchEditor(file.getAbsolutePath());
                            break;
                        default:
                            // Sends a one-element array with a file-scheme uri for the copy, using
                            // the tech and transfer uri given at construction.
                            this.owner.sendUris(this.tech, this.transferUri, new Uri[]{Uri.fromFile(file)});
                    }
                }
            }

            // The finish step is posted whether or not the result was used; it rechecks the flag
            // before hiding the dialog.
            if (this.owner.callback != null && this.owner.callback.getActivity() != null) {
                this.owner.callback.getActivity().runOnUiThread(new FinishStoreRunnable(this));
            }
        }

    }

}
