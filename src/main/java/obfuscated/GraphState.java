package obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * Contact label graph representation, it contains
 * the various maps relating to a contact label graph.
 */
public class GraphState {
    /**
     * Label sets keyed by contact id
     */
    public LabelSetMap labelsByContact;
    /**
     * Contact sets keyed by label
     */
    public LabelSetMap contactsByLabel;
    /**
     * Linked contact map
     */
    public ContactLinkMap contactLinks;
    /**
     * Map relating contact ids to other contact ids
     */
    public Map<Long, Long> idMap;

    /**
     * All four maps start empty and are never null after construction.
     */
    public GraphState() {
        labelsByContact = new LabelSetMap();
        contactsByLabel = new LabelSetMap();
        contactLinks = new ContactLinkMap();
        idMap = new HashMap<Long, Long>();
    }
}
