package com.calmetra.wmc.store;

import obfuscated.BillingHelper;
import obfuscated.IabResult;

/**
 * Listener triggered when the billing refresh finishes
 */
class StoreRefreshListener implements BillingHelper.OnRefreshFinishedListener
{
    /**
     * Instance of the calling StoreManager
     */
    final StoreManagerImpl storeManager;

    /**
     * Create a listener for the refresh
     * 
     * @param storeManager
     *            the calling manager
     */
    StoreRefreshListener(StoreManagerImpl storeManager)
    {
        this.storeManager = storeManager;
    }

    @Override
    public void onRefreshFinished(IabResult result)
    {
        // The refresh result is not inspected. Success and failure both lead to the same
        // isAvailable call.
        storeManager.isAvailable();
    }
}
