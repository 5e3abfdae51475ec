package obfuscated;

import android.view.KeyEvent;

/**
 * Handles key events of a dialog
 */
public interface DialogKeyListener {
    /**
     * Receives the key code and event, plus the same fragment argument DialogAction gets.
     */
    boolean onKey(android.support.v4.app.DialogFragment fragment, int keyCode, KeyEvent event);
}
