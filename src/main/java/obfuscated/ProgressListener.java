package obfuscated;

/**
 * Listener used to report the progress of an operation.
 */
public interface ProgressListener {

    /**
     * Used to indicate an operation's current progress.
     * 
     * @param id The id of the item in progress.
     * @param progress The current progress.
     */
    void onProgress(String id, int progress);
}
