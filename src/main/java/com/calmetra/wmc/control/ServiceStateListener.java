/*
 * Maps each service state change onto the manager's comlibState field, its registration-event
 * subscription, the session-enabled preference, queued dialogs and the registration status
 * notification. The enabled state subscribes the manager, marks it initialized, closes the state
 * error dialog and provisioning, and enables the session; pending and initializing states only
 * mark it initializing; not-initialized and deinitializing states unsubscribe and mark it idle.
 * Disabled states mostly go through manager.showErrorDialog with a recovery callback, while
 * dormant and user-action states are ignored. comlibState is also written by InitResultListener,
 * so whichever callback runs last decides its value.
 */
package com.calmetra.wmc.control;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.AppModuleManager;
import obfuscated.DialogManager;

class ServiceStateListener implements ServiceManagerAPI.StateChangedEventCallback {
    final ControlManagerImpl manager;

    ServiceStateListener(ControlManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onStateChanged(ServiceManagerData.State state, int reason) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ControlManagerImpl", "ServiceManagerAPI | state changed | state=" + state + " reason=" + reason);
        switch (state) {
            /**
             * Comlib state enabled
             */
            case STATE_ENABLED:
                // When this boolean module argument is false, the manager's no-connection dialog
                // is shown before the other enabled steps run.
                if (!AppModuleManager.getInstance().getBooleanArgument("Configurations", "synchronize_sms")) {
                    this.manager.showNoConnectionDialog();
                }
                SessionAPI.subscribeRegistrationEvent(manager);
                manager.comlibState = ControlManagerImpl.ComlibState.COMLIB_INITIALIZED;
                // Same key ErrorDialogs uses for its state dialog, so an error shown for an
                // earlier disabled state is closed once the service is enabled.
                DialogManager.cancelDialog("COMLib state changed error");

                // if device was provisioned terminate provisioning activity
                if (BaseActivity.getCurrentActivity() != null) {
                    BaseActivity.getCurrentActivity().terminateWifiProvisioning();
                }

                // remove the registration notification if it was displayed.
                StatusNotificationManager.cancelNotification(BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID.ordinal(), BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID);

                // register enabled is raised, enable the joyn session
                AppPreferences.setSessionEnabled(true);

                // A stored value of 0 counts as not yet recorded, so the first valid configuration
                // is marked only on the first enabled state.
                if (AppPreferences.getFirstValidConfiguration() == 0) {
                    ReportManagerAPI.debug("ControlManagerImpl", "set first valid config date");
                    AppPreferences.markFirstValidConfiguration();
                }
                break;

            /**
             * Comlib state the session is being configured
             */
            case STATE_CONFIGURING:
                //It only cancels the "SIM card not authorized" dialog
                DialogManager.cancelDialog("SIM card not authorized");
                break;

            // These three only move comlibState to initializing; dialogs and subscriptions are
            // left as they are.
            case STATE_PENDING_INITIALIZATION:
            case STATE_PENDING_RELOAD:
            case STATE_INITIALIZING:
                manager.comlibState = ControlManagerImpl.ComlibState.COMLIB_INITIALIZING;
                break;

            /**
             * Comlib state not initialized
             */
            case STATE_NOT_INITIALIZED:
                // Falls through so a not-initialized state also unsubscribes and goes idle, after
                // turning the session preference off.
                AppPreferences.setSessionEnabled(false);
                //fall through
            case STATE_DEINITIALIZING:
                // A NullPointerException from unsubscribing is caught and logged as an
                // already-removed subscription, so repeated deinitialization still reaches the
                // idle assignment.
                try {
                    SessionAPI.unsubscribeRegistrationEvent(manager);
                } catch (NullPointerException e) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "ControlManagerImpl", "RegistrationEvent alread unregistered");
                }
                manager.comlibState = ControlManagerImpl.ComlibState.COMLIB_IDLE;
                break;
            /**
             * SIM not whitelisted
             */
            case STATE_NOT_WHITE_LISTED:
                // The not-whitelisted case passes a string resource id to a different
                // showErrorDialog overload, with no recovery callback.
                manager.showErrorDialog(R.string.error_code_not_authorized);
                break;

            /**
             * Disabled states
             */
            case STATE_DISABLED_ERROR:
                DialogManager.cancelDialog("Register provisioning");

                // confirm for "database key deleted error"
                if (reason == ServiceManagerData.Reason.SM_REASON_DB_KEY.ordinal()) {
                    manager.handleDbKeyError();
                }
                // confirm for roaming policy
                else if (manager.isRoaming() && AppPreferences.getRoamingAccess() == AppSettingsDefault.RoamingAccess.ROAMING_ACCESS_DENY) {
                    manager.showToast(new RoamingWarningToast(this));
                }

                // remove the registration notification if it was displayed.
                StatusNotificationManager.cancelNotification(BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID.ordinal(), BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID);
                break;

            case STATE_DISABLED_MASTER_SWITCH:
                //fall through
            case STATE_DISABLED_IPC:
                //fall through
            case STATE_DISABLED_NETWORK:
                // Master-switch, IPC and network states first dismiss every queued dialog, then
                // fall through to the same error dialog and notification removal as temporarily
                // and permanently disabled states.
                DialogManager.dismissAll();
                //fall through
            case STATE_DISABLED_TEMPORARILY:
                //fall through
            case STATE_DISABLED_PERMANENTLY:
                manager.showErrorDialog(state, manager.createRecoveryCallback());

                // remove the registration notification if it was displayed.
                StatusNotificationManager.cancelNotification(BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID.ordinal(), BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID);
                break;

            // No dialog, notification or comlibState change for these two.
            case STATE_DISABLED_DORMANT:
                //fall through
            case STATE_DISABLED_USER_ACTION:
                // ignore these states
                break;

            // Unknown states are handled like disabled ones and also logged as a warning.
            default:
                manager.showErrorDialog(state, manager.createRecoveryCallback());

                // remove the registration notification if it was displayed.
                StatusNotificationManager.cancelNotification(BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID.ordinal(), BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID);

                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "ControlManagerImpl", "Unexpected state received: " + state);
                break;
        }
    }
}
