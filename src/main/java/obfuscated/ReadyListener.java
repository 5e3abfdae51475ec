package obfuscated;

/**
 * Listener used to notify when work has finished.
 */
public interface ReadyListener {

	/**
	 * Called when the work is finished.
	 */
	void onFinished();
}
