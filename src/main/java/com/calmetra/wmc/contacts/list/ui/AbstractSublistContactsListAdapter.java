package com.calmetra.wmc.contacts.list.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.list.entities.ContactListItemRef;
import com.calmetra.wmc.contacts.list.entities.ContactListItemSetRef;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import obfuscated.CompleteListener;

/**
 * List adapter implementation that uses a lookup table of separator references
 * and sub-list references over the list of items.
 *
 */
public abstract class AbstractSublistContactsListAdapter extends AbstractContactListAdapter {

    /**
     * List of items including lookup table references
     */
    protected List<ContactListItem> items;

    /**
     * Constructor.
     *
     * @param fragment The list fragment using this adapter.
     */
    public AbstractSublistContactsListAdapter(ContactsListFragment fragment) {
        // The adapter starts with an empty lookup table, so getCount is 0 and getEntityAt returns
        // null until the first rebuild.
        super(fragment);
        logTag = "AbstractSublistContactsListAdapter";
        items = new ArrayList<>();
    }

    @Override
    public void setCallback(CompleteListener callback) {
        // Wraps the caller's listener so the lookup table is rebuilt before that listener runs. A
        // null callback is accepted and simply skipped by the wrapper.
        super.setCallback(new ChainedRefreshCallback(this, callback));
    }

    public ContactListItem getEntityAt(int position) {
        // A position at or past the end gives null instead of throwing. Negative positions are not
        // guarded.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getEntityAt(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ContactListItem item = getEntityAt(position);
        // A missing item reports the CONTACT type, so the result stays within getViewTypeCount.
        return item != null ? item.getType().ordinal() : ContactListItem.ItemType.CONTACT.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ItemType constant, matching the ordinals returned by getItemViewType.
        return ContactListItem.ItemType.values().length;
    }

    @Override
    public void notifyDataSetChanged() {
        // The table is rebuilt before the base class notifies observers, so getCount and getItem
        // already reflect listItems.
        generateLookupTable();
        super.notifyDataSetChanged();
    }

    /**
     * Generates a lookup table from the current items list.
     */
    protected void generateLookupTable() {
        // Rebuilds items from listItems. Each separator gets a ContactListItemRef, and the items
        // up to the next separator become one ContactListItemSetRef (start inclusive, end
        // exclusive). Example: types [S, C, C, S, C] give Ref(0), SetRef(1,3), Ref(3),
        // SetRef(4,5). Items before the first separator get no reference, a list without
        // separators yields an empty table, and a trailing separator yields a set with start equal
        // to end.
        long startTime = System.currentTimeMillis();
        List<ContactListItem> lookupTable = new ArrayList<>();
        int separatorIndex = -1;
        for (int ii = 0; ii < listItems.size(); ii++) {
            if (listItems.get(ii).getType() == ContactListItem.ItemType.SEPARATOR) {
                if (separatorIndex != -1) {
                    lookupTable.add(new ContactListItemSetRef(separatorIndex, ii));
                }
                // Add a reference to the separator
                lookupTable.add(new ContactListItemRef(ii));
                // The next set of items starts after this separator
                separatorIndex = listItems.size() > ii ? (ii + 1) : ii;
            }
        }

        // Add a sublist reference for the last set of items
        if (separatorIndex != -1) {
            lookupTable.add(new ContactListItemSetRef(separatorIndex,
                    listItems.size()));
        }

        // items is replaced rather than changed in place, so the previous list is never modified.
        items = new ArrayList<>(lookupTable);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "generateLookupTable: Lookup tablet generated in " +
                (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Returns whether the adapter data should be updated or not.
     * The adapter must be updated if any of the contacts related to the
     * objects in changed is the being displayed in the list.
     *
     * @param changed A list of contact ids that were changed.
     * @return <code>true</code> if the list should be updated,
     * <code>false</code> otherwise.
     */
    @Override
    protected boolean shouldRefresh(Set<Long> changed) {
        /*
         * Get the first and last visible elements in the list view since those
         * are the ones that will affect the user.
         */
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        ContactListItem item;

        // Only visible rows are checked. A set reference counts as changed when any contact in its
        // range of listItems is in changed, even if only part of that range is on screen.
        // Separator references are skipped.
        for (int ii = firstVisiblePosition; ii <= lastVisiblePosition; ii++) {
            // Visible positions can run past the end of the table after it shrinks.
            if (getCount() > ii) {
                item = getEntityAt(ii);
                if (item != null && item.getType() == ContactListItem.ItemType.ITEM_SET_REF) {
                    // Check the items in the set
                    ContactListItemSetRef ref = (ContactListItemSetRef) item;
                    int start = ref.getStartIndex();
                    int end = ref.getEndIndex();
                    for (int jj = start; jj < end; jj++) {
                        item = listItems.get(jj);
                        // Non-contact entries in the range are skipped before the cast.
                        if (item.getType() == ContactListItem.ItemType.CONTACT &&
                                changed.contains(((ContactListContact) item).getContactId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
