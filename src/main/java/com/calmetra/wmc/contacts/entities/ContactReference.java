package com.calmetra.wmc.contacts.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a shallow contact information with enough data to
 * perform lookups with identifying information such as {@code id} and {@code lookupKey}.
 */
public class ContactReference{

    /**
     * Contact's contactId
     */
    private long id;

    /**
     * Look up key
     */
    private String lookupKey;

    /**
     * Contact's constructor
     *
     * @param id        the ID of the contact
     * @param lookupKey the lookup key assigned to the contact
     */
    public ContactReference(long id, String lookupKey) {
        // Neither value is checked, so a null lookupKey is stored as is.
        this.id = id;
        this.lookupKey = lookupKey;
    }

    /**
     * Contact's constructor
     *
     * @param jsonContact the Json version of the contact
     */
    public ContactReference(JSONObject jsonContact) throws JSONException {
        // Throws JSONException when "contactId" is absent; an absent "lookupKey" reads as null.
        readFromJson(jsonContact, this);
    }

    /**
     * Gets contact's ID
     *
     * @return contact's ID
     */
    public long getId() {
        return id;
    }

    /**
     * Set contact's ID
     *
     * @param id contact's ID to be set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Gets contact's lookup key
     *
     * @return contact's lookup key
     */
    public String getLookupKey() {
        return lookupKey;
    }

    /**
     * Set contact's lookup key
     *
     * @param lookupKey contact's lookup key
     */
    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ContactReference contact = (ContactReference) object;
        // Two contacts without lookup keys are considered equal when their IDs match, as the hash
        // code tells them apart by ID
        if (getLookupKey() == null && contact.getLookupKey() == null && getId() == contact.getId()
                || getLookupKey() != null
                && contact.getLookupKey() != null
                && getId() == contact.getId()
                && getLookupKey().equals(contact.getLookupKey())) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves. For id 5 this gives
        // 31 + 5 = 36, then 36 * 31 + 0 = 1116 when the key is null.
        int result = 31 + (int) (id ^ (id >>> 32));
        result = 31 * result + (lookupKey != null ? lookupKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only the id is shown; the lookup key is left out.
        return "Contact ID=" + id;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonContact = new JSONObject();
        // These key names must match the ones readFromJson reads.
        jsonContact.put("contactId", id);
        jsonContact.put("lookupKey", lookupKey);

        return jsonContact;
    }

    public void readFromJson(JSONObject jsonContact, ContactReference contact) throws JSONException {
        // Fills the contact passed in, not necessarily this one.
        contact.setId(jsonContact.getLong("contactId"));
        // A null lookup key is written without the key, so a missing key reads back as null.
        contact.setLookupKey(jsonContact.isNull("lookupKey") ? null : jsonContact.getString("lookupKey"));
    }
}
