/*
 * Listens for call-log changes and, on each one, flags pending calls under CallSyncManager's lock,
 * then starts synchronization unless CallSyncManager reports it is running on background.
 */
package com.dortatra.wcl.sdk.sync;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.dortatra.wcl.ReportManagerAPI;

public class CallLogObserver extends ContentObserver
{
    private static final String TAG = "CallLogObserver";

    public CallLogObserver()
    {
        // Change callbacks are delivered on the main thread's looper.
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange)
    {
        synchronized (CallSyncManager.sSyncLocker) {
            CallSyncManager.setHasPendingCalls(true);
        }

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "onCalls Change: hasPendingCalls; self: " + selfChange);

        if (!CallSyncManager.isRunningOnBackground()) {
            CallSyncManager.instance().startSynchronization();
        }
    }
}
