package com.calmetra.wmc;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Window;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.dortatra.wcl.ui.ActivityHook;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.contacts.FastContactsDiscoveryManagerImpl;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.locale.LocaleUtils;
import com.calmetra.wmc.login.ui.LoginActivity;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.report.ui.RatePopupDialog;
import com.calmetra.wmc.survey.SurveyPopUp;
import com.calmetra.wmc.themes.ThemesManager;
import com.calmetra.wmc.upgradesystem.AppUpgradeManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.MultipleClients;
import com.calmetra.wmc.utils.PermissionUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.AppModuleManager;

/**
 * Base activity class
 */
public abstract class BaseActivity extends FragmentActivity implements ServiceManagerAPI.StateChangedEventCallback {
    // Holds the current running activity
    private static BaseActivity sActivity;

    // Map of the registered key handlers
    private ConcurrentHashMap<Integer, KeyHandler> mKeyHandlers = new ConcurrentHashMap<>();

    // Represents the Phone permission
    private boolean mHasPhonePermission;

    // Lock object for thread safe functions operations
    private static final Object sResourceLock = new Object();

    // Flag that indicates if transitions are being executed
    private static volatile boolean sExecutingTransitions = false;

    // Flag that indicates if upgrader should execute
    private static boolean sCheckUpgrade = true;

    // Lock object for transitions
    private static final Object sTransitionLock = new Object();

    /**
     * Tag associated to the class
     */
    public String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity is published as the current one before anything else runs. It is set again
        // in onResume, onNewIntent and onActivityResult, and cleared in onPause, so it is null
        // between a pause and the next resume.
        sActivity = this;
        ReportManagerAPI.info(tag, "onCreate");

        // Set current theme
        ThemesManager.getInstance().applyTheme(this);

        // Disable title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // DO NOT allow the app to run on tablets
        if (DeviceUtils.isTabletDevice()) {
            // On tablets the JoynService is not started, the phone permission state is not read
            // and ActivityHook is not enabled. onResume also returns early, so only the
            // not-supported dialog is shown.
            ReportManagerAPI.debug(tag, "not allowed to run on tablets, redirect activity");
            ReportManagerAPI.debug(tag, "disable master switch");
            AppPreferences.setMasterSwitchEnabled(false);

            // Show dialog
            showNotSupportedTabletDialog();
        } else {
            if (ControlManager.getInstance().isEnabled()) {
                startService(new Intent(getApplicationContext(), JoynService.class));
            }
            // Restoring the flag keeps the value from the first creation. A permission granted
            // while the activity was destroyed is then still seen as newly granted in onResume.
            if (savedInstanceState != null) {
                // If exists a saved phone permission state, use it
                mHasPhonePermission = savedInstanceState.getBoolean("has_phone_permission");
            } else {
                // First time that the activity was built, get the permission state
                mHasPhonePermission = PermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE);
            }

            // Initialize locale
            LocaleUtils.applyContextLocale(this);

            // Enable ActivityHook
            ActivityHook.enableEvents();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        sActivity = this;
        ReportManagerAPI.info(tag, "onResume");

        ActivityHook.onResume();

        // Do not execute for not supported tablets dialog
        if (DeviceUtils.isTabletDevice()) {
            return;
        }

        // Reset app subscriber cache when user enables the phone permission
        if (!mHasPhonePermission && PermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE)) {
            ReportManagerAPI.debug(tag, "Enabled phone permission. Reseting app subscriber");
            // The flag is not set to true here. Once the permission is granted, every later resume
            // of this instance resets the cache again.
            PlatformService.resetSubscriberCache();
        }

        ReportManagerAPI.debug(tag, "current comlib state: " + ServiceManagerAPI.getState());

        // Check if any permission is missing
        if (PermissionUtils.needsPermissions(this) || ServiceManagerAPI.getState() == ServiceManagerData.State.STATE_DISABLED_ERROR) {
            // If so, go to splash screen
            if (!(this instanceof SplashScreenActivity || sActivity instanceof LoginActivity)) {
                ReportManagerAPI.error(tag, "comlib state is disable error, impossible to move forward");
                startActivity(IntentCreator.HomeIntents.createSplashIntent(this));
                finish();
                // This returns before subscribing, so a finishing activity never registers for
                // state events. onPause still runs the unsubscribe.
                return;
            }
        }

        ReportManagerAPI.debug(tag, "subscribe state change event");
        // This is paired with the unsubscribe in onPause, so events arrive only while this
        // activity is resumed.
        ServiceManagerAPI.subscribeStateChangedEvent(this);

        if (AppPreferences.isRegisterNextResume()) {
            // The one-shot flag is cleared before acting, so a later resume does not request
            // registration again.
            AppPreferences.setRegisterNextResume(false);

            // Set master switch state
            AppPreferences.setMasterSwitchEnabled(!MultipleClients.hasMultipleClients());

            // Verify if user has multiple clients and
            // request register session or handle multiple clients
            if (!MultipleClients.hasMultipleClients()) {
                // A session is requested only when the service manager is already enabled. In any
                // other state it is reconfigured instead.
                if (ServiceManagerAPI.getState() == ServiceManagerData.State.STATE_ENABLED) {
                    ReportManagerAPI.debug(tag, "request register session from multiple joyn clients");
                    ControlManager.getInstance().requestRegisterSession();
                } else {
                    // Reconfigure COMLIB
                    ServiceManagerAPI.reconfigure();
                }
            } else {
                MultipleClients.handleMultipleClients(this);
            }

        }

        if (ControlManager.getInstance().isEnabled() && !(sActivity instanceof LoginActivity)) {
            ControlManager.getInstance().onActivityResumed();
        }

        // Show the survey pop up if we need
        showSurveyPopUp();
        // Show the rate pop up if we need
        showRateAndReportPopUp();

        // Verify if anything is on queue and show dialog
        DialogManager.showQueuedDialogs(getSupportFragmentManager());

        // After the first resume, onStart skips the upgrade check. onStop sets it back only when
        // the whole app has left the foreground, so the check runs once per launch or return from
        // background.
        sCheckUpgrade = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        sActivity = this;
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("has_phone_permission", mHasPhonePermission);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        ReportManagerAPI.debug(tag, "unsubscribe state change event | sActivity=" + sActivity);
        ServiceManagerAPI.unsubscribeStateChangedEvent(this);

        // Anything still queued is shown by showQueuedDialogs on the next resume or window focus
        // gain.
        DialogManager.dismissAll();

        // While no activity is resumed, the static theme getters fall back to the application
        // context theme.
        sActivity = null;

        ActivityHook.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This is read after super.onStop, so switching between the app's own activities keeps
        // sCheckUpgrade false.
        sCheckUpgrade = !AppUtils.isAppInForeground();
    }

    @Override
    protected void onStart() {
        // Check again for app permissions changes and show permissions dialog
        boolean needsPermissions = PermissionUtils.needsPermissions(this);
        // The permissions dialog is shown only together with the upgrade check, not on every
        // start.
        if (sCheckUpgrade) {
            // Verify for application upgrade
            AppUpgradeManager.getInstance().rescheduleNotification();

            if (needsPermissions) {
                PermissionUtils.showPermissionsDialog(this);
            }
        }
        // Cancel delete contact dialog when no permissions are missing
        if (!needsPermissions) {
            // This cancel runs on every start with no missing permissions, independent of
            // sCheckUpgrade.
            DialogManager.cancelDialog("Delete contact");
        }

        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        sActivity = this;

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Verify if anything is on queue and show dialog
            DialogManager.showQueuedDialogs(getSupportFragmentManager());
        }
    }

    /**
     * This is used to prevent user from using this app on a tablet device
     */
    private void showNotSupportedTabletDialog() {
        ReportManagerAPI.debug(tag, "request show not allowed to run on tablet dialog");
        // The dialog is only enqueued here. It appears when showQueuedDialogs runs in onResume or on
        // focus gain.
        DialogOptions dialogConfig = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                .setInputText("dialog_fragment_no_tablet_support")
                .setSubtitle(getString(R.string.device_not_supported_alert_title))
                .setPositiveButton(getString(R.string.device_not_supported_alert_message))
                .setFullscreen(true)
                .addButton(
                        getString(R.string.device_not_supported_alert_action_title),
                        DialogButton.ButtonType.BUTTON_NEGATIVE,
                        new FatalErrorListener(this)
                )
                .build();

        DialogManager.enqueue(dialogConfig);
    }

    /**
     * Show the survey pop up
     */
    private void showSurveyPopUp() {
        // This needs the module argument, TabNavActivity, the stored flag and no ongoing call. If
        // any check fails the flag stays set and is retried on the next resume.
        if (AppModuleManager.getInstance().getBooleanArgument("Survey", "display_survey_pop_up")
                && (this instanceof TabNavActivity)
                && AppPreferences.getBoolean(this, "survey_pop_up_show", false)
                && !CallsManager.getInstance().hasOngoingCalls()) {
            // The flag is cleared before showing, so each time it is set the pop-up is shown at
            // most once.
            AppPreferences.putBoolean(this, "survey_pop_up_show", false);
            SurveyPopUp.showSurveyPopUp(this);
        }
    }

    /**
     * Show the report & rate pop up
     */
    private void showRateAndReportPopUp() {
        // The same rules apply as for the survey pop-up, with its own module argument and
        // preference key.
        if (AppModuleManager.getInstance().getBooleanArgument("RateAndReport", "rate_and_report_display_pop_up")
                && (this instanceof TabNavActivity)
                && AppPreferences.getBoolean(this, "rate_pop_up_show", false)
                && !CallsManager.getInstance().hasOngoingCalls()) {
            AppPreferences.putBoolean(this, "rate_pop_up_show", false);
            RatePopupDialog.showRatePopup(this);
        }
    }

    /**
     * Get current instance of an BaseActivity class
     *
     * @return BaseActivity object reference
     */
    public static BaseActivity getCurrentActivity() {
        return sActivity;
    }

    /**
     * Use this method to obtain a resource reference taking into account the current
     * theme in use.
     *
     * @param attrId Attribute id.
     * @return Resource id to be used on setResource() methods.
     */
    public static int getThemeAttributeResourceId(int attrId) {
        // The lock is shared by all four theme getters. If resolution fails the error is logged
        // and the empty TypedValue is used, so this returns resource id 0.
        synchronized (sResourceLock) {
            TypedValue typedValue = new TypedValue();
            if (sActivity != null) {
                if (!sActivity.getTheme().resolveAttribute(attrId, typedValue, true)) {
                    ReportManagerAPI.error("BaseActivity", "attribute is not valid!");
                }
            } else {
                // If we don't have the instance of an activity
                // just fetch values from the default theme.
                if (!WmcApplication.getContext().getTheme().resolveAttribute(attrId, typedValue, true)) {
                    ReportManagerAPI.error("BaseActivity", "attribute is not valid!");
                }
            }
            return typedValue.resourceId;
        }
    }

    /**
     * Use this method to obtain a resource data int reference taking into account the
     * current theme in use.
     *
     * @param attrId Attribute id.
     * @return Int reference
     */
    public static int getThemeAttributeData(int attrId) {
        synchronized (sResourceLock) {
            TypedValue typedValue = new TypedValue();
            if (sActivity != null) {
                if (!sActivity.getTheme().resolveAttribute(attrId, typedValue, true)) {
                    ReportManagerAPI.error("BaseActivity", "attribute is not valid!");
                }
            } else {
                // If we don't have the instance of an activity
                // just fetch values from the default theme.
                if (!WmcApplication.getContext().getTheme().resolveAttribute(attrId, typedValue, true)) {
                    ReportManagerAPI.error("BaseActivity", "attribute is not valid!");
                }
            }
            // This returns 0 when the attribute does not resolve.
            return typedValue.data;
        }
    }

    /**
     * Use this method to obtain a string reference taking into account the
     * current theme in use.
     *
     * @param attrId Attribute id.
     * @return String reference
     */
    public static String getThemeAttributeString(int attrId) {
        synchronized (sResourceLock) {
            TypedValue typedValue = new TypedValue();
            if (sActivity != null) {
                if (!sActivity.getTheme().resolveAttribute(attrId, typedValue, true)) {
                    ReportManagerAPI.error("BaseActivity", "attribute is not valid!");
                }
            } else {
                // If we don't have the instance of an activity
                // just fetch values from the default theme.
                if (!WmcApplication.getContext().getTheme().resolveAttribute(attrId, typedValue, true)) {
                    ReportManagerAPI.error("BaseActivity", "attribute is not valid!");
                }
            }
            // This is null when the attribute is unresolved or holds no string, such as a color.
            return typedValue.string != null ? typedValue.string.toString() : null;
        }
    }

    /**
     * Use this method to obtain a boolean reference taking into account the
     * current theme in use.
     *
     * @param attrId Attribute id.
     * @return Boolean value
     */
    public static boolean getThemeAttributeBoolean(int attrId) {
        synchronized (sResourceLock) {
            TypedValue typedValue = new TypedValue();
            if (sActivity != null) {
                if (!sActivity.getTheme().resolveAttribute(attrId, typedValue, true)) {
                    ReportManagerAPI.error("BaseActivity", "attribute is not valid!");
                }
            } else {
                // If we don't have the instance of an activity
                // just fetch values from the default theme.
                if (!WmcApplication.getContext().getTheme().resolveAttribute(attrId, typedValue, true)) {
                    ReportManagerAPI.error("BaseActivity", "attribute is not valid!");
                }
            }
            // This is true only for a boolean-typed value with nonzero data. An integer attribute
            // equal to 1 still gives false.
            return (typedValue.type == TypedValue.TYPE_INT_BOOLEAN && typedValue.data != 0);
        }
    }

    @Override
    public final void onBackPressed() {
        // The method is final, so subclasses cannot change back handling; key handlers cover
        // onKeyUp only.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A handler that returns false lets the key fall through to the default handling.
        if (mKeyHandlers.containsKey(keyCode)) {
            KeyHandler keyHandler = mKeyHandlers.get(keyCode);
            // ConcurrentHashMap holds no null values, so null here only means the entry was
            // removed after containsKey.
            if (keyHandler != null) {
                if (keyHandler.handleKey(keyCode)) {
                    return true;
                }
            } else {
                unregisterKeyHandler(keyHandler);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Registers a new key handler for a key event.
     *
     * @param keyCode    Key code
     * @param keyHandler Key handler executed return true to consume key event
     * @return true If registered successfully. false When key code already has a handler
     */
    public boolean registerKeyHandler(int keyCode, KeyHandler keyHandler) {
        // Only one handler is allowed per key code. The first registration wins until it is
        // unregistered.
        if (mKeyHandlers.containsKey(keyCode)) {
            return false;
        }

        // ConcurrentHashMap rejects null, so a null handler throws NullPointerException.
        mKeyHandlers.put(keyCode, keyHandler);
        return true;
    }

    /**
     * Unregisters a previously registered key handler.
     *
     * @param keyHandler Key handler to remove
     */
    public void unregisterKeyHandler(KeyHandler keyHandler) {
        // Every key mapped to an equal handler is removed, so a handler registered for several
        // keys is dropped for all of them.
        for (Iterator<KeyHandler> iterator = mKeyHandlers.values().iterator(); iterator.hasNext(); ) {
            KeyHandler handler = iterator.next();
            if (handler.equals(keyHandler)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FastContactsDiscoveryManagerImpl.refreshContactsDialog(this);
    }

    /**
     * Interface responsible for handle a specific key from a key event.
     */
    public interface KeyHandler {
        boolean handleKey(int keyCode);
    }

    /**
     * Close JoynService instance.
     */
    public void terminateActivityService() {
        ReportManagerAPI.debug(tag, "terminateActivityService");

        // Make sure that the JoynService is stopped
        stopService(new Intent(this, JoynService.class));

        finish();
    }

    /**
     * Start the registration flow.
     *
     * @param provisioningAction The provisioning action corresponding to which layout should be used.
     */
    public void startWifiProvisioning(int provisioningAction) {
        ReportManagerAPI.debug(tag, "startWifiProvisioning. provisioningAction=" + provisioningAction);
        // Action 1001 selects the MSISDN layout, 1002 selects OTP, and any other value falls back
        // to MSISDN. Only the MSISDN paths cancel the provisioning dialog.
        switch (provisioningAction) {
            // Use MSISDN layout
            case 1001:
                DialogManager.cancelDialog("Register provisioning");
                startActivity(IntentCreator.LoginIntents.createProvisioningIntent(this, UserInputHandler.isMsisdnRetry()));
                break;

            // Use OTP layout
            case 1002:
                startActivity(IntentCreator.LoginIntents.createOtpProvisioningIntent(this));
                break;

            // Use default layout -> MSISDN
            default:
                ReportManagerAPI.warn(tag, "Unknown provisioning action. Using MSISDN layout");
                DialogManager.cancelDialog("Register provisioning");
                startActivity(IntentCreator.LoginIntents.createProvisioningIntent(this, UserInputHandler.isMsisdnRetry()));
                break;
        }

    }

    /**
     * Cancel the registration notification.
     */
    public void terminateWifiProvisioning() {
        ReportManagerAPI.debug(tag, "terminateWifiProvisioning");

        // The id is the enum's ordinal, so reordering NotificationType changes which id is
        // cancelled.
        StatusNotificationManager.cancelNotification(BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID.ordinal(), BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID);
    }

    /**
     * Close activity.
     */
    public void terminateActivity() {
        ReportManagerAPI.debug(tag, "terminateActivity");

        this.finish();
    }

    /**
     * Navigate to Home screen.
     */
    public void navigateToHome() {
        ReportManagerAPI.debug(tag, "navigateToHome");
        // Open the application main screen only if the activity is not already in the foreground
        if (!(AppUtils.isActivityShowing(TabNavActivity.class)) && AppUtils.isApplicationShown()) {
            startActivity(IntentCreator.HomeIntents.createGoAppHomeIntent(this));
            finish();
        }
    }

    /**
     * Navigate to Home screen without animation.
     */
    public void navigateToHomeWithNoAnimation() {
        ReportManagerAPI.debug(tag, "navigateToHomeWithNoAnimation");
        // Open the application main screen only if the activity is not already in the foreground
        if (!(AppUtils.isActivityShowing(TabNavActivity.class)) && AppUtils.isApplicationShown()) {
            startActivity(IntentCreator.HomeIntents.createGoAppHomeIntent(this));
            finish();
            // Passing 0, 0 after startActivity and finish suppresses both the enter and exit
            // animations.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onStateChanged(ServiceManagerData.State state, int reason) {
        ReportManagerAPI.debug(tag, "on state changed, state: " + state + " reason: " + reason);

        switch (state) {
            case STATE_DISABLED_ERROR:
                // Only the database key reason redirects. The int reason is compared with the enum
                // ordinal, so the Reason order matters. The splash is excluded so it does not
                // restart itself.
                if (reason == ServiceManagerData.Reason.SM_REASON_DB_KEY.ordinal() && !(this instanceof SplashScreenActivity)) {
                    ReportManagerAPI.warn(tag, "invalid data base state");
                    Intent intent = new Intent(this, SplashScreenActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void executePendingTransitions(android.support.v4.app.FragmentManager fragmentManager) {
        // The lock and flag are static, so they are shared by all activities. The lock is
        // reentrant, so a nested call on the same thread sees the flag set and skips instead of
        // running twice.
        synchronized (sTransitionLock) {
            ReportManagerAPI.debug(tag, "executing pending transitions - begin");
            if (sExecutingTransitions) {
                ReportManagerAPI.debug(tag, "executing pending transitions - leaving because is already executing...");
            } else {
                sExecutingTransitions = true;
                fragmentManager.executePendingTransactions();
                ReportManagerAPI.debug(tag, "executing pending transitions - end");
                sExecutingTransitions = false;
            }
        }
    }
}
