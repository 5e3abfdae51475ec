/*
 * Lazily builds one shared RingtoneManagerImpl with double-checked locking and exposes it only
 * through the RingtoneSettings interface.
 */
package obfuscated;

public class RingtoneManagerProvider {

	private static volatile RingtoneSettings instance = null;

	public static RingtoneSettings getInstance() {

		if (instance == null) {
			synchronized (RingtoneManagerProvider.class) {

				if (instance == null) {
					instance = new RingtoneManagerImpl();
				}
			}
		}

		return instance;
	}
}
