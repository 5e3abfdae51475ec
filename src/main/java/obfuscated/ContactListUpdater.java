/*
 * Runnable that onFinished posts to the UI thread; it installs the built rows on the adapter, then
 * calls the adapter's listener, if one is set.
 */
package obfuscated;

import java.util.List;

class ContactListUpdater implements Runnable
{
    final CallsDialerContactsListAdapter adapter;
    /**
     * Row list assigned directly as the adapter's items.
     */
    final List entries;

    ContactListUpdater(CallsDialerContactsListAdapter adapter, List entries)
    {
        this.adapter = adapter;
        this.entries = entries;
    }

    @Override
    public void run()
    {
        // Assign the new items
        adapter.items = entries;
        
        // Notify listeners of list population
        if (adapter.listener != null) adapter.listener.onComplete();
    }
}
