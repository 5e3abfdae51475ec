/*
 * Callback for one updated Capabilities value at a time.
 */
package obfuscated;

import com.calmetra.wmc.capabilities.Capabilities;

public interface CapabilitiesListener {

    void onCapabilitiesUpdated(Capabilities capabilities);
}
