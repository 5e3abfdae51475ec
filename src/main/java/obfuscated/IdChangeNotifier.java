/*
 * Runnable posted by setSelectedIds that makes the adapter redraw all rows on the UI thread.
 */
package obfuscated;

class IdChangeNotifier implements Runnable
{
    final CallsDialerContactsListAdapter adapter;

    IdChangeNotifier(CallsDialerContactsListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        // Notify container change
        adapter.notifyDataSetChanged();
    }
}
