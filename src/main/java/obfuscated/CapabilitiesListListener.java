/*
 * Capabilities listener that also receives whole lists of capabilities at once.
 */
package obfuscated;

import com.calmetra.wmc.capabilities.Capabilities;

import java.util.List;

public interface CapabilitiesListListener extends CapabilitiesListener {

    void onCapabilitiesListUpdated(List<Capabilities> list);
}
