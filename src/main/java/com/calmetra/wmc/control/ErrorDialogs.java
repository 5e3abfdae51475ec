/*
 * Turns an error object of mixed type into a queued full-screen dialog, but only until the splash
 * screen has been seen; afterwards no dialog is shown and a showing provisioning activity is
 * closed instead. showErrorDialog picks a handler by runtime type: session registration errors,
 * service states, or anything else as an initialization failure. Every dialog is built with
 * DialogOptions.Builder at medium priority and enqueued on DialogManager, and the caller's
 * callback is bound to the "try again" button each time. For the initialization and state dialogs,
 * the input text matches the string InitResultListener and ServiceStateListener pass to
 * DialogManager.cancelDialog to close them.
 */
package com.calmetra.wmc.control;

import static obfuscated.DialogButton.ButtonType.BUTTON_NEGATIVE;
import static obfuscated.DialogButton.ButtonType.BUTTON_NEUTRAL;
import static obfuscated.DialogButton.ButtonType.BUTTON_POSITIVE;
import static obfuscated.DialogOptions.DialogType.DIALOG_BUTTONS;
import static obfuscated.DialogOptions.Priority.PRIORITY_MEDIUM;

import android.content.Context;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.Session;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.provisioning.ProvisioningActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.MultipleClients;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

public class ErrorDialogs {

    /**
     * Type tests run in order; null fails both instanceof checks and is handled as an
     * initialization error, as is any other type.
     */
    public static void showErrorDialog(Context context, Object errorCode, DialogAction callback) {
		//##############################
		//#### SPLASH NOT SEEN YET  ####
		//##############################
        if (!AppPreferences.isSplashScreenSeen(context)) {
            if (errorCode instanceof Session.SessionRegistrationError) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ErrorCodes", "SessionRegistrationError=" + errorCode);
                handleRegistrationError(context, (Session.SessionRegistrationError) errorCode, callback);
            } else if (errorCode instanceof ServiceManagerData.State) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ErrorCodes", "StateError=" + errorCode);
                handleStateError(context, (ServiceManagerData.State) errorCode, callback);
            } else {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ErrorCodes", "InitResult=" + errorCode);
                showInitializationErrorDialog(context, callback);
            }
        }

		//##############################
		//####### SPLASH SEEN ALREADY ##
		//##############################
		else {
			//close the provisioning activity you are still in it
			if (AppUtils.isActivityShowing(ProvisioningActivity.class)) {
				//get the current activity
				BaseActivity activity = BaseActivity.getCurrentActivity();
				// Without a current activity the provisioning screen stays open and nothing else
				// happens.
				if (activity != null) {
					activity.terminateWifiProvisioning();
				}
			}
		}
	}

	/**
	 * The Settings button opens the manual configuration screen through OpenMainScreenAction,
	 * while Try again hands control to the caller's callback.
	 */
	private static void showInitializationErrorDialog(Context context, DialogAction callback) {
		DialogOptions.Builder builder = new DialogOptions.Builder(DIALOG_BUTTONS, PRIORITY_MEDIUM);
		// This text must stay equal to the string InitResultListener cancels on INIT_SUCCESS,
		// otherwise the dialog outlives a successful retry.
		builder.setInputText("COMLib initialization error")
				.setSubtitle(context.getString(R.string.app_name))
				.setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.applicationDialogIcon))
				.setPositiveButton(context.getString(R.string.error_code_initialization))
				.setFullscreen(true);
		builder.addButton(context.getString(R.string.dialog_settings), BUTTON_NEGATIVE,
				new OpenMainScreenAction(context));
		builder.addButton(context.getString(R.string.dialog_try_again), BUTTON_POSITIVE, callback);
		DialogManager.enqueue(builder.build());
	}

    /**
     * Handle the registration error
     *
     * @param registrationError The registration error internal code
     */
    private static void handleRegistrationError(Context context, Session.SessionRegistrationError registrationError, DialogAction callback) {


        // Only codes outside these five reach the dialog; none, network, configuration, server and
        // DNS errors end after the debug log written by showErrorDialog.
        switch (registrationError) {
            case REG_ERROR_NONE:
            case REG_ERROR_NETWORK:
            case REG_ERROR_CONFIGURATION:
            case REG_ERROR_SERVER:
            case REG_ERROR_DNS:
                break;
            default:
                showRegistrationErrorDialog(context, registrationError, callback);
                break;
        }
    }

	/**
	 * The message is read from R.array.error_code_reg by enum ordinal, so the array must hold one
	 * entry per constant in declaration order; for example the constant with ordinal 5 reads
	 * element [5], and an array shorter than that throws ArrayIndexOutOfBoundsException.
	 */
	private static void showRegistrationErrorDialog(Context context,
													Session.SessionRegistrationError regError, DialogAction callback) {
		DialogOptions.Builder builder = new DialogOptions.Builder(DIALOG_BUTTONS, PRIORITY_MEDIUM);
		builder.setInputText("Session registration error")
				.setSubtitle(context.getString(R.string.error_code_registration))
				.setPositiveButton(context.getResources().getStringArray(R.array.error_code_reg)[regError.ordinal()])
				.setFullscreen(true);

		// Only network errors get an extra button that opens the system Settings screen.
		if (regError == Session.SessionRegistrationError.REG_ERROR_NETWORK) {
            builder.addButton(context.getString(R.string.dialog_settings), BUTTON_NEGATIVE,
					new OpenSettingsAction(context));
		}
		// Try again runs the caller's callback, while Continue just removes the dialog through
		// ContinueAction.
		builder.addButton(context.getString(R.string.dialog_try_again), BUTTON_NEUTRAL, callback);
		builder.addButton(context.getString(R.string.dialog_continue), BUTTON_POSITIVE, new ContinueAction());
		DialogManager.enqueue(builder.build());
	}

    /**
     * The master-switch state never produces a dialog; the user is sent home instead, unless
     * multiple clients are reported or no activity is current. Every other state gets the state
     * error dialog.
     */
    private static void handleStateError(final Context context, final ServiceManagerData.State errorCode, DialogAction callback) {

        ReportManagerAPI.debug("ErrorCodes", "state initialization error: " + errorCode);

        if (errorCode == ServiceManagerData.State.STATE_DISABLED_MASTER_SWITCH) {
            // ignore this error code
            ReportManagerAPI.debug("ErrorCodes", "ignoring master switch error, entering the app main screen");
            ReportManagerAPI.debug("ErrorCodes", "has multiple joyn clients: " + MultipleClients.hasMultipleClients());

            BaseActivity activity = BaseActivity.getCurrentActivity();
            if (activity != null && !MultipleClients.hasMultipleClients()) {
                activity.navigateToHomeWithNoAnimation();
            }
        } else {
			showStateErrorDialog(errorCode, context, callback);
        }
    }

    /**
     * Builds the title and body for a state dialog: the title defaults to the initialization title
     * and is replaced only for not-initialized, temporarily and permanently disabled states. For
     * example STATE_DISABLED_NETWORK keeps the default title and picks the no-connection text once
     * the OOBE wizard has been seen, the vendor-contact text before that.
     */
    private static String[] getStateErrorTexts(ServiceManagerData.State errorCode, Context context) {
        ReportManagerAPI.debug("ErrorCodes", "get session state initialization error: " + errorCode);

        // init strings
        String title = context.getString(R.string.error_code_initialization_title);
        String text;

        switch (errorCode) {
            case STATE_NOT_INITIALIZED:
                title = context.getString(R.string.dialog_error);
                text = context.getString(R.string.error_code_not_initialized);
                break;
            case STATE_DISABLED_NETWORK:
                // If OOBE already completed then use the common "no connection" message
                // otherwise use the vendor specific message
                if (AppPreferences.isOobeWizardSeen(context)) {
                    text = context.getString(R.string.error_code_no_connection);
                } else {
                    text = context.getString(R.string.error_code_contact_vendor);
                }
                break;
            case STATE_DISABLED_TEMPORARILY:
                title = context.getString(R.string.error_title_disabled_temporarily);
                text = context.getString(R.string.error_code_disabled_temporarily);
                break;
            case STATE_DISABLED_PERMANENTLY:
                title = context.getString(R.string.error_title_disabled_permanently);
                text = context.getString(R.string.error_code_disabled_permanently);
                break;
            // Any state not listed falls back to the not-initialized text under the default title.
            default:
                text = context.getString(R.string.error_code_not_initialized);
                break;
        }

        // Index 0 is the title and index 1 the message, the order showStateErrorDialog reads them
        // in.
        return new String[]{title, text};
    }

	/**
	 * The OK button runs ProvisioningAction, which closes any provisioning dialog and returns
	 * home; ServiceStateListener cancels this dialog by its input text when the service becomes
	 * enabled.
	 */
	private static void showStateErrorDialog(ServiceManagerData.State errorCode, Context context, DialogAction callback) {
        ReportManagerAPI.debug("ErrorCodes", "start handle session state initialization error: " + errorCode);

		String[] texts = getStateErrorTexts(errorCode, context);
		String title = texts[0];
		String text = texts[1];

		DialogOptions.Builder builder = new DialogOptions.Builder(DIALOG_BUTTONS, PRIORITY_MEDIUM);
		builder.setInputText("COMLib state changed error")
				.setSubtitle(title)
				.setPositiveButton(text)
				.setFullscreen(true);
		builder.addButton(context.getString(R.string.dialog_try_again), BUTTON_NEUTRAL, callback);
		builder.addButton(context.getString(R.string.dialog_ok), BUTTON_POSITIVE, new ProvisioningAction());
		DialogManager.enqueue(builder.build());
	}
}
