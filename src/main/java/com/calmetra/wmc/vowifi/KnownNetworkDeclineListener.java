/*
 * Handles the decline button of the same prompt by storing false rather than removing the key. The
 * network therefore still counts as known (hasKnownNetwork), so onSessionRegistered does not
 * prompt for it again, while isEnabledForCurrentNetwork reports false.
 */
package com.calmetra.wmc.vowifi;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.Map;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class KnownNetworkDeclineListener implements DialogAction {

    final VoWifiManagerImpl manager;
    final String networkKey;

    KnownNetworkDeclineListener(VoWifiManagerImpl manager, String networkKey) {
        this.manager = manager;
        this.networkKey = networkKey;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        Map<String, Boolean> map = AppPreferences.getVowifiWhitelist();
        map.put(networkKey, false);
        AppPreferences.setVowifiWhitelist(map);
        manager.notifyKnownWifiStateUpdate();
        // Cancels the notification posted by VoWifiManagerImpl.showNotification, which uses the
        // same hashed id.
        StatusNotificationManager.cancelNotification("notification_vowifi".hashCode(), BaseNotification.NotificationType.NOTIFICATION_VOWIFI);
    }
}
