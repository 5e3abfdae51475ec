package obfuscated;

/**
 * Holds an instance of the {@link DebugToolsApi}.
 */
public class DebugToolsManagerProvider {

    /** Lazily created; volatile for double-checked locking. */
    private static volatile DebugToolsApi instance;

    /**
     * The first call creates a DebugToolsManager; the second check inside the lock stops racing
     * threads from each creating one.
     */
    public static DebugToolsApi getInstance() {
        if (instance == null) {
            synchronized (DebugToolsManagerProvider.class) {
                if (instance == null) {
                    instance = new DebugToolsManager();
                }
            }
        }
        return instance;
    }
}
