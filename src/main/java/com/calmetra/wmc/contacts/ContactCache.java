/*
 * Keeps contacts in memory by id, plus a reverse index from each phone number to the ids of the
 * contacts that list it, and serves searches, id lookups and lookups by international number.
 * Subclasses supply loadData and reloadData. register runs one of them at once if a configuration
 * already exists, and again on every configuration update: loadData the first time, reloadData
 * after that. updateContact keeps both maps in step, so every path that adds, moves or drops an id
 * also edits the phone index. Finish listeners are each called on a new thread.
 */
package com.calmetra.wmc.contacts;

import android.text.TextUtils;

import com.dortatra.wcl.Configuration;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.ContactMatcher;
import obfuscated.FinishListener;

public abstract class ContactCache implements ConfigurationCache.ConfigurationListener
{
    /**
     * requiresInit and initialized together decide isReady; subclasses must set them, since this
     * class never writes them.
     */
    protected boolean requiresInit = false;
    protected boolean initialized = false;
    protected boolean pending = false;
    protected boolean dirty = false;

    /**
     * Set by the first refresh, so later refreshes take the reloadData path instead of loadData.
     */
    private boolean started = false;

    protected Map<Long, Contact> contactsById = new ConcurrentHashMap<Long, Contact>();
    /**
     * An entry's key is never removed when its last id is removed, so a number can stay in the
     * index with an empty list.
     */
    protected Map<PhoneNumber, List<Long>> phoneIndex = new ConcurrentHashMap<PhoneNumber, List<Long>>();

    /**
     * Copy-on-write, so notifyListeners can iterate while other threads add or remove listeners.
     */
    private List<FinishListener> listeners = new CopyOnWriteArrayList<FinishListener>();

    /**
     * Without the configuration check, nothing would load until the next configuration update
     * arrived.
     */
    protected void register()
    {
        // Load data if the config has been received
        if (ConfigurationCache.INSTANCE.hasConfiguration())
            refresh();

        // Register for receiving config updates
        ConfigurationCache.INSTANCE.addListener(this);
    }

    /**
     * A null or empty query returns a copy of every contact. Otherwise ContactMatcher tests each
     * contact in turn, with false as its third option, so the cost grows with the number of
     * contacts.
     */
    public Set<Contact> search(final String query)
    {
        Set<Contact> contacts;

        if (!TextUtils.isEmpty(query))
        {
            contacts = new HashSet<Contact>();

            for (Contact item : contactsById.values())
            {
                if (ContactMatcher.matchWithOptions(item, query, false).isMatch())
                    contacts.add(item);
            }
        }
        else contacts = new HashSet<Contact>(contactsById.values());

        return contacts;
    }

    /**
     * Stores newContact in place of the contact under existingContactId, possibly under a
     * different id, and patches phoneIndex by comparing the two number lists. A null newContact,
     * or one with no numbers, takes the removal path instead.
     */
    public void updateContact(long existingContactId, Contact newContact)
    {
        Contact existing = contactsById.get(existingContactId);

        if (newContact != null && newContact.getPhoneNumberCount() != 0)
        {
            boolean idDifferent = existingContactId != newContact.getContactId();
            // Each number the old contact also holds is struck off, leaving only the numbers that
            // still need indexing. Example: old {A,B} and new {B,C} leaves added {C}, removes the
            // old id from A's list and keeps B's entry.
            List<PhoneNumber> added = new ArrayList<PhoneNumber>(newContact.getPhoneNumbers());

            // The old contact exists and diff phone numbers
            if (existing != null)
            {
                for (PhoneNumber item : existing.getPhoneNumbers())
                {
                    if (added.remove(item))
                    {
                        // A shared number keeps its entry but must point at the new id: the first
                        // matching slot is rewritten in place, or the new id is appended if the
                        // old one is absent.
                        if (idDifferent)
                        {
                            List<Long> ids = phoneIndex.get(item);
                            if (ids != null)
                            {
                                boolean found = false;
                                for (int x = 0; x < ids.size(); x++)
                                {
                                    if (ids.get(x) == existingContactId)
                                    {
                                        ids.set(x, newContact.getContactId());
                                        found = true;
                                        break;
                                    }
                                }

                                if (!found)
                                    ids.add(newContact.getContactId());
                            }
                            // The phone number did not exist before
                            // so add a new entry in phoneIndex
                            else
                            {
                                ids = new ArrayList<Long>();
                                ids.add(newContact.getContactId());
                                phoneIndex.put(item, ids);
                            }
                        }
                    }
                    // Remove the id from the phone numbers
                    else
                    {
                        // Number dropped by the contact: only the old id leaves its list; the key
                        // stays even if the list becomes empty.
                        List<Long> ids = phoneIndex.get(item);
                        if (ids != null)
                            ids.remove(existingContactId);
                    }
                }
            }
            // The old contact does not exist (i.e. its new)
            // but the index may have an id that now needs to be removed
            else
            {
                // With no stored contact its numbers are unknown, so every list is scanned for the
                // id.
                for (List<Long> ids : phoneIndex.values())
                    ids.remove(existingContactId);
            }

            // Looks through all the new phone numbers
            // and make sure they are in the index
            for (PhoneNumber item : added)
            {
                // Only numbers left in added reach this loop, so a number the old contact already
                // had is not appended again here.
                List<Long> ids = phoneIndex.get(item);

                if (ids != null)
                    ids.add(newContact.getContactId());
                else
                {
                    ids = new ArrayList<Long>();
                    ids.add(newContact.getContactId());
                    phoneIndex.put(item, ids);
                }
            }

            // Removing the old key before storing under the new id keeps the contact from being
            // reachable under both ids.
            if (idDifferent)
                contactsById.remove(existingContactId);

            contactsById.put(newContact.getContactId(), newContact);
        }
        // Remove the contact from the index
        else
        {
            // The existing reference fetched at the top still supplies the numbers to remove from
            // the index.
            contactsById.remove(existingContactId);

            // If the existing contact is available
            // look for each of its phone numbers in the index
            if (existing != null)
            {
                for (PhoneNumber item : existing.getPhoneNumbers())
                {
                    List<Long> ids = phoneIndex.get(item);

                    if (ids != null)
                        ids.remove(existingContactId);
                }
            }
            // Search all ids and remove this one
            else
            {
                for (List<Long> ids : phoneIndex.values())
                    ids.remove(existingContactId);
            }
        }
    }

    /**
     * Returns null for an id that is not stored.
     */
    public Contact getContact(long id)
    {
        Contact contact = null;

        if (contactsById.containsKey(id))
            contact = contactsById.get(id);

        return contact;
    }

    /**
     * Compares number with each key's international value using equals, so the caller must pass
     * exactly that form. Every entry is scanned, and ids whose contact is no longer stored are
     * skipped.
     */
    public Set<Contact> getContactsByNumber(String number)
    {
        Set<Contact> contacts = new HashSet<Contact>();

        for (Map.Entry<PhoneNumber, List<Long>> entry : phoneIndex.entrySet())
        {
            if (entry.getKey().getInternationalValue().equals(number))
            {
                for (Long id : entry.getValue())
                {
                    Contact contact = getContact(id);

                    if (contact != null)
                        contacts.add(contact);
                }
            }
        }

        return contacts;
    }

    /**
     * Returns the live key set of phoneIndex, not a copy, so it reflects later updates and can
     * include numbers whose id lists are empty.
     */
    public Set<PhoneNumber> getPhoneNumbers()
    {
        return phoneIndex.keySet();
    }

    /**
     * True when no initialisation is required or when it has completed.
     */
    public boolean isReady()
    {
        return !requiresInit || (requiresInit && initialized);
    }

    public void markDirty()
    {
        dirty = true;
    }

    /**
     * Null and repeated listeners are ignored. While the cache is not ready, the new listener is
     * also notified at once on its own thread.
     */
    public void addListener(FinishListener l)
    {
        if (l != null)
        {
            if (!listeners.contains(l))
                listeners.add(l);

            if (!isReady())
                notifyListener(l);
        }
    }

    public void removeListener(FinishListener l)
    {
        if (l != null && listeners.contains(l))
            listeners.remove(l);
    }

    /**
     * Each listener gets its own thread, so the calls run in parallel with each other and with the
     * caller, in no fixed order.
     */
    protected void notifyListeners()
    {
        for (FinishListener l : listeners)
            notifyListener(l);
    }

    private void notifyListener(FinishListener l)
    {
        new Thread(new ContactListenerTask(this, l)).start();
    }

    // ------------------------------------------ Interface

    @Override
    public void onConfigurationUpdated(Configuration config, boolean status)
    {
        // Update the data
        refresh();
    }

    // ------------------------------------------ Methods

    private void refresh()
    {
        // Already started; refresh data
        if (started)
            reloadData();
        // First started; initialize data
        else loadData();

        // Set only after the call returns, so if loadData throws, started stays false and the next
        // update retries loadData.
        started = true;
    }

    /**
     * Runs on the first refresh only.
     */
    protected abstract void loadData();
    /**
     * Runs on every refresh after the first.
     */
    protected abstract void reloadData();
}
