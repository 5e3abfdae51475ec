package obfuscated;

/**
 * A callback used by objects to notify when the object is about to load their
 * assets or has finished loading them.
 */
public interface LoadStateListener {
    
	/**
	 * Call to notify loading has been cancelled.
	 */
    void onCancelled();
	
	/**
	 * Call to notify loading has been succeed.
	 */
    void onSuccess();
    
    /**
     * Call to notify loading has been failed.
     */
    void onFailure();
}
