/*
 * Lazily creates a single shared MediaManagerImpl using double-checked locking over a volatile
 * field.
 */
package obfuscated;

public class MediaManagerProvider {

	private static volatile MediaManager instance = null;

	public static MediaManager getInstance() {

		if (instance == null) {
			synchronized (MediaManagerProvider.class) {

				if (instance == null) {
					instance = new MediaManagerImpl();
				}
			}
		}

		return instance;
	}
	
}
