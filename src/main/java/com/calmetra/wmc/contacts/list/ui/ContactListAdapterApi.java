/*
 * Declares what a contact list adapter offers beyond Android's ListAdapter: loading contacts, text
 * filtering, id selection, capability updates for URIs and a completion callback.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.widget.ListAdapter;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.entities.Contact;

import java.util.List;
import java.util.Set;

import obfuscated.CompleteListener;

public interface ContactListAdapterApi extends ListAdapter {

    public void setFilter(String textToFilter);

    public void setContacts(List<Contact> contacts);

    public void applyCapabilityChanges(Set<URI> uris);

    public void setCallback(CompleteListener callback);

    public boolean isLoading();

    public int getSelectedCount();

    public void setSelectedIds(Set<Long> selectedIds);

    public String getFilterText();

    public boolean hasFilterText();

    /**
     * ListAdapter has no notifyDataSetChanged, so it is declared here to let holders of this
     * interface request a redraw.
     */
    public void notifyDataSetChanged();
}
