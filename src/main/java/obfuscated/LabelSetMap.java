package obfuscated;

import java.util.HashSet;
import java.util.Set;

/**
 * Map for LabelSet object storage keyed by id.
 */
public class LabelSetMap extends LongKeyMap<LabelSet> {
    /**
     * Add an empty LabelSet for a key, if it has not been added.
     */
    public void ensureEntry(long key) {
        if (this.get(key) == null)
            this.add(key, new LabelSet(key));
    }

    /**
     * The id is used only when the entry is created. An existing entry keeps its original id and
     * only gains the label.
     */
    public void addLabelWithId(long key, long id, String label) {
        if (this.get(key) == null)
            this.add(key, new LabelSet(id));
        this.get(key).addLabel(label);
    }

    public void addLabel(long key, String label) {
        if (this.get(key) == null)
            this.add(key, new LabelSet(key));
        this.get(key).addLabel(label);
    }

    public Set<String> getLabels(long key) {
        // A missing key yields a fresh empty set that is not stored, so adding to it does not
        // change the map.
        return this.get(key) != null ? this.get(key).getLabels() : new HashSet<String>();
    }

    public boolean hasEntry(long key) {
        return this.get(key) != null;
    }

    public boolean isEmpty() {
        return this.size() == 0;
    }
}
