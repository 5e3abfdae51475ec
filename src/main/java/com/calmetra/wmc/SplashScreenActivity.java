/*
 * Decides where a phone user goes after launch. On first run it sets the master switch default and
 * may delete saved configuration. On each resume it subscribes to COMLib state changes and calls
 * checkRedirection, which sends the user home or to a provisioning or OTP screen, or keeps them
 * here. Later state changes, login failures and provisioning requests reach the UI thread through
 * small runnables. The subscription is dropped in onPause, so no state events arrive in the
 * background.
 */
package com.calmetra.wmc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.login.ui.LoginActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ConfigUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.MultipleClients;
import com.calmetra.wmc.utils.PermissionUtils;

import obfuscated.AppModuleManager;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.LoginCallback;

/**
 * <p>
 * Splash screen that redirects the user to the login flows or to the home screen
 * according to the COMLib state.
 *
 */
public class SplashScreenActivity extends BaseActivity implements ServiceManagerAPI.StateChangedEventCallback, LoginCallback {

    /**
     * Read once in the constructor. SERVER and TEMPLATE allow config deletion, and any mode but
     * MANUAL sends a user without remembered login to the login flow.
     */
    private LoginActivity.LoginMode loginMode;

    public SplashScreenActivity() {
        tag = "SplashScreenActivity";
        // This runs at construction, before onCreate, after the application's onCreate has already
        // run initModules.
        loginMode = LoginActivity.LoginMode.fromString(AppModuleManager.getInstance().getArgument("Login", "login_mode"));
        ReportManagerAPI.debug(tag, "Login mode: " + loginMode);
    }

    // Activity lifecycle

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // On tablets the first-run, config and orientation work is all skipped.
        if (!DeviceUtils.isTabletDevice()) {
            ReportManagerAPI.debug(tag, "onCreate. isFirstRun=" + AppPreferences.isFirstRun());
            // The flag is cleared before the dialog, so the master switch default is set only on
            // the first launch.
            if (AppPreferences.isFirstRun()) {
                AppPreferences.setFirstRun(false);
                // Disable the master switch when multiple clients are enabled
                ReportManagerAPI.debug(tag, "has multiple joyn clients enabled: " + MultipleClients.hasMultipleClients());
                // For example, hasMultipleClients true stores the master switch as false.
                AppPreferences.setMasterSwitchEnabled(!MultipleClients.hasMultipleClients());
                MultipleClients.showMultipleClientsDialog(this, true);
            }
            // Delete local configuration for SERVER or TEMPLATE login mode
            if (loginMode == LoginActivity.LoginMode.SERVER || loginMode == LoginActivity.LoginMode.TEMPLATE) {
                // With remember-me set, the saved configuration files are kept.
                if (!AppPreferences.isLoginRememberMe()) {
                    ConfigUtils.deleteConfigFiles(this);
                }
            }

            if (!DeviceUtils.isTabletDevice()) {
                AppUtils.lockPortrait((Activity) this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!DeviceUtils.isTabletDevice()) {
            // Follow the COMLib state and redirect if possible
            ServiceManagerAPI.subscribeStateChangedEvent(this);
            // A false result leaves the user here until a state change or login callback moves
            // them.
            if (!checkRedirection()) {
                // If the redirection is not possible the user stays on the splash screen
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribes unconditionally, also on tablets where onResume never subscribed.
        ServiceManagerAPI.unsubscribeStateChangedEvent(this);
    }

    /**
     * Checks the COMLib state and redirects the user to the login flows or to the home screen.
     * Shows an error dialog when the COMLib failed to initialize.
     *
     * @return Whether the redirection was done
     */
    private boolean checkRedirection() {

        ServiceManagerData.State state = ServiceManagerAPI.getState();
        ReportManagerAPI.debug(tag, "check redirection, current comlib state: " + state);
        // A disabled master switch goes home before permissions or credentials are checked.
        if (state == ServiceManagerData.State.STATE_DISABLED_MASTER_SWITCH) {
            //Disabled MS
            goToAppHome();
        } else if (state == ServiceManagerData.State.STATE_DISABLED_ERROR) {
            // The visibility check uses the same text as the dialog's input text, so a repeated
            // resume does not enqueue a second copy.
            if (!DialogManager.isDialogVisible("COMLib state changed error")) {
                DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                        .setInputText("COMLib state changed error")
                        .setSubtitle(getString(R.string.error_code_initialization_title))
                        .setPositiveButton(getString(R.string.error_code_not_initialized))
                        .setFullscreen(true)
                        .addButton(getString(R.string.dialog_try_again), DialogButton.ButtonType.BUTTON_POSITIVE, new DbKeyRetryListener(this))
                        .addButton(getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new DbKeyCancelListener(this));
                ReportManagerAPI.debug(tag, "create db key dialog error");
                DialogManager.enqueue(builder.build());
            }
            // The error state keeps the user here whether or not a dialog was just enqueued.
            return false;
        } else if (PermissionUtils.needsPermissions(WmcApplication.getContext())) {
            // Permissions are checked before credentials, so even a logged-in user stays here
            // until they are granted.
            ReportManagerAPI.warn(tag, "Required permissions are not granted. The user will be kept on this screen");
            return false;
        } else if ((loginMode != LoginActivity.LoginMode.MANUAL)
                && (!AppPreferences.isLoginRememberMe() || !ControlManager.getInstance().isLoggedIn())
                || !AppPreferences.isSplashScreenSeen(this) && !ControlManager.getInstance().isLoggedIn()
                && state != ServiceManagerData.State.STATE_ENABLED) {
            //No credentials or a login error
            if (UserInputHandler.getMsisdnCallback() != null) {
                // This branch is reached when the mode is not MANUAL and remember-me is off or the
                // user is logged out, or when the splash is unseen, the user is logged out and the
                // state is not ENABLED; && binds tighter than ||. For example, MANUAL mode with
                // the splash already seen never enters it. A pending MSISDN request is handled
                // before a pending OTP request.
                Intent redirectIntent = IntentCreator.LoginIntents.createProvisioningIntent(
                        WmcApplication.getContext(), UserInputHandler.isMsisdnRetry());
                startActivity(redirectIntent);
                finish();
            } else if (UserInputHandler.getOtpCallback() != null) {
                //OTP expected
                Intent redirectIntent = IntentCreator.LoginIntents.createOtpProvisioningIntent(WmcApplication.getContext());
                startActivity(redirectIntent);
                finish();
            } else {
                //Wait for COMLib to ask for credentials
                return false;
            }
        } else {
            //Exists credentials, login successful or the user already seen the wizard
            goToAppHome();
        }
        // True after starting provisioning, OTP or home; goToAppHome may do nothing if already
        // finishing, and the result is still true.
        return true;
    }

    final void goToAppHome() {
        // The guard stops a second home screen being started if this is reached again after
        // finish, such as from both a resume check and a state-change callback.
        if (!isFinishing()) {
            // Marking the splash as seen makes the not-seen clause of checkRedirection false on
            // later launches.
            AppPreferences.setSplashScreenSeen(this);
            startActivity(IntentCreator.HomeIntents.createGoAppHomeIntent(this));
            finish();
            // No animation
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void startWifiProvisioning(int provisioningAction) {
        ReportManagerAPI.debug(tag, "startWifiProvisioning. provisioningAction=" + provisioningAction);
        navigateToProvisioning();
    }

    /**
     * Continues on the UI thread unless the activity is finishing
     */
    private void navigateToProvisioning() {
        // Nothing is posted once finishing, so no provisioning screen opens after the splash has
        // left.
        if (!isFinishing()) {
            runOnUiThread(new SplashNavigateRunnable(this));
        }
    }

    @Override
    public void onStateChanged(ServiceManagerData.State state, int subState) {
        // State changes are handled on the UI thread
        if (state == ServiceManagerData.State.STATE_ENABLED
                || state == ServiceManagerData.State.STATE_DISABLED_MASTER_SWITCH) {
            // Only ENABLED and a disabled master switch trigger continuation here. Other states
            // wait for the next checkRedirection in onResume.
            runOnUiThread(new SplashContinueRunnable(this));
        }
    }

    @Override
    public void onSuccess(final String responseData) {
        // Success is handed to ControlManager; this activity does not navigate on it.
        ControlManager.getInstance().handleLoginSuccess();
    }

    @Override
    public void onFailure(final int error, final String responseData) {
        if (!isFinishing()) {
            ReportManagerAPI.warn(tag, "onLoginFailed. responseCode=" + error + "; response=" + responseData);
            // The error code travels to the runnable, which runs on the UI thread; nothing is
            // posted once finishing.
            runOnUiThread(new SplashRegistrationErrorRunnable(this, error));
        }
    }

}
