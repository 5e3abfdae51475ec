/*
 * Turns each connectivity broadcast into a connected/reconnecting pair, logs it along with the
 * current listener count, and passes it to each listener in DeviceUtils.connectivityListeners.
 */
package com.calmetra.wmc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dortatra.wcl.ReportManagerAPI;

final class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing no-connectivity extra counts as connected.
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        boolean connected = !noConnectivity;
        // Reconnecting is true whenever the broadcast carries other-network info, whatever the
        // connected flag says.
        boolean reconnecting = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO) != null;
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "DeviceUtils", "Connectivity status changed. connected=" +
                connected + "; reconnecting=" + reconnecting);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "DeviceUtils", "sConnectivityListeners=" +
                DeviceUtils.connectivityListeners.size());
        // The list is copy-on-write, so a listener that unsubscribes during its callback does not
        // disturb this loop.
        for (DeviceUtils.ConnectivityListener it : DeviceUtils.connectivityListeners) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "DeviceUtils", "listener=" + it);
            it.onConnectivityChanged(connected, reconnecting);
        }
    }
}
