/*
 * Handles key presses for a CustomDialogFragment. The first press of the Search key is consumed
 * and ignored. The first press of the Menu key goes to the key listener in the dialog's options,
 * or dismisses the dialog if there is none. Every other key returns false for default handling.
 */
package obfuscated;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener for the custom dialog.
 */
class CustomDialogKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Custom dialog reference
     */
    final CustomDialogFragment dialog;

    CustomDialogKeyListener(CustomDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH && keyEvent.getRepeatCount() == 0) {
            // Ignore the Search key
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU && keyEvent.getRepeatCount() == 0) {
            // Custom behaviour
            if (dialog.params.getKeyListener() != null) {
                // The fragment, not the DialogInterface, is handed to the options' listener.
                return dialog.params.getKeyListener().onKey(dialog, keyCode, keyEvent);
            } else {
                dialogInterface.dismiss();
                return true;
            }
        }

        return false;
    }
}
