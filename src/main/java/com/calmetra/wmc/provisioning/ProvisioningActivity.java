package com.calmetra.wmc.provisioning;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.UserInputHandler;
import com.calmetra.wmc.components.FontButton;
import com.calmetra.wmc.components.FontEditText;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.components.FontUtils;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.lang.ref.WeakReference;

import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

/**
 * Hosts both provisioning steps on one layout: the phone number form, then the OTP form.
 * phoneLayoutShown records which one is showing.
 */
public class ProvisioningActivity
    extends BaseActivity
{

	private ActionBar actionBar;
	private String fullPhoneNumber;
	private String msisdnInput;
	private boolean phoneLayoutShown = false;
	/**
	 * Set by onNewIntent so that the onResume that follows does not redo the layout work for the
	 * same event.
	 */
	private boolean skipNextResume = false;
	/**
	 * When true while UserInputHandler reports an MSISDN retry, showVerifyingDialog uses the
	 * "unable to register" title and text.
	 */
	boolean retryShown = false;

	public ProvisioningActivity()
	{
		tag = "ProvisioningActivity";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.provisioning_layout);

		setupActionBar();
		showPhoneLayout();

		if (!DeviceUtils.isTabletDevice())
		{
			AppUtils.lockPortrait(this);
		}

		// Dialogs are only cleared on a fresh start. A restored instance keeps whatever
		// DialogManager still has queued.
		if (savedInstanceState == null)
		{
			ReportManagerAPI.debug(tag, "first time executing, dismissing popups");
			dismissDialogs();
		}
	}

	/**
	 * onResume is called after onNewIntent
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// consume the onResume after onNewIntent has been called
		if (skipNextResume)
		{
			skipNextResume = false;
			return;
		}

		// An OTP callback pending while the phone form is up means the number step is over, so the
		// OTP form replaces it.
		if (phoneLayoutShown && UserInputHandler.getOtpCallback() != null)
		{
			dismissRegisteringDialog();
			showPasswordLayout();
		}
		else if (phoneLayoutShown && UserInputHandler.getMsisdnCallback() != null && UserInputHandler.isMsisdnRetry())
		{
			retryShown = true;

			// show number verification dialog
			showPhoneLayout();
			showVerifyingDialog();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// get the incoming type of the prompt
		String promptType = "";
		// With no extras, promptType stays empty and the method returns before skipNextResume is
		// set, so the next onResume runs normally.
		if (intent.getExtras() != null)
			promptType = intent.getExtras().getString("com.singtel.wavee.release.intent.extra.PROVISIONING");

		// nothing has been passed in the intent so return
		if (TextUtils.isEmpty(promptType))
			return;

		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag,
				"onNewIntent | mPreviusLayoutMsisdn=" + phoneLayoutShown + " | mRetryShown=" + retryShown
						+ " | isMSISDNRetry=" + UserInputHandler.isMsisdnRetry() + " | extraData=" + promptType);

		// if we receive the msisdn intent
		if (promptType.equalsIgnoreCase("com.singtel.wavee.release.intent.extra.USER_INPUT_MSISDN"))
		{
			// if we received an intent when the current layout is password layout
			if (!phoneLayoutShown)
			{
				dismissRegisteringDialog();
				showPhoneLayout();
			}

			// when msisdn is retry need to display the "unable to register" message
			if (UserInputHandler.isMsisdnRetry() && !retryShown)
			{
				dismissRegisteringDialog();
				retryShown = true;
				// Posted rather than called directly, so the dialog is built on a later pass of
				// the main looper, after this callback has returned.
				new Handler().post(new VerifyingDialogRunnable(this));
			}

			// Keeps retryShown in step with the retry flag, so it is cleared once the handler
			// stops reporting a retry.
			retryShown = UserInputHandler.isMsisdnRetry();
		}
		// if we received the otp intent
		else if (promptType.equalsIgnoreCase("com.singtel.wavee.release.intent.extra.USER_INPUT.OTP"))
		{
			if (phoneLayoutShown)
			{
				dismissRegisteringDialog();
				showPasswordLayout();
			}
		}

		// avoid the use of ONResume after onNewIntent
		skipNextResume = true;
	}

	private void setupActionBar()
	{
		// initialise the action bar
		actionBar = (ActionBar) findViewById(R.id.ab_actionbar);
		if (actionBar != null)
			actionBar.setDisplayOptions(35);
	}

	@Override
	public void onDestroy()
	{
		// dismiss all dialogs
		dismissDialogs();

		super.onDestroy();
	}

	/**
	 * Sets up the phone number form: help text, the country code prefix,
	 * the submit listener, the input type and the hint.
	 */
	private void showPhoneLayout()
	{
		TypedValue tv = new TypedValue();
		getTheme().resolveAttribute(R.attr.textProvisioningPhone, tv, true);

		// configure the layout to show the UI for the user to write his phone
		// number and enables form submit on pressing enter key
		FontEditText etPhone = ((FontEditText) findViewById(R.id.et_number));
		setupPromptLayout(getString(tv.resourceId), PhoneNumberUtils.getDefaultCountryCode(),
				new PhoneSubmitClickListener(this));

		// select phone input type
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);

		// set the hint for the phone
		etPhone.setHint(getString(R.string.provisioning_phone_hint));

		// restore msisdn saved number
		if (!TextUtils.isEmpty(msisdnInput))
			etPhone.setText(msisdnInput);
		else
			etPhone.setText(UserInputHandler.isMsisdnRetry() ? msisdnInput : "");

		// listen for submit action when pressing keyboard key submit
		etPhone.setOnEditorActionListener(new PhoneEditorActionListener(this));

		// needs to reset filters
		etPhone.setFilters(new InputFilter[0]);

		// show help message
		((TextView) findViewById(R.id.tv_help)).setVisibility(View.VISIBLE);

		// show action bar if not visible
		if (actionBar == null)
		{
			setupActionBar();
		}

		if (actionBar != null)
		{
			actionBar.setTitle(getString(R.string.provisioning_phone_header));
			actionBar.setDisplayShowBackEnabled(false);
		}

		phoneLayoutShown = true;
	}

	/**
	 * Returns false, and shows a warning, when the number is rejected. The verifying dialog opens
	 * only when every check passes.
	 */
	final boolean submitPhoneNumber()
	{
		fullPhoneNumber = buildPhoneNumber(false);
		msisdnInput = buildPhoneNumber(true);

		boolean valid = true;

		// checks if number is not too small
		if (TextUtils.isEmpty(fullPhoneNumber) || fullPhoneNumber.length() <= 7)
		{
			Toast.makeText(this, R.string.dialog_msisdn_warn, Toast.LENGTH_SHORT).show();
			valid = false;
		}
		else if (msisdnInput.length() > 15)
		{
			Toast.makeText(this, R.string.dialog_msisdn_warn_maximum, Toast.LENGTH_SHORT).show();
			valid = false;
		}
		// checks if number is valid
		else if (!PhoneNumberUtils.isValidNumber(fullPhoneNumber))
		{
			Toast.makeText(this, R.string.dialog_msisdn_warn_invalid, Toast.LENGTH_SHORT).show();
			valid = false;
		}
		else
			showVerifyingDialog();

		return valid;
	}

	private void showPasswordLayout()
	{
		TypedValue tv = new TypedValue();
		getTheme().resolveAttribute(R.attr.textProvisioningPassword, tv, true);

		// reconfigure the layout and listen for form submit on enter pressed
		setupPromptLayout(getString(tv.resourceId), null, new OtpSubmitClickListener(this));

		FontEditText etNumber = (FontEditText) findViewById(R.id.et_number);

		// set the hint for the password
		etNumber.setHint(getString(R.string.provisioning_password_hint));

		// ask for password
		etNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// restrict the otp maximum of characters
		etNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(ConfigurationCache.INSTANCE
				.getDefaultLimit()) });

		// use the password font
		etNumber.setTypeface(FontUtils.loadTypeface(this, getThemeAttributeString(R.attr.fontPasswordProvisioning)));

		// defines the action on submit from keyboard
		etNumber.setOnEditorActionListener(new OtpEditorActionListener(this));

		String changeNumberLink = getString(R.string.request_otp_change_number_link);
		SpannableString content = new SpannableString(changeNumberLink);
		content.setSpan(new UnderlineSpan(), 0, changeNumberLink.length(), 0);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(getString(R.string.request_otp_change_number_text)).append(" ").append(content);

		TextView tvHelp = ((TextView) findViewById(R.id.tv_help));
		tvHelp.setVisibility(View.VISIBLE);
		tvHelp.setText(builder);
		tvHelp.setOnClickListener(new ChangeNumberClickListener(this));

		// show action bar
		if (actionBar == null)
		{
			setupActionBar();
		}

		if (actionBar != null)
		{
			actionBar.setBackAction(new ActionItem("Back").setTitle(getString(R.string.provisioning_password_header))
					.setListener(new BackActionListener(this)));
		}

		// From here, onResume and onNewIntent treat the screen as the OTP step.
		phoneLayoutShown = false;
	}

	private void setupPromptLayout(String message, String countryCode, View.OnClickListener actionClickListener)
	{
		TextView tvHelp = (TextView) findViewById(R.id.tv_help);

		tvHelp.setText(TextUtils.isEmpty(message) ? "" : message);
		// A help view that is INVISIBLE stays INVISIBLE. Otherwise it is GONE for an empty message
		// and VISIBLE for a non-empty one.
		tvHelp.setVisibility(tvHelp.getVisibility() != View.INVISIBLE ? TextUtils.isEmpty(message) ? View.GONE
				: View.VISIBLE : View.INVISIBLE);

		// show or hide the country code
		FontTextView tvCountryCode = (FontTextView) findViewById(R.id.tv_country_code);
		if (TextUtils.isEmpty(countryCode))
		{
			tvCountryCode.setVisibility(View.GONE);
		}
		else
		{
			tvCountryCode.setText(TextUtils.isEmpty(countryCode) ? "" : "+" + countryCode);
			tvCountryCode.setVisibility(tvCountryCode.getVisibility() != View.INVISIBLE ? TextUtils
					.isEmpty(countryCode) ? View.GONE : View.VISIBLE : View.INVISIBLE);
		}

		FontButton fbSend = (FontButton) findViewById(R.id.bt_send_msisdn);
		fbSend.setOnClickListener(actionClickListener);

		FontEditText fetNumber = (FontEditText) findViewById(R.id.et_number);
		// Clearing the field also triggers the watcher, so the send button starts disabled.
		fetNumber.setText("");

		fetNumber.addTextChangedListener(new PhoneInputWatcher(fetNumber, fbSend));
	}

	/**
	 * Enables the send button only while the field has text. It holds the views weakly, so it does
	 * not keep them alive.
	 */
	static class PhoneInputWatcher
	    implements TextWatcher
	{
		private WeakReference<FontEditText> inputRef;
		private WeakReference<Button> buttonRef;

		public PhoneInputWatcher(FontEditText editText, Button button)
		{
			inputRef = new WeakReference<>(editText);
			buttonRef = new WeakReference<>(button);
		}

		public void afterTextChanged(Editable s)
		{
			if (buttonRef.get() == null || inputRef.get() == null)
				return;

			buttonRef.get().setEnabled(!TextUtils.isEmpty(inputRef.get().getText()));
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}
	}

	/**
	 * The callback is read and cleared here, so a second call only logs and returns.
	 */
	final void deliverMsisdnCallback()
	{
		// if Callback is null do not continue
		if (UserInputHandler.getMsisdnCallback() == null)
		{
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "MSISDN Callback is null!");
			return;
		}

		// get user inputted full phone number
		fullPhoneNumber = buildPhoneNumber(false);
		msisdnInput = buildPhoneNumber(true);

		if (UserInputHandler.getMsisdnCallback() != null)
		{
			UserInputHandler.getMsisdnCallback().doMSISDNCallback(true, fullPhoneNumber);
		}

		// show registering dialog
		showRegisteringDialog();

		// clear the msisdn callback
		UserInputHandler.clearMsisdnCallback();

		// save login credentials
		AppPreferences.setLoginCredentials(fullPhoneNumber, null);
	}

	/**
	 * Returns false for a missing callback or an empty entry. On success the callback is cleared,
	 * so a repeat submit fails.
	 */
	final boolean submitOtp()
	{
		// if Callback is null do not continue
		if (UserInputHandler.getOtpCallback() == null)
		{
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "OTP Callback is null!");
			return false;
		}

		String otpPassword = ((FontEditText) findViewById(R.id.et_number)).getText().toString();

		if (TextUtils.isEmpty(otpPassword))
		{
			Toast.makeText(this, getString(R.string.dialog_otp_warn), Toast.LENGTH_SHORT).show();

			return false;
		}
		else
		{
			UserInputHandler.getOtpCallback().doOTPCallback(true, otpPassword);

			// clear the callback
			UserInputHandler.clearOtpCallback();

			// show registering dialog
			showRegisteringDialog();

			return true;
		}
	}

	/**
	 * Show a registering progress dialog.
	 */
	private void showRegisteringDialog()
	{
		DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
				DialogOptions.Priority.PRIORITY_LOW).
			setInputText("Register provisioning").
			setMode(DialogOptions.DialogMode.PROGRESS_MESSAGE).
			setNegativeButton(getString(R.string.dialog_registering)).
			setFullscreen(true).
			build());
	}

	/**
	 * Show a confirmation dialog. configure dialog's title, message and actions
	 * (buttons)
	 */
	final void showVerifyingDialog()
	{
		// cancel all the current dialog
		dismissDialogs();

		// configure the message text and user actions
		String title = getString(R.string.dialog_provisioning_title);
		String content = fullPhoneNumber + "\n\n" + getString(R.string.dialog_provisioning_text);
		if (UserInputHandler.isMsisdnRetry() && retryShown)
		{
			title = getString(R.string.dialog_provisioning_unable_register_title);
			content = getString(R.string.dialog_provisioning_unable_register_text, fullPhoneNumber);
		}

		DialogOptions dialogDetails = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
				DialogOptions.Priority.PRIORITY_LOW).
			setInputText("Verifying provisioning").
			setSubtitle(title).
			setPositiveButton(content).
			setNegativeButton(getString(R.string.dialog_registering)).
			setFullscreen(true).
			addButton(getString(R.string.dialog_change),
					DialogButton.ButtonType.BUTTON_NEGATIVE,
					new NegativeDialogCallback(this)).
			addButton(UserInputHandler.isMsisdnRetry() ? getString(R.string.dialog_retry)
						: getString(R.string.dialog_yes),
					DialogButton.ButtonType.BUTTON_POSITIVE,
					new PositiveDialogCallback(this)).
			build();

		DialogManager.enqueue(dialogDetails);
	}

	final void dismissDialogs()
	{
		dismissRegisteringDialog();
		dismissVerifyingDialog();
		dismissNoConnectionDialog();
	}

	private void acceptTermsOnUiThread()
	{
		// Does nothing if the activity is already finishing.
		if (!isFinishing())
		{
			runOnUiThread(new AcceptTermsRunnable(this));
		}
	}

	private static void dismissRegisteringDialog()
	{
		DialogManager.cancelDialog("Register provisioning");
	}

	static void dismissVerifyingDialog()
	{
		DialogManager.cancelDialog("Verifying provisioning");
	}

	private static void dismissNoConnectionDialog()
	{
		DialogManager.cancelDialog("No connection available");
	}

	/**
	 * Reads the country code view, which includes the "+". For example, "+44" and "7000" give
	 * "+447000", or just "7000" when msisdnOnly is true.
	 */
	private String buildPhoneNumber(boolean msisdnOnly)
	{
		String countryCode = ((TextView) findViewById(R.id.tv_country_code)).getText().toString();
		String msisdn = ((TextView) findViewById(R.id.et_number)).getText().toString();

		return !TextUtils.isEmpty(countryCode) && !msisdnOnly ? countryCode + msisdn : msisdn;
	}

	@Override
	public void terminateActivityService()
	{
		super.terminateActivityService();
		dismissDialogs();
	}

	@Override
	public void terminateWifiProvisioning()
	{
		super.terminateWifiProvisioning();
		acceptTermsOnUiThread();
	}

}
