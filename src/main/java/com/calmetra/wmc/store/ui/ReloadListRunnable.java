package com.calmetra.wmc.store.ui;

/**
 * Reloads the adapter when an item state is changed
 */
class ReloadListRunnable implements Runnable
{

    final StoreFragment fragment;

    ReloadListRunnable(StoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {

        // Do not update views if fragment is not visible
        if (fragment.isVisible())
            fragment.refreshList();
    }
}
