/*
 * Builds the custom settings row for inviting friends. getView inflates a layout and reveals only
 * the share buttons named in the item's primary text, giving each one a new listener that holds
 * this object. The SMS path runs through inviteViaSMS. Depending on a module flag, it either
 * queues a low-priority warning dialog whose two buttons get callbacks built from this object, or
 * goes straight to startInviteSMS. startInviteSMS opens a multi-number contact picker for a
 * result, so the picked numbers come back to the given fragment.
 */
package com.calmetra.wmc.settings.ui;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.settings.ICustomLayoutSettingProvider;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.AppModuleManager;
import obfuscated.CustomLayoutItem;
import obfuscated.DialogAction;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.SettingsItem;

/**
 * Setting item that shows the invite friends option inside the settings.
 */
@KeepProguard
public class SettingInviteFriends implements ICustomLayoutSettingProvider {

    /**
     * split takes a regular expression, so the pipe must be escaped; a bare "|" matches the empty
     * string and would cut the text into single characters.
     */
    private static final String EXTRA_SPLIT_EXPRESSION = "\\|";
    /**
     * Each piece of the primary text is compared exactly and case-sensitively against these
     * tokens, e.g. "sms|email" shows only the SMS and email buttons.
     */
    private static final String EXTRA_FACEBOOK_NAME = "facebook";
    private static final String EXTRA_TWITTER_NAME = "twitter";
    private static final String EXTRA_SMS_NAME = "sms";
    private static final String EXTRA_EMAIL_NAME = "email";

    /**
     * Package-private; used only to get the activity that supplies the inflater.
     */
    Fragment mFragment;

    public SettingInviteFriends(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public View getView(ViewGroup parent, CustomLayoutItem item) {
        LayoutInflater inflater = LayoutInflater.from(mFragment.getActivity());
        // attachToRoot is false, so parent only provides layout params and the caller adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.settings_invite_friends, parent, false);

        // Show and configure existing shared options
        String socialExtra = item.getPrimaryText();
        // Unknown tokens, empty pieces and padded ones such as " sms" match nothing and are
        // skipped. A button not named keeps the visibility its layout gives it. A repeated token
        // just shows the same button again with a fresh listener.
        String[] socials = socialExtra.split(EXTRA_SPLIT_EXPRESSION);
        for (String obj : socials) {
            if (EXTRA_FACEBOOK_NAME.equals(obj)) {
                View facebook = view.findViewById(R.id.imageButtonFacebook);
                facebook.setVisibility(View.VISIBLE);
                facebook.setOnClickListener(onFacebookClick());
            } else if (EXTRA_TWITTER_NAME.equals(obj)) {
                View twitter = view.findViewById(R.id.imageButtonTwitter);
                twitter.setVisibility(View.VISIBLE);
                twitter.setOnClickListener(onTwitterClick());
            } else if (EXTRA_SMS_NAME.equals(obj)) {
                View sms = view.findViewById(R.id.imageButtonSMS);
                sms.setVisibility(View.VISIBLE);
                sms.setOnClickListener(onSMSClick());
            } else if (EXTRA_EMAIL_NAME.equals(obj)) {
                View email = view.findViewById(R.id.imageButtonEmail);
                email.setVisibility(View.VISIBLE);
                email.setOnClickListener(onEmailClick());
            }
        }

        return view;
    }

    /**
     * Each call builds a new listener bound to this provider, so every button gets its own
     * instance.
     */
    private View.OnClickListener onSMSClick() {
        return new InviteSmsClickListener(SettingInviteFriends.this);
    }

    private View.OnClickListener onEmailClick() {
        // The email button is wired to the contact-picking listener.
        return new PickContactsClickListener(SettingInviteFriends.this);
    }

    private View.OnClickListener onTwitterClick() {
        return new TwitterInviteClickListener(SettingInviteFriends.this);
    }

    private View.OnClickListener onFacebookClick() {
        return new FacebookInviteClickListener(SettingInviteFriends.this);
    }

    /**
     * When the "invite_contact_sms_warning" boolean of the "Contacts" module is set, nothing
     * starts now and only a dialog is queued; otherwise the picker opens at once.
     */
    final void inviteViaSMS(Fragment fragment) {
        if (isInviteSMSWarningEnabled()) {
            DialogOptions opts = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                    DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("SMS Cost May Apply Warning")
                    .setSubtitle(fragment.getString(R.string.contacts_invite_sms))
                    .setPositiveButton(fragment.getString(R.string.contacts_invite_sms_warning))
                    .addButton(fragment.getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE,
                            OnClickListenerCancel())
                    .addButton(fragment.getString(R.string.dialog_continue), DialogButton.ButtonType.BUTTON_POSITIVE,
                            OnClickListenerSMSWarningOk(fragment))
                    .build();
            // enqueue hands the dialog to the manager and returns immediately; the buttons'
            // callbacks run later, when the user answers.
            DialogManager.enqueue(opts);
        } else {
            startInviteSMS(fragment);
        }
    }

    /**
     * Limits the picker to several phone numbers of contacts with SMS capability, shown on the
     * non-RCS page.
     */
    final void startInviteSMS(Fragment fragment) {
        ContactListData.Builder builder = new ContactListData.Builder(
                ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER)
                .setCapability(ServiceFeature.SMS);

        // The "setting_invite_friends" item must be registered, because its id selects the request
        // code that the fragment later receives in onActivityResult.
        SettingsItem item = SettingsManager.getInstance().getSetting("setting_invite_friends");
        int requestCode = SettingsManager.getInstance().getRequestCode(item.getId());

        // Set intent and call activity for result
        fragment.startActivityForResult(IntentCreator.ContactIntents.createContactPickerIntent(
                fragment.getActivity(), builder.build(), ContactListConstants.ContactsListPage.ANDROID_NON_RCS),
                requestCode);
    }

    private boolean isInviteSMSWarningEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Contacts",
                "invite_contact_sms_warning");
    }

    private DialogAction OnClickListenerCancel() {
        return new DismissDialogCallback(SettingInviteFriends.this);
    }

    private DialogAction OnClickListenerSMSWarningOk(Fragment fragment) {
        return new SendSmsDialogCallback(SettingInviteFriends.this, fragment);
    }
}
