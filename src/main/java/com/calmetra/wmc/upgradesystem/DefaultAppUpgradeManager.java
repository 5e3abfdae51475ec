/*
 * Drives the upgrade flow. It receives upgrade messages from EUCR system requests and
 * configuration updates, stores them as UpgradeInfo, and tells the user with a status bar
 * notification in the background or a dialog in the foreground. During any call the notice is held
 * back by a pending flag and retried two seconds after a call event. Mandatory upgrades turn the
 * master switch off, and refreshUpgradeState turns it back on and clears the stored upgrade once
 * nothing is left to notify. The dialog buttons and delayed tasks call back into this instance and
 * read its upgradeInfo field.
 */
package com.calmetra.wmc.upgradesystem;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.eucr.EUCRAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.BasicNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import obfuscated.CallStateListener;
import obfuscated.CallInfo;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

public class DefaultAppUpgradeManager implements EUCRAPI.SystemRequestCallback, CallEventManager.CallEventListener, ConfigurationCache.ConfigurationListener, UpgradeManager, CallStateListener
{
    /**
     * Package-visible so the dialog click listeners can mark and save it; replaced wholesale on
     * each received message.
     */
    AppUpgradeManager.UpgradeInfo upgradeInfo;
    /**
     * Set when a notice is requested during a call; the next call event consumes it and posts a
     * retry.
     */
    private boolean pendingNotification;

    /**
     * The stored upgrade JSON is loaded here, so a dismissed or mandatory state from an earlier
     * run still applies.
     */
    public DefaultAppUpgradeManager()
    {
        // Initialize values and register listeners
        CallsManager.getInstance().subscribeCallStateOngoing(this);
        CallEventManager.getInstance().addCallStateListener(this);

        EUCRAPI.subscribeSystemRequest(this, "urn:wit:rcs:upgrade-info");
        ConfigurationCache.INSTANCE.addListener(this);

        // Read saved upgrade data
        upgradeInfo = new AppUpgradeManager.UpgradeInfo(AppPreferences.getAppUpgradeJson());
    }

    /**
     * Cancels the upgrade notification and either resets the upgrade state, when there is nothing
     * to notify, or locks the application on a mandatory upgrade.
     */
    @Override
    public void refreshUpgradeState()
    {
        if (upgradeInfo != null)
        {
            // The old notification is removed first, whichever branch follows.
            cancelUpgradeNotification();

            // Reset state when there is nothing to notify
            if (!upgradeInfo.shouldNotify())
            {
                ReportManagerAPI.debug("AppUpgradeManager", "Resetting app upgrade logic");

                // Unlock app if locked
                if (AppPreferences.isAppUpgradeLocked())
                {
                    // The master switch is turned back on only when a lock was recorded; passing
                    // true enables it.
                    setAppLocked(true);
                }

                AppPreferences.clearAppUpgrade();
            }
            // Always stop app on mandatory update
            else if (upgradeInfo.isMandatory())
            {
                // Passing false turns the master switch off, so a mandatory upgrade is enforced
                // again on each refresh.
                setAppLocked(false);
            }
        }
    }

    /**
     * state is written straight to the master switch: true turns it on (logged as unlocking) and
     * false turns it off. The lock flag is recorded only when turning off with RCSe enabled, and
     * refreshUpgradeState re-enables the switch only when that flag is set.
     */
    private void setAppLocked(boolean state)
    {
        ReportManagerAPI.debug("AppUpgradeManager", state ? "Unlocking" : "Locking application.");

        if (AppPreferences.isRcseEnabled() && !state)
        {
            AppPreferences.setAppUpgradeLocked(true);
        }

        AppPreferences.setMasterSwitchEnabled(state);
    }

    /**
     * Called when app upgrade information is received
     */
    public void onUpgradeInfoReceived(String data)
    {
        ReportManagerAPI.debug("AppUpgradeManager", "Received new EUCR. Data= " + data);

        // The new info replaces the old one and is persisted before any notice, even when empty
        // data makes it invalid.
        upgradeInfo = new AppUpgradeManager.UpgradeInfo(data);
        upgradeInfo.save();

        // Stores the running version code, so the version check in shouldNotify passes until the
        // saved version code exceeds it.
        AppPreferences.setAppUpgradeVersion(AppUtils.getVersionCode());
        scheduleNotification();
    }

    /**
     * Schedule a notification for the user to see
     */
    @Override
    public void scheduleNotification()
    {
        if (upgradeInfo != null && upgradeInfo.shouldNotify())
        {
            ReportManagerAPI.debug("AppUpgradeManager", "Requested notification during a call. Notification scheduled.");

            // An ongoing call, VoIP call or CS call defers the notice, and the lock for a
            // mandatory upgrade is deferred with it, since that lock sits in the else branch.
            if (CallsManager.getInstance().hasOngoingCalls() ||
                    CallsManager.getInstance().isVoipCallActive() ||
                    CallEventManager.getInstance().isCsCallActive())
            {
                ReportManagerAPI.debug("AppUpgradeManager", "Requested notification during a call. Notification scheduled.");
                pendingNotification = true;
            }
            else
            {
                // Show a notification when the app is in background, else a dialog with the message
                if (!AppUtils.isAppInForeground())
                {
                    showUpgradeNotification();
                }
                else
                {
                    showUpgradeDialog();
                }

                // Stop app as needed
                if (upgradeInfo.isMandatory())
                {
                    setAppLocked(false);
                }
            }
        }
    }

    private void showUpgradeDialog()
    {
        // Both values are read once, so the dialog text and buttons match the info as it was when
        // the dialog was built.
        final boolean hasUrl = !TextUtils.isEmpty(upgradeInfo.getUpgradeUrl());
        final boolean mandatory = upgradeInfo.isMandatory();

        // Create dialog
        DialogOptions.Builder optionsBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_HIGH)
                .setInputText("app_upgrade")
                .setSubtitle(getString(R.string.app_upgrade_title))
                .setFullscreen(true)
                .setPositiveButton(
                        (mandatory ? getString(R.string.app_upgrade_mandatory_message) :
                                getString(R.string.app_upgrade_optional_message))
                                + (!TextUtils.isEmpty(upgradeInfo.getWhatsNew()) ? "\n\n" + upgradeInfo.getWhatsNew() : ""));

        // Dismissable
        if (upgradeInfo.isDismissable())
        {
            // The button is labelled as dismissing the upgrade when there is a URL, and as not now
            // otherwise; with no URL and not dismissable, no button is added at all.
            optionsBuilder.addButton((hasUrl ? getString(R.string.app_upgrade_dismiss) : getString(R.string.not_now)),
                    DialogButton.ButtonType.BUTTON_NEGATIVE,
                    new DismissClickListener(this));
        }

        if (hasUrl)
        {
            // The mandatory flag passed here keeps the dialog queued after the upgrade button is
            // pressed.
            optionsBuilder.addButton(getString(R.string.app_upgrade_upgrade),
                    DialogButton.ButtonType.BUTTON_POSITIVE,
                    new UpgradeClickListener(this, mandatory));
        }

        ReportManagerAPI.debug("AppUpgradeManager", "Showing " + (mandatory ? "mandatory" : "optional") + " upgrade dialog");
        DialogManager.enqueue(optionsBuilder.build());
    }

    @Override
    public AppUpgradeManager.UpgradeInfo getUpgradeInfo()
    {
        return upgradeInfo;
    }

    /**
     * Shows the upgrade notification in the status bar
     */
    private void showUpgradeNotification()
    {
        ReportManagerAPI.debug("AppUpgradeManager", "showNotification. mUpgradeObject=" + ToStringHelper.toUpgradeObjectString(upgradeInfo));

        // Create an intent to send us to home when notification is pressed
        Intent intent = new Intent(WmcApplication.getContext(), TabNavActivity.class);
        // Brings an existing TabNavActivity to the front, clearing activities above it, instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Create a basic notification and send it
        BasicNotification notification = new BasicNotification("notification_app_upgrade".hashCode(),
                BaseNotification.NotificationType.NOTIFICATION_APP_UPGRADE,
                BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                getString(R.string.app_upgrade_title),
                getString(R.string.app_upgrade_title),
                upgradeInfo.isMandatory() ? getString(R.string.app_upgrade_mandatory_notification) :
                        getString(R.string.app_upgrade_optional_notification),
                -1,
                intent,
                -1);
        // Uses the same hashCode id and type as cancelUpgradeNotification, so a later cancel
        // removes this notification.
        StatusNotificationManager.showNotification(notification);
    }

    /**
     * Get a string from resources
     */
    String getString(int id)
    {
        // Package-visible so the click listeners can read strings through the owner.
        return WmcApplication.getContext().getString(id);
    }

    @Override
    public void rescheduleNotification()
    {
        if (upgradeInfo != null)
        {
            // Cancelling first means a notice already shown is replaced rather than duplicated
            // before the full checks run again.
            cancelUpgradeNotification();
            scheduleNotification();
        }
    }

    private void cancelUpgradeNotification()
    {
        // Remove any existing system tray notification
        StatusNotificationManager.cancelNotification("notification_app_upgrade".hashCode(),
                BaseNotification.NotificationType.NOTIFICATION_APP_UPGRADE);
    }

    @Override
    public void onCallStateChanged(Call.State state)
    {

    }

    @Override
    public void onCallTerminated(Call call)
    {
        if (pendingNotification)
        {
            // Retries on the main thread after 2000 ms; scheduleNotification checks again for
            // calls and defers once more if one is still active.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedCheckTask(this), 2000);
        }
        // Cleared even when no retry is posted, so only one delayed task is posted per deferred
        // notice.
        pendingNotification = false;
    }

    @Override
    public void onConfigurationUpdated(Configuration configuration, boolean b)
    {
        String type = ConfigurationCache.INSTANCE.getSystemRequestType();
        String data = ConfigurationCache.INSTANCE.getSystemRequestData();

        ReportManagerAPI.debug("AppUpgradeManager", "onConfigurationUpdated. type= " + type + "; data=" + data);

        // Only a cached system request of the upgrade type with non-empty data is acted on.
        if ("urn:wit:rcs:upgrade-info".equals(type) && !TextUtils.isEmpty(data))
        {
            onUpgradeInfoReceived(data);
        }
    }

    @Override
    public void onSystemRequest(String type, String data)
    {
        ReportManagerAPI.debug("AppUpgradeManager", "onSystemRequest. systemType= " + type + "; systemData=" + data);

        // Unlike onConfigurationUpdated, empty data is not filtered here; it yields an invalid
        // info that is saved and never notified.
        if ("urn:wit:rcs:upgrade-info".equals(type))
        {
            onUpgradeInfoReceived(data);
        }
    }

    @Override
    public void onCallStateUpdate(CallInfo callInfo)
    {
        if (pendingNotification)
        {
            // Same retry as onCallTerminated, but fired on any call info update, so an update
            // mid-call clears the flag and the retry defers again.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedCheckTaskAlt(this), 2000);
        }
        pendingNotification = false;
    }
}
