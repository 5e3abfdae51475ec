/*
 * Lazily creates one shared SettingsCache and returns it as a SettingsGateway.
 */
package obfuscated;

public class SettingsCacheHolder {

    private static volatile SettingsGateway instance = null;

    public static SettingsGateway getInstance() {
        if(instance == null) {
            // Second check inside the lock keeps two threads from each creating a cache.
            synchronized (SettingsCacheHolder.class) {
                if(instance == null) {
                    instance = new SettingsCache();
                }
            }
        }
        return instance;
    }

}
