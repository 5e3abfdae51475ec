/*
 * Runnable that copies the content at uri into app storage under fileName, then uses the stored
 * file according to the action code. If the copy yields no file, it posts the invalid-image toast
 * to the UI thread. Unlike StoreFileThreadRunnable and StoreFileWithFlagRunnable, it does not
 * check sizeWarningShown and posts no step to hide the progress dialog.
 */
package obfuscated;

import android.net.Uri;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.storage.StorageManager;

import java.io.File;

class StoreFileRunnable implements Runnable {

    final FileTransferController owner;
    final String fileName;
    final Uri uri;
    final int action;
    final ChatMessage.Tech tech;
    final URI transferUri;

    StoreFileRunnable(FileTransferController owner, String fileName, Uri uri, int action, ChatMessage.Tech tech, URI transferUri) {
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
            // Without an activity no copy is made and file stays null. That leads to the toast
            // branch, which also needs an activity, so nothing visible happens.
            if (this.owner.callback.getActivity() != null) {
                file = StorageManager.getInstance().copyToStorage(this.fileName, this.uri);
            }

            if (file == null) {
                // The view and activity are checked again after the copy, which may take a while,
                // before the toast is posted.
                if (this.owner.callback != null && this.owner.callback.getActivity() != null) {
                    this.owner.callback.getActivity().runOnUiThread(new InvalidImageToast(this));
                }
            } else {
                // 16 passes the path to setBackgroundImage, 25 sends it directly, and 41 passes it
                // to setSubtitle. Any other code sends it as one file uri with the stored
                // tech and uri.
                switch (this.action) {
                    case 16:
                        if (this.owner.callback != null) {
                            this.owner.callback.setBackgroundImage(file.getAbsolutePath());
                        }
                        break;
                    // Code 25 hands the absolute path to startSketchEditor rather than to
                    // sendUris.
                    case 25:
                        this.owner.startSketchEditor(file.getAbsolutePath());
                        break;
                    case 41:
                        if (this.owner.callback != null) {
                            this.owner.callback.setSubtitle(file.getAbsolutePath());
                        }
                        break;
                    default:
                        // Sends a one-element array holding a file-scheme uri for the stored copy,
                        // using the tech and transfer uri given at construction.
                        this.owner.sendUris(this.tech, this.transferUri, new Uri[]{Uri.fromFile(file)});
                }
            }
        }

    }

}
