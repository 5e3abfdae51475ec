package obfuscated;

/**
 * Listener used to notify when an objects operation has completed.
 */
public interface CompletionListener {

	/**
	 * Called when the operation is complete.
	 */
	void onComplete();
}
