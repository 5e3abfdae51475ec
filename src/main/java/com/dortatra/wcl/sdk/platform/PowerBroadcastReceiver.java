/*
 * Keeps a flag for whether external power is plugged in and forwards each change to
 * PlatformService.onPowerConnectedChanged. The constructor registers this receiver for power
 * connect and disconnect broadcasts. It then reads the starting state from the sticky
 * battery-changed intent returned by registering a null receiver.
 */
package com.dortatra.wcl.sdk.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

class PowerBroadcastReceiver extends BroadcastReceiver {

    private final PlatformService mService;
    private boolean mPowerConnected = false;

    PowerBroadcastReceiver(PlatformService service, Context context) {
        mService = service;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(this, filter);

        //Grab the current state of the power
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            int state = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // EXTRA_PLUGGED is 0 on battery, so any other value counts as connected; this includes
            // the -1 default when the extra is missing.
            mPowerConnected = state != 0;
        }
    }

    boolean isPowerConnected() {
         return mPowerConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every action other than POWER_CONNECTED, which here means POWER_DISCONNECTED, sets the
        // flag to false.
        mPowerConnected = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction());
        PlatformService.onPowerConnectedChanged(mPowerConnected);
    }
}
