package com.calmetra.wmc.store.ui;

/**
 * Updates the restore button and the list after a restore result
 */
class RefreshListRunnable implements Runnable
{

    final StoreFragment fragment;

    RefreshListRunnable(StoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {

        // Do not update views if fragment is not visible
        if (fragment.isVisible())
        {
            fragment.refreshRestoreButton();
            fragment.refreshList();
        }
    }

}
