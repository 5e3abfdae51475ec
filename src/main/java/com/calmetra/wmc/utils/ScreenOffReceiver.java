/*
 * Relays each screen-off broadcast to every listener in DeviceUtils.screenOffListeners, logging
 * the intent first; no state is kept between broadcasts.
 */
package com.calmetra.wmc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;

final class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReportManagerAPI.debug("DeviceUtils", "onReceive: " + ToStringHelper.toIntentString(intent));
        for (DeviceUtils.ScreenOffListener it : DeviceUtils.screenOffListeners) {
            it.onScreenOff();
        }
    }
}
