package obfuscated;

/**
 * Decides whether calls may go over the current Wi-Fi network (VoWifi) and tells its listeners of
 * the Wi-Fi changes.
 */
public interface VoWifiService {

    /**
     * Checks the current network again, asking the user about a Wi-Fi network not known yet.
     */
    void onSessionRegistered();

    /**
     * @return {@code true} if the current Wi-Fi network is allowed for VoWifi.
     */
    boolean isEnabledForCurrentNetwork();

    /**
     * @return {@code true} if the device is connected to a Wi-Fi network.
     */
    boolean isWifiConnected();

    /**
     * @return {@code true} if VoWifi is in use on the current network.
     */
    boolean isActive();

    void addListener(VoWifiConnectionListener listener);

    void removeListener(VoWifiConnectionListener listener);

    /**
     * Tells the listeners that a known network was accepted or declined.
     */
    void notifyKnownWifiStateUpdate();

    /**
     * Asks the user whether the given network may be used for VoWifi.
     *
     * @param ssid The name of the network.
     */
    void showVoWifiDialog(String ssid);
}
