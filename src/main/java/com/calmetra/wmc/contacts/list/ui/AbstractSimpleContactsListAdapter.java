/*
 * Provides the list-adapter base for flat contact lists whose rows are read by position from
 * listItems. Each row's view type is the ordinal of its ItemType, and the view-type count is the
 * length of a fixed seven-entry type array. shouldRefresh lets callers skip a redraw unless a
 * changed contact id shows in a visible plain CONTACT row.
 */
package com.calmetra.wmc.contacts.list.ui;

import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.list.entities.ContactListItem.ItemType;

import java.util.Set;

public abstract class AbstractSimpleContactsListAdapter extends AbstractContactListAdapter {

    private ItemType[] viewTypes = {
            ItemType.CONTACT,
            ItemType.CONTACT_SINGLE_NUMBER,
            ItemType.CONTACT_SINGLE_EMAIL,
            ItemType.SEPARATOR,
            ItemType.MY_PROFILE,
            ItemType.SEPARATOR_BLACKLIST,
            ItemType.BLACKLIST_CONTACT
    };

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    public AbstractSimpleContactsListAdapter(ContactsListFragment fragment) {
        super(fragment);
        logTag = "AbstractSimpleContactsListAdapter";
    }

    @Override
    protected boolean shouldRefresh(Set<Long> contacts) {
        if (listView == null) {
            return false;
        }
        final int first = listView.getFirstVisiblePosition();
        final int last = listView.getLastVisiblePosition();
        int position = first;
        while (position <= last) {
            // Stops as soon as the visible range runs past the end of the dataset.
            if (getCount() > position) {
                final ContactListItem entity = getEntity(position);
                // Single-number, single-email and blacklist rows are not checked, even when their
                // contact id is in the set.
                if (entity != null && entity.getType() == ItemType.CONTACT) {
                    final long contactId = ((ContactListContact) entity).getContactId();
                    if (contacts.contains(contactId)) {
                        return true;
                    }
                }
                position++;
            } else {
                break;
            }
        }
        return false;
    }

    public ContactListItem getEntity(int position) {
        // Out-of-range positions give null instead of throwing, e.g. size 3 and position 5.
        return listItems.size() > position ? listItems.get(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        ContactListItem item = getEntity(position);
        // A null item, e.g. one past the end, is reported as a CONTACT row.
        return item != null ? item.getType().ordinal() : viewTypes[0].ordinal();
    }
}
