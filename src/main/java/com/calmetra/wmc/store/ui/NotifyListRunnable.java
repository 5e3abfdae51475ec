package com.calmetra.wmc.store.ui;

/**
 * Reloads the adapter when a message is received
 */
class NotifyListRunnable implements Runnable
{

    final StoreFragment fragment;

    NotifyListRunnable(StoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {

        // Do not update views if fragment is not visible
        if (fragment.isVisible())
            fragment.listAdapter.notifyDataSetChanged();
    }

}
