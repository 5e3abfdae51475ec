package obfuscated;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;

/**
 * Listener of the delivery of the call composer data sent to a peer.
 */
public interface CallEventObserver {

    /**
     * The call composer data was delivered.
     *
     * @param uri  the peer
     * @param data the call composer data
     */
    void onDeliveryUpdate(URI uri, CallComposerData data);
}
