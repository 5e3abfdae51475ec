package obfuscated;

/**
 * Handles {@code MuteNotification} entries.
 */
public interface MuteManager {

    /**
     * Adds a new MuteNotification to the list or updates an existing one.
     *
     * @param mute The {@link MuteNotification} to be added or updated.
     */
    void addOrUpdate(MuteNotification mute);

    /**
     * Verifies if the mute notification is active and this peer is muted.
     *
     * @param peer the peer.
     * @return {@code true} if this peer is currently muted.
     */
    boolean isMuted(String peer);

    /**
     * Removes the MuteNotification associated with the peer
     *
     * @param peer the peer.
     * @return {@code true} if this peer is associated with a mute notification and it's to be remove.
     */
    boolean remove(String peer);
}
