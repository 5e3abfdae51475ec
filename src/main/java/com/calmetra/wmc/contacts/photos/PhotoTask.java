package com.calmetra.wmc.contacts.photos;

import com.calmetra.wmc.contacts.PrioritizedTask;

import obfuscated.IdListener;

/**
 * Represents a prioritized task for photo loading
 *
 */
public abstract class PhotoTask extends PrioritizedTask {

    private long contactId;
    private IdListener callback;
    private boolean prioritize;

    /**
     * Create a new photo request
     *
     * @param callback   The callback to notify the caller when photo is loaded
     * @param contactId  The contact ID of the photo
     * @param prioritize Indicates if the load request is a priority one
     */
    public PhotoTask(IdListener callback, long contactId, boolean prioritize) {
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
    public IdListener getCallback() {
        return callback;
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
     * If the request is a priority load
     *
     * @return True if the request is priority. False otherwise
     */
    @Override
    public boolean shouldRun() {
        // Returns the prioritize flag from the constructor, which loadPhoto reads to decide
        // whether to skip the request.
        return prioritize;
    }

    /**
     * Returns the task's priority
     *
     * @return The task's priority
     */
    @Override
    protected TaskPriority getPriority() {
        // Prioritized requests are HIGH and the rest are LOW.
        return shouldRun() ? TaskPriority.HIGH : TaskPriority.LOW;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // XOR of the id's upper and lower 32 bits, so ids differing only in the upper half still
        // hash apart. Id 7 hashes to 38.
        result = prime * result + (int) (contactId ^ (contactId >>> 32));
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
        PhotoTask other = (PhotoTask) obj;
        // Callback and priority are ignored, so requests for the same contact compare equal.
        if (contactId != other.contactId)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "AndroidContactPhotoTask [contactId=" + contactId + ", prioritize=" + prioritize + "]";
    }
}
