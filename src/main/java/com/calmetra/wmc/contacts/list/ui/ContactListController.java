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
     * Sets selected items on contact entities that
     * cannot be divided into distinct contact identifiers (phone numbers, email addresses) -
     * events, vcards (yes, technically vcards can contain more than one contact but we are
     * assuming just one), etc, and must match that identifier.
     *
     * @param uris URIs with the selected items to match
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
