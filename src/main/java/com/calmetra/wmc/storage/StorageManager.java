/*
 * Lazily creates one shared StorageService. As a broadcast receiver, on each storage state change
 * it refreshes that service and passes the broadcast action to setDownloadPath.
 */
package com.calmetra.wmc.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * This class it's the responsible for manage the access to device storage
 */

public class StorageManager extends BroadcastReceiver {

    /**
     * StorageService instance
     */
    private static volatile StorageService instance = null;

    /**
     * Get the storage service instance
     *
     * @return StorageService instance
     */
    public static StorageService getInstance() {
        if (instance == null) {
            synchronized (StorageManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance. volatile lets other threads see the
                // finished instance.
                if (instance == null) {
                    instance = new StorageManagerImpl();
                }
            }
        }

        return instance;
    }
    private static final String TAG = "StorageManager";


    @Override
    public void onReceive(Context context, Intent intent) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Storage state changed " + intent);

        // A newly created instance is not refreshed; only one that already existed gets refresh().
        if (instance == null) {
            getInstance();
        } else {
            getInstance().refresh();
        }

        getInstance().setDownloadPath(intent.getAction());
    }

}
