package obfuscated;

/**
 * Listener used to notify when a State has changed on a package
 */
public interface PackageStateListener {

	/**
	 * Called onStateChanged
	 * 
	 * @param pId the pack id
	 * @param state the state
	 */
	void onStateChanged(String pId, BasePackage.PackageState state);
}
