/*
 * Tracks whether VoWiFi is allowed on the current Wi-Fi network, using a saved whitelist that maps
 * an SSID to true (enabled) or false (declined); any entry at all means the network is known.
 * VoWifiManager creates one instance lazily, and the constructor subscribes it to connectivity
 * events. When a session registers, listeners hear of the state change, and if the connected
 * network has no entry the user is asked through a dialog, plus a notification while the app is in
 * the background. The dialog's accept and decline listeners write the whitelist and call back
 * notifyKnownWifiStateUpdate.
 */
package com.calmetra.wmc.vowifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.notifications.BasicNotification;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.VoWifiConnectionListener;
import obfuscated.VoWifiService;

public class VoWifiManagerImpl implements DeviceUtils.ConnectivityListener, VoWifiService {

    /**
     * Copy-on-write list, so the notify loops iterate a snapshot and a listener may register or
     * unregister during a callback without disturbing the loop.
     */
    private List<VoWifiConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public VoWifiManagerImpl() {
        DeviceUtils.subscribeConnectivityEvents(this);
    }

    @Override
    public void onSessionRegistered() {
        notifyConnectionChanging();
        // Prompts only for a connected network with a non-empty SSID that has no entry yet; an
        // entry of either true or false suppresses the prompt.
        if (!hasKnownNetwork() && isWifiConnected()) {
            handleNewNetwork(DeviceUtils.getWifiSsid());
        }
    }

    @Override
    public boolean isEnabledForCurrentNetwork() {
        // Absent networks count as disabled; e.g. a whitelist holding only Home mapped to true
        // gives true on Home and false on any other SSID.
        return AppPreferences.getVowifiWhitelist().containsKey(DeviceUtils.getWifiSsid())
                ? AppPreferences.getVowifiWhitelist().get(DeviceUtils.getWifiSsid())
                : false;
    }

    @Override
    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) COMLib.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True only when the platform reports Wi-Fi connected and the SSID helper returns a
        // non-empty name; connected with an empty SSID gives false.
        return !mWifi.isConnected() || TextUtils.isEmpty(DeviceUtils.getWifiSsid()) ? false : true;
    }

    @Override
    public boolean isActive() {
        // Active means the current network has an entry and that entry is true.
        return hasKnownNetwork() && isEnabledForCurrentNetwork();
    }

    @Override
    public void addListener(VoWifiConnectionListener listener) {
        ReportManagerAPI.debug("VoWifiManagerImpl", "subscribe | cb=" + listener);
        // Null and duplicate registrations are ignored, so registering twice still yields one
        // callback per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(VoWifiConnectionListener listener) {
        ReportManagerAPI.debug("VoWifiManagerImpl", "unsubscribe | cb=" + listener);
        // Removing a listener that was never added does nothing.
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void notifyKnownWifiStateUpdate() {
        for (VoWifiConnectionListener listener : listeners) {
            listener.onKnownWifiStateUpdate();
        }
    }

    @Override
    public void showVoWifiDialog(String namePreference) {
        // Only enqueues when DialogManager does not report a visible dialog for this tag and
        // network name; the tag is the same string given to setInputText below.
        if (!DialogManager.isVisibleWithTag("VoWifi confirmation", namePreference)) {
            // Both buttons carry the network name, so accept or decline writes that exact key to
            // the whitelist.
            DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                    DialogOptions.Priority.PRIORITY_MEDIUM)
                    .setInputText("VoWifi confirmation")
                    .setSubtitle(WmcApplication.getContext().getString(R.string.vowifi_knownnetworks_dialog_title))
                    .setFullscreen(true)
                    .setTitle(namePreference)
                    .setPositiveButton(WmcApplication.getContext().getString(R.string.vowifi_knownnetworks_dialog_message, namePreference))
                    .addButton(WmcApplication.getContext().getString(R.string.not_now), DialogButton.ButtonType.BUTTON_NEGATIVE, new KnownNetworkDeclineListener(this, namePreference))
                    .addButton(WmcApplication.getContext().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new KnownNetworkAcceptListener(this, namePreference))
                    .build();
            DialogManager.enqueue(options);
        }
    }

    private boolean hasKnownNetwork() {
        return AppPreferences.getVowifiWhitelist().containsKey(DeviceUtils.getWifiSsid());
    }

    private void handleNewNetwork(String networkSSID) {
        // With prompts turned off in preferences, a new network is left without an entry and is
        // checked again on the next session registration.
        if (AppPreferences.isVowifiNotificationsEnabled()) {
            // The notification is added only when the app is not in the foreground; the dialog is
            // enqueued in both cases.
            if (!AppUtils.isAppInForeground()) {
                showNotification(networkSSID);
            }
            showVoWifiDialog(networkSSID);
        }
    }

    private void showNotification(String name) {
        Intent intent = IntentCreator.CallIntents.createVoWifiDialogIntent(WmcApplication.getContext(), name);
        // The id is the hash of "notification_vowifi", the same id both dialog listeners cancel,
        // so answering the prompt clears this notification.
        BasicNotification notification = new BasicNotification("notification_vowifi".hashCode(),
                BaseNotification.NotificationType.NOTIFICATION_VOWIFI,
                BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                WmcApplication.getContext().getString(R.string.vowifi_knownnetworks_dialog_title),
                WmcApplication.getContext().getString(R.string.vowifi_knownnetworks_dialog_title),
                WmcApplication.getContext().getString(R.string.vowifi_knownnetworks_dialog_message, name),
                -1,
                intent,
                -1);
        StatusNotificationManager.showNotification(notification);
    }

    private void notifyConnectionChanging() {
        for (VoWifiConnectionListener listener : listeners) {
            listener.onConnectionStateChanged();
        }
    }

    private void notifyConnectionChanged() {
        for (VoWifiConnectionListener listener : listeners) {
            listener.onConnectionChanged();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected, boolean isDataConnection) {
        // Only a loss of connectivity is forwarded, as onConnectionChanged; gaining a connection
        // sends nothing from here, and the prompt logic runs only on session registration.
        if (!isConnected) {
            notifyConnectionChanged();
        }
    }
}
