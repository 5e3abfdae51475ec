package obfuscated;

/**
 * A row of the VoWifi networks list: a known Wi-Fi network with whether VoWifi may use it, the
 * network the device is connected to, or the line telling there is no Wi-Fi.
 */
public class VoWifiNetworkItem {

    /**
     * Kind of row
     */
    public enum ItemType {
        SEPARATOR,
        CONNECTED_TO,
        NETWORK,
        OFFLINE
    }

    private final ItemType type;
    /**
     * Name of the network, or the text of the row
     */
    private final String title;
    /**
     * Whether VoWifi may use the network
     */
    private final boolean checked;

    public VoWifiNetworkItem(ItemType type, String title, boolean checked) {
        this.type = type;
        this.title = title;
        this.checked = checked;
    }

    public ItemType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}
