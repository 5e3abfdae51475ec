/*
 * Treats the menu key as a cancel for the background options dialog: it removes the dialog, clears
 * the busy flag and reloads the stored background, while other keys go back to the dialog.
 */
package obfuscated;

import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.dortatra.wcl.URI;

class BackgroundDialogKeyListener implements DialogKeyListener {
    final ChatBackgroundController controller;
    final URI uri;

    BackgroundDialogKeyListener(ChatBackgroundController controller, URI uri) {
        this.controller = controller;
        this.uri = uri;
    }

    @Override
    public boolean onKey(DialogFragment dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        // The menu key-down is consumed as well, so only the release acts and one press closes the
        // dialog once.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }
        DialogManager.removeDialog(dialog);
        controller.isUpdating = false;
        controller.loadBackground(uri);
        return true;
    }

}
