package obfuscated;

/**
 * Listener used to notify when a String message is reached
 */
public interface MessageListener {

	/**
	 * Called onMessage
	 * 
	 * @param msg the String message
	 */
	void onMessage(String msg);
}
