/*
 * Lazily creates one process-wide MuteManagerImpl with double-checked locking; the volatile field
 * lets the unlocked first check see a fully built instance.
 */
package obfuscated;

public class MuteManagerProvider {

    private static volatile MuteManager instance = null;

    public static MuteManager getInstance() {
        if (instance == null) {
            synchronized (MuteManagerProvider.class) {
                if (instance == null) {
                    instance = new MuteManagerImpl();
                }
            }
        }
        return instance;
    }
}
