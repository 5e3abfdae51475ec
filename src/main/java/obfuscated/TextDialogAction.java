package obfuscated;

/**
 * Dialog action that offers a text input
 */
public interface TextDialogAction extends DialogAction {

    /**
     * Invoked with the text of the dialog input
     *
     * @param answer The data from the text input
     */
    public void onText(String answer);
}
