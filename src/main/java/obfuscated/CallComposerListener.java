package obfuscated;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;

/**
 * Listener of the incoming call composer data.
 */
public interface CallComposerListener {

    /**
     * New call composer data arrived from a peer.
     *
     * @param uri  the peer
     * @param data the call composer data
     */
    void onNewCallComposer(URI uri, CallComposerData data);
}
