package com.calmetra.wmc.contacts.list.ui;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage;

import java.util.Set;

/**
 * Controller for the contact list ui
 *
 */
public interface ContactListController {

    /**
     * Set the filter for the contact list.
     *
     * @param newFilter The filter
     */
    public void setFilter(final String newFilter);

    /**
     * Sets selected items on contact entities that have
     * one unique contact identifier (phone number, email address) and must match
     * that identifier.
     *
     * @param ids Unique ids
     */
    public void setSelectedIds(Set<Long> ids);

    /**
     * Returns number of selected items (equivalent to selected contacts
     * or selected ids)
     *
     * @return The selected items number
     */
    public int getSelectedCount();

    /**
     * Updates the list after the capabilities of some numbers changed, redrawing the contacts
     * that own any of them.
     *
     * @param uris URIs of the numbers whose capabilities changed
     */
    public void applyCapabilityChanges(Set<URI> uris);

    /**
     * Reloads ui data
     */
    public void refresh();

    /**
     * Makes sure no item remains selected
     */
    public void clearSelection();

    /**
     * Reloads the list so it shows the latest capabilities
     */
    public void refreshCapabilities();

    /**
     * Returns the current display mode
     */
    public ContactsListPage getDisplayMode();
}
