/*
 * Handles the accept button of the network prompt built in VoWifiManagerImpl.showVoWifiDialog. It
 * closes the dialog, stores true for the network key in the saved whitelist map, tells the
 * manager's listeners that the known-network state changed, and cancels the matching status
 * notification.
 */
package com.calmetra.wmc.vowifi;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.Map;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class KnownNetworkAcceptListener implements DialogAction {

    final VoWifiManagerImpl manager;
    final String networkKey;

    KnownNetworkAcceptListener(VoWifiManagerImpl manager, String networkKey) {
        this.manager = manager;
        this.networkKey = networkKey;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        Map<String, Boolean> map = AppPreferences.getVowifiWhitelist();
        map.put(networkKey, true);
        AppPreferences.setVowifiWhitelist(map);
        manager.notifyKnownWifiStateUpdate();
        // The id is the hash of the same string that VoWifiManagerImpl.showNotification uses, so
        // accepting clears that notification.
        StatusNotificationManager.cancelNotification("notification_vowifi".hashCode(), BaseNotification.NotificationType.NOTIFICATION_VOWIFI);
    }
}
