package com.calmetra.wmc.store;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.TimerTask;

/**
 * Periodic request to refresh the state
 */
class PeriodicRequestTask extends TimerTask
{
    /**
     * Instance of the calling StoreManager
     */
    final StoreManagerImpl storeManager;

    /**
     * Create a period task to run the update periodically.
     * 
     * @param storeManager
     *            the calling manager
     */
    PeriodicRequestTask(StoreManagerImpl storeManager)
    {
        this.storeManager = storeManager;
    }

    @Override
    public void run()
    {
        ReportManagerAPI.debug("StoreManager", "Running the periodic request");
        // Runs on the Timer's own thread, not the caller's.
        storeManager.isAvailable();
    }
}
