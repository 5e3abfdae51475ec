/*
 * Forwards battery broadcasts to the charger listeners held in DeviceUtils, but only when the plug
 * state differs from the one stored in DeviceUtils.lastPluggedState, so updates that change only
 * the level are dropped.
 */
package com.calmetra.wmc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class ChargerEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Are we charging or discharging?
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // The stored state starts at -1, so the first broadcast carrying a plug value notifies; it
        // is updated before listeners run.
        if (plugged != DeviceUtils.lastPluggedState) {
            DeviceUtils.lastPluggedState = plugged;
            for (DeviceUtils.ChargerListener it : DeviceUtils.chargerListeners) {
                it.onChargerStateChanged(plugged);
            }
        }
    }
}
