package obfuscated;

/**
 * Listener of the result of a call request.
 */
public interface CallDialogListener {

    /**
     * @param callSuccess true if the call was made, false otherwise
     */
    void onMakeCallResult(boolean callSuccess);
}
