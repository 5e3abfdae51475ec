package obfuscated;

/**
 * Listener used to notify when an operation has finished
 */
public interface ResultListener {

    /**
     * Called when the operation is complete.
     * 
     * @param success true if the result was a success and false if not a success.
     */
    void onResult(boolean success);
}
