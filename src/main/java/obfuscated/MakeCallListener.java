package obfuscated;

/**
 * Listener of the result of a call request.
 */
public interface MakeCallListener {

    /**
     * @param callSuccess true if the call was made, false otherwise
     */
    void onMakeCallResult(boolean callSuccess);
}
