/*
 * Uses the default background: it closes the dialog, deletes this contact's own file and reloads,
 * so loadBackground falls back to the default file or to null.
 */
package obfuscated;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.URI;

class RemoveBackgroundCallback implements DialogAction {
    final ChatBackgroundController controller;
    final URI uri;

    RemoveBackgroundCallback(ChatBackgroundController controller, URI uri) {
        this.controller = controller;
        this.uri = uri;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        controller.deleteBackground(uri);
        controller.loadBackground(uri);
    }

}
