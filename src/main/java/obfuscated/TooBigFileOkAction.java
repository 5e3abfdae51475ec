/*
 * Closes the dialog, then asks the owning controller to start the next file transfer with the
 * stored tech and uri, passing -1 as the middle argument.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;

class TooBigFileOkAction implements DialogAction {

    final FileTransferController owner;
    final ChatMessage.Tech tech;
    final URI uri;

    TooBigFileOkAction(FileTransferController owner, ChatMessage.Tech tech, URI uri) {
        super();
        this.owner = owner;
        this.tech = tech;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        this.owner.startNextFileTransfer(this.tech, -1, this.uri);
    }

}
