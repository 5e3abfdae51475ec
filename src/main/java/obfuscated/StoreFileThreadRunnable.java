/*
 * Body of the thread started by StoreFileThreadCallback, reading every input from the parent's
 * fields. It copies the content into storage. Unless sizeWarningShown is set, it then either posts
 * the invalid-image toast or dispatches the stored file by action code. Afterwards, if the view
 * and activity remain, it posts FinishStoreThreadRunnable to the UI thread to hide the progress
 * dialog.
 */
package obfuscated;

import android.net.Uri;

import com.calmetra.wmc.storage.StorageManager;

import java.io.File;

class StoreFileThreadRunnable implements Runnable {

    final StoreFileThreadCallback parent;

    StoreFileThreadRunnable(StoreFileThreadCallback parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.owner.callback != null) {
            File file = null;
            if (this.parent.owner.callback.getActivity() != null) {
                file = StorageManager.getInstance().copyToStorage(this.parent.fileName, this.parent.uri);
            }

            // If sizeWarningShown was set during the copy, as CancelStorageCallback does, the
            // result is ignored even when a file came back.
            if (!this.parent.owner.sizeWarningShown) {
                if (file == null) {
                    if (this.parent.owner.callback != null && this.parent.owner.callback.getActivity() != null) {
                        this.parent.owner.callback.getActivity().runOnUiThread(new StoreFileThreadInvalidImageToast(this));
                    }
                } else {
                    // 16 passes the path to setBackgroundImage, 25 sends it, and 41 passes it to
                    // setSubtitle. Other codes send it as one file uri.
                    switch (this.parent.action) {
                        case 16:
                            if (this.parent.owner.callback != null) {
                                this.parent.owner.callback.setBackgroundImage(file.getAbsolutePath());
                            }
                            break;
                        // Code 25 hands the absolute path to startSketchEditor.
                        case 25:
                            this.parent.owner.startSketchEditor(file.getAbsolutePath());
                            break;
                        case 41:
                            if (this.parent.owner.callback != null) {
                                this.parent.owner.callback.setSubtitle(file.getAbsolutePath());
                            }
                            break;
                        default:
                            // Sends a one-element array with a file-scheme uri for the copy, using
                            // the parent's tech and transfer uri.
                            this.parent.owner.sendUris(this.parent.tech, this.parent.transferUri, new Uri[]{Uri.fromFile(file)});
                    }
                }
            }

            // The finish step is posted even when the result was ignored; it checks the flag again
            // to decide whether to hide the dialog.
            if (this.parent.owner.callback != null && this.parent.owner.callback.getActivity() != null) {
                this.parent.owner.callback.getActivity().runOnUiThread(new FinishStoreThreadRunnable(this));
            }
        }

    }

}
