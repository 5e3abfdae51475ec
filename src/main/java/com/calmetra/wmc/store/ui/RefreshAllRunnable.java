package com.calmetra.wmc.store.ui;

/**
 * Runnable to refresh the action bar and the list
 */
class RefreshAllRunnable implements Runnable
{

    final StoreFragment fragment;

    RefreshAllRunnable(StoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {

        // Do not update views if fragment is not visible
        if (fragment.isVisible())
        {
            fragment.refreshActionBar();
            fragment.refreshList();
        }
    }
}
