package obfuscated;

/**
 * Told of the changes of the Wi-Fi connection used for VoWifi calls.
 */
public interface VoWifiConnectionListener {

    /**
     * The device connected to, or disconnected from, a Wi-Fi network.
     */
    void onConnectionChanged();

    /**
     * The Wi-Fi connection started changing.
     */
    void onConnectionStateChanged();

    /**
     * A known network was accepted or declined for VoWifi.
     */
    void onKnownWifiStateUpdate();
}
