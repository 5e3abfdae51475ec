package com.calmetra.wmc.store.ui;

/**
 * Runnable to refresh the restore button
 */
class RefreshRestoreRunnable implements Runnable
{

    final StoreFragment fragment;

    RefreshRestoreRunnable(StoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {

        // Do not update views if fragment is not visible
        if (fragment.isVisible())
            fragment.refreshRestoreButton();
    }
}
