package obfuscated;

/**
 * Action performed from a dialog
 */
public interface DialogAction {

    /**
     * Implementations receive only the fragment argument; TextDialogAction adds onText for input.
     */
    void onAction(android.support.v4.app.DialogFragment fragment);

}
