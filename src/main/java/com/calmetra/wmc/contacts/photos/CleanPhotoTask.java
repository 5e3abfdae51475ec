package com.calmetra.wmc.contacts.photos;

import com.calmetra.wmc.contacts.PrioritizedTask;

import obfuscated.ContactSelectListener;

/**
 * Represents a prioritized task for clean photo loading
 *
 */
public abstract class CleanPhotoTask extends PrioritizedTask {

    private long contactId;
    private ContactSelectListener callback;
    private boolean prioritize;

    /**
     * Create a new clean photo request
     *
     * @param callback   The callback to notify the caller when photo is loaded
     * @param contactId  The contact ID of the photo
     * @param prioritize Indicates if the load request is a priority one
     */
    public CleanPhotoTask(ContactSelectListener callback, long contactId, boolean prioritize) {
        super();
        this.callback = callback;
        this.contactId = contactId;
        this.prioritize = prioritize;
    }

    /**
     * Get the callback
     *
     * @return Photo callback
     */
    public ContactSelectListener getCallback() {
        return callback;
    }

    /**
     * If the request is a priority load
     *
     * @return True if the request is priority. False otherwise
     */
    @Override
    public boolean shouldRun() {
        // Returns the prioritize flag given at construction.
        return prioritize;
    }

    /**
     * Get the contact ID of this photo request
     *
     * @return Contact ID
     */
    public long getContactId() {
        return contactId;
    }

    /**
     * Returns the task's priority
     *
     * @return The task's priority
     */
    @Override
    protected TaskPriority getPriority() {
        // HIGH for prioritized requests, LOW for all others.
        return shouldRun() ? TaskPriority.HIGH : TaskPriority.LOW;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by XOR of its two halves. Contact id 5 gives 31 * 1 + 5
        // = 36.
        result = prime * result + (int) (contactId ^ (contactId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        CleanPhotoTask other = (CleanPhotoTask) obj;
        // Only class and contactId count. Two requests for one contact with different callbacks or
        // priority are equal.
        if (contactId != other.contactId) return false;
        return true;
    }

    @Override
    public String toString() {
        return "AndroidContactCleanPhotoTask [contactId=" + contactId + ", prioritize=" + prioritize + "]";
    }
}
