/*
 * Holds a set of label strings for a graph node together with its id. Equality and hashCode use
 * only the id, so two instances with the same id are equal whatever their labels. All instances
 * without an id (-1) are equal to one another.
 */
package obfuscated;

import java.util.HashSet;
import java.util.Set;

/**
 * Label Set for a graph node, with an optional numeric id.
 * </br>
 * <b>NOTE:</b> An id of -1 means no id is set.
 */
public class LabelSet {

    private long id = -1;
    private Set<String> labels;

    public LabelSet() {
        labels = new HashSet<String>();
    }

    public LabelSet(long id) {
        // Calls this() first, so the label set exists before the id is assigned.
        this();
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public Set<String> getLabels() {
        return labels;
    }

    public String[] getLabelArray() {
        String[] arrayFormat = new String[labels.size()];
        labels.toArray(arrayFormat);
        return arrayFormat;
    }

    public void addLabel(String label) {
        labels.add(label);
    }

    public boolean hasLabel(String label) {
        return labels.contains(label);
    }

    public int getLabelCount() {
        return labels.size();
    }

    public boolean hasLabels() {
        return !labels.isEmpty();
    }

    public boolean hasId() {
        return id != -1;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds both halves of the 64-bit id into the int hash, the same way Long.hashCode does.
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LabelSet other = (LabelSet) obj;
        if (id != other.id)
            return false;
        return true;
    }

}
