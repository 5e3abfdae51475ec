package com.calmetra.wmc;

import static obfuscated.DialogButton.ButtonType.BUTTON_NEGATIVE;
import static obfuscated.DialogButton.ButtonType.BUTTON_POSITIVE;

import android.content.Context;
import android.content.Intent;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.notifications.BaseNotification.NotificationType;
import com.calmetra.wmc.notifications.SimpleNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.notifications.StatusNotificationManager.SoundMode;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.ServiceProvider;
import com.dortatra.wcl.UserInputInterface;

import java.util.ArrayList;
import java.util.List;

import obfuscated.DialogAction;
import obfuscated.DialogOptions;
import obfuscated.DialogOptions.DialogMode;
import obfuscated.DialogOptions.DialogType;
import obfuscated.DialogManager;

/**
 * User Input callbacks, through this interface the COMLib can communicate with
 * the UI.
 */
public class UserInputHandler extends UserInputInterface
{
    /**
     * These fields are static, so all handler instances and the static accessors below share one
     * pending request of each kind; a newer request replaces the stored callback.
     */
    private static MSISDNCallback  msisdnCallback       = null;
    private static boolean         msisdnRetry          = false;
    private static OTPCallback     otpCallback          = null;
    private static TermsCallback   termsCallback        = null;

    /**
     * Set by submitOtp and reset by the next requestMSISDN, so it only affects the single MSISDN
     * request that follows an OTP submission.
     */
    private static boolean         otpSubmitted         = false;

    /**
     * Show accept terms.
     *
     * @param cb
     *            Callback that needs to be called after user accepts or rejects
     *            the provided terms.
     * @param title
     *            Dialog subtitle.
     * @param termsText
     *            The terms document text.
     * @param provAccept
     *            If true, the dialog has an accept button.
     * @param provReject
     *            If true, the dialog has a reject button.
     * @param timeout
     *            Not used.
     */
    @Override
    public void showTerms(TermsCallback cb, String title, String termsText, boolean provAccept, boolean provReject, int timeout)
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "Accept terms dialog");

        // On a null callback the previously stored termsCallback is left as it was.
        if (cb == null)
        {
            // ignore this request due to invalid parameters received
            ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "Ignoring show terms request. Callback is null");
            return;
        }

        // Stored before the dialog is queued so that acceptTerms or rejectTerms can answer it
        // whichever button is pressed.
        termsCallback = cb;

        // "Accept Terms and Conditions" is also the name cancelShowTerms cancels by, so change
        // both together. The terms text goes in as the dialog body.
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogType.DIALOG_TERMS, DialogOptions.Priority.PRIORITY_LOW) //
                .setInputText("Accept Terms and Conditions") //
                .setSubtitle(title) //
                .setPositiveButton(termsText) //
                .setMode(DialogMode.NONE) //
                .setFullscreen(true) //
                .setCloseOnSelect(true);
        // add accept button
        if (provAccept)
        {
            builder.addButton(WmcApplication.getContext().getString(R.string.dialog_accept), BUTTON_POSITIVE, new TermsAcceptListener(this));
        }
        // add reject button
        if (provReject)
        {
            builder.addButton(WmcApplication.getContext().getString(R.string.dialog_reject), BUTTON_NEGATIVE, new TermsRejectListener(this));
        }

        // With both flags false the dialog has no buttons, and termsCallback stays pending until a
        // later request replaces it.
        DialogManager.enqueue(builder.build());
        DialogManager.cancelDialog("Register provisioning");
    }

    /**
     * Called by TermsAcceptListener
     */
    final void acceptTerms()
    {
        // Clearing after the call makes the answer one-shot: a later accept or reject for the same
        // request finds null and does nothing.
        if (termsCallback != null)
        {
            termsCallback.doTermsCallback(true);
            termsCallback = null;
        }
    }

    /**
     * Called by TermsRejectListener
     */
    final void rejectTerms()
    {
        // Same one-shot rule as acceptTerms: the callback is answered at most once.
        if (termsCallback != null)
        {
            termsCallback.doTermsCallback(false);
            termsCallback = null;
        }
    }

    /**
     * End user acknowledge
     *
     * @param cancelButton
     *            Not used.
     */
    @Override
    public void endUserAck(String cancelButton, String title, String body, String okButton, boolean isRequestEndUser)
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "End user ack dialog");

        // The only button just closes the dialog; nothing is reported back to the caller.
        DialogOptions dialog = new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW) //
                .setInputText("End User Ack") //
                .setSubtitle(title) //
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.applicationDialogIcon)) //
                .setPositiveButton(body) //
                .setMode(DialogMode.NONE) //
                .setFullscreen(true) //
                .addButton(okButton, BUTTON_POSITIVE, new EndUserAckListener(this)).build();

        DialogManager.enqueue(dialog);
    }

    /**
     * End user notification
     * <p>
     * Displays information that the user can just 'OK'.
     *
     * @param cancelButton
     *            Not used.
     * @param title
     *            Dialog subtitle.
     * @param body
     *            The notification text.
     * @param okButton
     *            The label for the OK button.
     */
    @Override
    public void endUserNotification(String cancelButton, String title, String body, String okButton)
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "End user notification dialog");

        // As with endUserAck, the button only closes the dialog and no callback exists to answer.
        DialogOptions dialog = new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW) //
                .setInputText("End User Notification") //
                .setSubtitle(title) //
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.applicationDialogIcon)) //
                .setPositiveButton(body) //
                .setFullscreen(true) //
                .addButton(okButton, BUTTON_POSITIVE, new EndUserNotificationListener(this)).build();

        DialogManager.enqueue(dialog);
    }

    /**
     * Request end user
     * <p>
     * Request user consensus for a configuration change. When opting in, an
     * OTP is asked first.
     *
     * @param cb
     *            Callback that needs to be called after user accepts or rejects
     *            the request.
     * @param title
     *            Dialog subtitle.
     * @param body
     *            The request text.
     * @param provAcceptBtn
     *            Label of the accept button.
     * @param provRejectBtn
     *            Label of the reject button.
     * @param isOptIn
     *            If true, an OTP is requested before the request dialog.
     * @param timeoutSeconds
     *            Not used.
     */
    @Override
    public void endUserRequest(EndUserRequestCallback cb, String title, String body, String provAcceptBtn, String provRejectBtn, boolean isOptIn, int timeoutSeconds)
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "End user request dialog");

        if (cb == null)
        {
            // ignore this request due to invalid parameters received
            ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "Ignoring end user request. Callback is null");
            return;
        }

        // In the opt-in path the OTP dialog comes first. OtpSubmitListener queues the request
        // dialog only after a non-empty entry, and that text reaches cb as the second argument.
        if (isOptIn)
        {
            // if opt in we need to retrieve the OTP from the user
            DialogAction otpListener = createOtpListener(WmcApplication.getContext(), cb, title, body, provAcceptBtn, provRejectBtn);
            DialogOptions dialog = buildAuthenticationDialog(WmcApplication.getContext().getString(R.string.dialog_otp_title), WmcApplication.getContext().getString(R.string.dialog_otp_message), otpListener);

            DialogManager.enqueue(dialog);
        }
        else
        {
            // Without opt-in, both button listeners hand an empty string to cb.
            DialogOptions dialog = buildEndUserRequestDialog(cb, title, body, provAcceptBtn, provRejectBtn, "");
            DialogManager.enqueue(dialog);
        }
    }

    /**
     * Create OTP submit listener for opt in
     *
     * @return the listener of the OTP dialog
     */
    private DialogAction createOtpListener(Context context, EndUserRequestCallback cb, String title, String body, String okButton, String cancelButton)
    {
        return new OtpSubmitListener(this, cb, title, body, okButton, cancelButton, context);
    }

    /**
     * Build EndUserRequest dialog when requesting for OptIn/Out
     *
     * @return the end user request dialog
     */
    DialogOptions buildEndUserRequestDialog(EndUserRequestCallback cb, String title, String body, String provAcceptBtn, String provRejectBtn, String msisdn)
    {
        // The msisdn argument is passed unchanged to both button listeners, which return it
        // together with the user's choice. In the opt-in path it carries the OTP text.
        return new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW) //
                .setInputText("End User Request") //
                .setSubtitle(title) //
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.applicationDialogIcon)) //
                .setPositiveButton(body) //
                .setFullscreen(true) //
                .addButton(provAcceptBtn, BUTTON_POSITIVE, new EndUserAcceptListener(this, cb, msisdn)) //
                .addButton(provRejectBtn, BUTTON_NEGATIVE, new EndUserRejectListener(this, cb, msisdn)) //
                .build();
    }

    /**
     * Request primary identity
     * <p>
     * Request the end user to provide his primary identity.
     *
     * @param cb
     *            Callback that needs to be called after user provide his
     *            primary identity.
     * @param vOwnedSP
     *            Service providers that can be presented to the user.
     * @param msisdnRequestType
     *            Indicates the type of primary identity request is being made.
     */
    @Override
    public void requestPrimaryIdentity(PrimaryIdentityCallback cb, List<ServiceProvider> vOwnedSP, PrimaryIdentityRequestType msisdnRequestType)
    {
        if (cb == null)
        {
            // ignore this request due to invalid parameters received
            ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "Ignoring RequestPrimaryIdentity request. Callback is null");
            return;
        }

        // The state error dialog is cancelled only when some dialog is visible and that name is
        // queued.
        if (DialogManager.isAnyDialogVisible() && DialogManager.containsDialogId("COMLib state changed error"))
        {
            // cancel com state dialog
            DialogManager.cancelDialog("COMLib state changed error");
        }

        List<ServiceProvider> spOwnedFiltered = new ArrayList<ServiceProvider>();
        String curCountry = null;
        // Only consecutive entries with the same country name are collapsed, keeping the first of
        // each run. For example, countries A, A, B, A yield A, B, A.
        for (ServiceProvider curSPOwned : vOwnedSP)
        {
            // skip service providers with the same country as the previous one
            if (!curSPOwned.getCountryName().equals(curCountry))
            {
                spOwnedFiltered.add(curSPOwned);
                curCountry = curSPOwned.getCountryName();
            }
        }
        // Show spOwned for user selection
        DialogManager.enqueue(new DialogOptions.Builder(DialogType.DIALOG_LOGIN_ACS, DialogOptions.Priority.PRIORITY_HIGH) //
                .setInputText("Request Primary Identity") //
                .setServiceProviders(spOwnedFiltered) //
                .setFullscreen(true) //
                .setCloseOnSelect(true) //
                .setMode(DialogMode.NONE) //
                .addButton(WmcApplication.getContext().getString(R.string.dialog_continue), BUTTON_POSITIVE, new PrimaryIdentityListener(this, cb)) //
                .build());
    }

    /**
     * Request MSISDN
     * <p>
     * Shows the provisioning notification asking for the phone number.
     *
     * @param cb
     *            Callback that needs to be called after the mobile number is
     *            entered.
     * @param msisdnRequestType
     *            Type of MSISDN request being made.
     */
    @Override
    public void requestMSISDN(MSISDNCallback cb, MSISDNRequestType msisdnRequestType)
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "requestMSISDN | msisdnRequestType=" + msisdnRequestType);

        if (cb == null)
        {
            // ignore this request due to invalid parameters received
            ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "Ignoring requestMSISDN request. Callback is null");
            return;
        }

        msisdnCallback = cb;
        // Retry is reported only for a RETRY request that does not directly follow submitOtp. For
        // example, submitOtp then RETRY gives false, and a second RETRY after that gives true.
        msisdnRetry = !otpSubmitted && msisdnRequestType == MSISDNRequestType.RETRY;
        otpSubmitted = false;

        // Wifi provisioning starts only when the app is shown and an activity exists; otherwise
        // only the notification below appears.
        if (AppUtils.isApplicationShown() && BaseActivity.getCurrentActivity() != null)
        {
            // start wifi provisioning for the MSISDN request on the current activity
            BaseActivity.getCurrentActivity().startWifiProvisioning(1001);
        }

        // create provisioning notification
        final Intent intent = IntentCreator.LoginIntents.createProvisioningIntent(WmcApplication.getContext(), isMsisdnRetry());
        showRegisterNotification(WmcApplication.getContext().getString(R.string.provisioning_joyn_phone_text), intent);
    }

    /**
     * Request OTP
     * <p>
     * Shows the provisioning notification asking for the password.
     *
     * @param cb
     *            Callback that needs to be called after the password is
     *            entered.
     */
    @Override
    public void requestOTP(OTPCallback cb)
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "Request OTP dialog");

        if (cb == null)
        {
            // ignore this request due to invalid parameters received
            ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "Ignoring requestOTP request. Callback is null");
            return;
        }

        // otpSubmitted is not reset here; only requestMSISDN clears it.
        otpCallback = cb;

        if (AppUtils.isApplicationShown() && BaseActivity.getCurrentActivity() != null)
        {
            // start wifi provisioning for the password request on the current activity
            BaseActivity.getCurrentActivity().startWifiProvisioning(1002);
        }

        final Intent intent = IntentCreator.LoginIntents.createOtpProvisioningIntent(WmcApplication.getContext());
        showRegisterNotification(WmcApplication.getContext().getString(R.string.provisioning_joyn_password_text), intent);
    }

    /**
     * MSISDN and OTP requests share NOTIFICATION_REGISTER_ID, so showing one replaces the other
     * and either cancel method removes it. The id is the enum ordinal, so reordering
     * NotificationType changes it. Sound and vibration play only while the app is not shown.
     */
    private void showRegisterNotification(String text, Intent intent)
    {
        // create notification
        StatusNotificationManager.showNotification(new SimpleNotification(
                NotificationType.NOTIFICATION_REGISTER_ID.ordinal(), //
                NotificationType.NOTIFICATION_REGISTER_ID, //
                BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon), //
                WmcApplication.getContext().getString(R.string.notification_ticker_joyn_register), //
                WmcApplication.getContext().getString(R.string.dialog_registering), //
                text, //
                intent),
                !AppUtils.isApplicationShown() ? SoundMode.PLAY_SOUND_AND_VIBRATE : SoundMode.MUTE, //
                false);
    }

    /**
     * Request roaming access
     * <p>
     * This method is invoked when a user shall accept or deny roaming access.
     *
     * @param cb
     *            Callback that needs to be called after user accepts or rejects
     *            to use the service in roaming.
     */
    @Override
    public void requestRoamingAccess(RoamingAccessCallback cb)
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "Request roaming access");

        // Both button listeners read the checkbox to decide whether the choice is also stored as a
        // lasting preference.
        DialogOptions dialog = new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM) //
                .setInputText("Roaming confirmation") //
                .setSubtitle(WmcApplication.getContext().getString(R.string.dialog_roaming_check_title)) //
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.applicationDialogIcon)) //
                .setPositiveButton(WmcApplication.getContext().getString(R.string.dialog_roaming_check_message)) //
                .setNegativeButton(WmcApplication.getContext().getString(R.string.chat_make_as_default)) //
                .setMode(DialogMode.CHECKBOX) //
                .setFullscreen(true) //
                .addButton(WmcApplication.getContext().getString(R.string.dialog_roaming_check_off), BUTTON_NEGATIVE, new RoamingDenyListener(this, cb)) //
                .addButton(WmcApplication.getContext().getString(R.string.dialog_roaming_check_on), BUTTON_POSITIVE, new RoamingAllowListener(this, cb)).build();

        // Cancelling by the same name first leaves at most one roaming dialog queued.
        DialogManager.cancelDialog("Roaming confirmation");
        DialogManager.enqueue(dialog);
    }

    @Override
    public void cancelRequestSIMCardSwap()
    {
        DialogManager.cancelDialog("New SIM card");

        super.cancelRequestSIMCardSwap();
    }

    @Override
    public void requestSIMCardSwap(SIMCardSwapCallback cb)
    {
        // "New SIM card" must match the name cancelRequestSIMCardSwap cancels by.
        DialogOptions dialog = new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_HIGH) //
                .setInputText("New SIM card") //
                .setSubtitle(WmcApplication.getContext().getString(R.string.dialog_title_new_sim_card)) //
                .setPositiveButton(WmcApplication.getContext().getString(R.string.dialog_message_activate_new_number)) //
                .setFullscreen(true) //
                .addButton(WmcApplication.getContext().getString(R.string.dialog_activate), BUTTON_POSITIVE, new SimSwapActivateListener(this, cb)) //
                .addButton(WmcApplication.getContext().getString(R.string.dialog_keep_existing), BUTTON_NEGATIVE, new SimSwapKeepListener(this, cb)).build();

        DialogManager.enqueue(dialog);
    }

    /**
     * Cancel roaming access
     * <p>
     * This method is used to cancel the <i>requestRoamingAccess</i> method.
     */
    @Override
    public void cancelRequestRoamingAccess()
    {
        DialogManager.cancelDialog("Roaming confirmation");
    }

    /**
     * @return an authentication dialog with initialized data
     */
    private DialogOptions buildAuthenticationDialog(String title, String subtitle, DialogAction listener)
    {
        // The text entered in this dialog is read by OtpSubmitListener through getInputText, so
        // the dialog needs the number input.
        return new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW) //
                .setInputText("Authentication") //
                .setSubtitle(title) //
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.applicationDialogIcon)) //
                .setPositiveButton(subtitle) //
                .setMode(DialogMode.INPUT_NUMBER) //
                .setFullscreen(true) //
                .addButton(WmcApplication.getContext().getString(R.string.dialog_continue), BUTTON_POSITIVE, listener) //
                .build();
    }

    @Override
    public void cancelRequestMSISDN()
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "User Input | cancelRequestMSISDN");

        // Wifi provisioning is terminated whenever an activity exists, even if requestMSISDN did
        // not start it.
        if (BaseActivity.getCurrentActivity() != null)
        {
            BaseActivity.getCurrentActivity().terminateWifiProvisioning();
        }

        // This id is shared with the OTP notification, so a pending OTP notification is removed as
        // well.
        StatusNotificationManager.cancelNotification(NotificationType.NOTIFICATION_REGISTER_ID.ordinal(), NotificationType.NOTIFICATION_REGISTER_ID);
    }

    @Override
    public void cancelRequestOTP()
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "User Input | cancelRequestOTP");

        if (BaseActivity.getCurrentActivity() != null)
        {
            BaseActivity.getCurrentActivity().terminateWifiProvisioning();
        }

        StatusNotificationManager.cancelNotification(NotificationType.NOTIFICATION_REGISTER_ID.ordinal(), NotificationType.NOTIFICATION_REGISTER_ID);
    }

    // Cancel request primary identity
    @Override
    public void cancelRequestPrimaryIdentity()
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "User Input | cancelRequestPrimaryIdentity");
        // cancel login acs dialog
        DialogManager.cancelDialog("Request Primary Identity");
    }

    // Cancel show terms
    @Override
    public void cancelShowTerms()
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "UserInput", "User Input | cancelShowTerms");
        // cancel terms dialog
        DialogManager.cancelDialog("Accept Terms and Conditions");
    }

    /**
     * These static accessors let code outside this handler answer the pending MSISDN or OTP
     * request.
     */
    public static MSISDNCallback getMsisdnCallback()
    {
        return msisdnCallback;
    }

    public static boolean isMsisdnRetry()
    {
        return msisdnRetry;
    }

    public static OTPCallback getOtpCallback()
    {
        return otpCallback;
    }

    /**
     * Drops the callback without answering it.
     */
    public static void clearMsisdnCallback()
    {
        msisdnCallback = null;
    }

    public static void clearOtpCallback()
    {
        otpCallback = null;
    }

    /**
     * Answers the pending OTP request with an empty password.
     *
     * @param cancel
     *            flag passed on to the OTP callback
     */
    public static void submitOtp(boolean cancel)
    {
        // A requestOTP must be pending, because otpCallback is used without a null check. Setting
        // otpSubmitted first keeps the next requestMSISDN from reporting a retry, and clearing the
        // callback makes it answered once.
        otpSubmitted = true;
        otpCallback.doOTPCallback(cancel, "");
        otpCallback = null;
    }
}
