package obfuscated;

import com.calmetra.wmc.capabilities.CapabilityStates.CapabilityState;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.contacts.entities.IContactPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a capability together with its description, action state and contact points
 */
public class CapabilityEntry implements Comparable<CapabilityEntry> {

    private CapabilityState actionState;
    private List<IContactPoint> contactPoints;
    private String description;

    private ServiceFeature capability;
    /**
     * Starts empty. Each contact point holds at most one weight, and getTotalWeight sums these
     * weights.
     */
    private Map<IContactPoint, Long> pointWeights = new HashMap<>();
    private int priority;

    public CapabilityEntry(ServiceFeature capability, int priority, String description, CapabilityState actionState,
                           List<? extends IContactPoint> contactPoints) {
        super();
        this.capability = capability;
        this.priority = priority;
        this.description = description;
        this.actionState = actionState;
        // A null list becomes a new empty list. A non-null list is kept as the same reference, so
        // later changes to it show through getContactPoints.
        this.contactPoints = contactPoints == null ? new ArrayList<IContactPoint>() : (List<IContactPoint>) contactPoints;
    }

    /**
     * Get the capability.
     *
     * @return The capability.
     */
    public ServiceFeature getCapability() {
        return capability;
    }

    /**
     * Get the priority.
     *
     * @return The priority.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Get the description.
     *
     * @return The description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get the action state.
     *
     * @return The action state.
     */
    public CapabilityState getActionState() {
        return actionState;
    }

    /**
     * Get the contactPoints.
     *
     * @return The contactPoints.
     */
    public List<IContactPoint> getContactPoints() {
        return contactPoints;
    }

    /**
     * Returns 0 when no weights have been set.
     */
    public long getTotalWeight() {
        long weight = 0;
        for (Long w : pointWeights.values()) {
            weight += w;
        }
        return weight;
    }

    public Map<IContactPoint, Long> getPointWeights() {
        return pointWeights;
    }

    public void setPointWeight(IContactPoint contactPoint, long weight) {
        // Setting a weight again for the same point replaces the earlier value.
        pointWeights.put(contactPoint, weight);
    }

//region [ Ordering ]

    /**
     * Guarantees that ordering by capability will be kept
     *
     * @param capabilityEntry object to compare
     * @return The result of the comparison based on capability order index
     */
    public int compareByCapabilityOrder(CapabilityEntry capabilityEntry) {
        // Sorts ascending by supported index. For example, indexes 2 and 5 give -3, so the first
        // entry comes earlier.
        return this.getCapability().getSupportedIndex() - capabilityEntry.getCapability().getSupportedIndex();
    }

    /**
     * Default ordering when no sorting rules are applied
     */
    @Override
    public int compareTo(CapabilityEntry capabilityEntry) {
        return this.compareByCapabilityOrder(capabilityEntry);
    }

//endregion

//region [ Overriden methods ]

    @Override
    public String toString() {
        return "Feature: " + capability + "; " + "Description: " + description + "; " + "Action State: " + actionState + "; " + "Contact points: "
                + contactPoints;
    }

    /**
     * Hashes only the capability, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;

        int hash = 1;
        hash = prime * hash + ((capability == null) ? 0 : capability.hashCode());

        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CapabilityEntry other = (CapabilityEntry) obj;
        // Capabilities are compared by reference, and priority, description, state and points are
        // ignored.
        if (capability != other.capability)
            return false;
        return true;
    }

//endregion

}
