package com.dortatra.wcl.api.mnomessage;

import com.dortatra.wcl.URI;

import java.util.HashMap;
import java.util.List;

/**
 * Static entry points for sending MNO messages. The overloads without a silent flag always send
 * non-silently.
 */
public class MNOMessageAPI {

    /**
     * Return the remaining number of MNO messages that can be sent
     */
    public static native int getRemainingMessageCount();

    /**
     * Sends a message to the peer identified by URI.
     *
     * @param callback The user of this method can pass a MNOMessageCallback if they choose to
     *                 get any events on this send.
     * @param peerURI  The peerURI of the request destination.
     * @param message  Message to send to peer.
     * @param silent   Whether this message should be silently sent
     */
    public static native void sendMessagePeer(final MNOMessageCallback callback, final URI peerURI, final String message, final boolean silent);

    /**
     * Sends a message to a list of peers identified by URI.
     *
     * @param callback     The user of this method can pass a MNOMessageCallback if they choose to
     *                     get any events on this send.
     * @param peerURIArray A list of peer URI of the request destination.
     * @param message      Message to send to peers.
     * @param silent       Whether this message should be silently sent
     */
    public static native void sendMessagePeers(final MNOMessageCallback callback, final List<URI> peerURIArray, final String message, final boolean silent);

    /**
     * Sends a message to the peer identified by URI.
     *
     * @param callback The user of this method can pass a MNOMessageCallback if they choose to
     *                 get any events on this send.
     * @param peerURI  The peerURI of the request destination.
     * @param message  Message to send to peer.
     */
    public static void sendMessagePeer(final MNOMessageCallback callback, final URI peerURI, final String message) {
        // The silent flag defaults to false, so this overload behaves like the four-argument form
        // with a normal send.
        sendMessagePeer(callback, peerURI, message, false);
    }

    /**
     * Sends a message to a list of peers identified by URI.
     *
     * @param callback     The user of this method can pass a MNOMessageCallback if they choose to
     *                     get any events on this send.
     * @param peerURIArray A list of peer URI of the request destination.
     * @param message      Message to send to peers.
     */
    public static void sendMessagePeers(final MNOMessageCallback callback, final List<URI> peerURIArray, final String message) {
        // Same default as the single-peer overload: the message to every listed peer is sent with
        // silent set to false.
        sendMessagePeers(callback, peerURIArray, message, false);
    }

    /**
     * Receives one map per send, keyed by peer URI, with a Boolean result for each peer.
     */
    public interface MNOMessageCallback {
        void onMessageProcessed(HashMap<URI, Boolean> sentPayload);
    }
}
