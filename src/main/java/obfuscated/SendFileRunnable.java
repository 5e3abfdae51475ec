/*
 * Runnable that carries a file list, timestamp, uri and tech. If the controller's view and
 * activity are still present and the activity is not finishing, it passes them to
 * SendFileUiRunnable on the UI thread. Otherwise the files are dropped without any call on the
 * controller.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;

import java.util.List;

class SendFileRunnable implements Runnable {

    final FileTransferController owner;
    final List files;
    final long timestamp;
    final URI uri;
    final ChatMessage.Tech tech;

    SendFileRunnable(FileTransferController owner, List files, long timestamp, URI uri, ChatMessage.Tech tech) {
        super();
        this.owner = owner;
        this.files = files;
        this.timestamp = timestamp;
        this.uri = uri;
        this.tech = tech;
    }

    @Override
    public void run() {
        if (this.owner.callback != null && this.owner.callback.getActivity() != null && !this.owner.callback.getActivity().isFinishing()) {
            this.owner.callback.getActivity().runOnUiThread(new SendFileUiRunnable(this));
        }
    }

}
