package obfuscated;

/**
 * Callback used to notify about a reverse geocoded location
 *
 */
public interface AddressCallback {
    /**
     * address is null when the lookup was skipped or found no match.
     */
    void onAddressResolved(String address);
}
