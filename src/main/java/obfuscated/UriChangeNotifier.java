/*
 * Runnable posted by applyCapabilityChanges that redraws all adapter rows so presence icons are
 * rebound.
 */
package obfuscated;

class UriChangeNotifier implements Runnable
{
    final CallsDialerContactsListAdapter adapter;

    UriChangeNotifier(CallsDialerContactsListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        //Notify container change
        adapter.notifyDataSetChanged();
    }
}
