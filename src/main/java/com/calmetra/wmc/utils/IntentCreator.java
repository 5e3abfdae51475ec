package com.calmetra.wmc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.vcard.VCard;
import com.dortatra.wcl.vcard.VCardGlobals;
import com.dortatra.wcl.vcard.VCardProperty;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.SplashScreenActivity;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.blacklist.ui.BlockedServicesActivity;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.composer.CallComposerActivity;
import com.calmetra.wmc.calls.conference.ConferenceParticipantsActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatListActivity;
import com.calmetra.wmc.chats.ui.ChatParticipantsActivity;
import com.calmetra.wmc.chats.ui.GroupChatActivity;
import com.calmetra.wmc.chats.ui.MessageComposerActivity;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.components.SelfieSticker;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.editor.ui.ContactEditorActivity;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.contacts.list.ui.ContactPickerActivity;
import com.calmetra.wmc.contacts.profile.ui.ContactProfileActivity;
import com.calmetra.wmc.debugtools.ui.ManualConfigurationActivity;
import com.calmetra.wmc.faq.FAQActivity;
import com.calmetra.wmc.faq.FAQWebActivity;
import com.calmetra.wmc.filebrowser.FileBrowserActivity;
import com.calmetra.wmc.filebrowser.FileManager;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.location.LocationEnums;
import com.calmetra.wmc.login.ui.LoginActivity;
import com.calmetra.wmc.media.camera.CameraController;
import com.calmetra.wmc.media.camera.PhotoCameraFragment;
import com.calmetra.wmc.media.camera.CameraRecorderActivity;
import com.calmetra.wmc.media.ui.AudioPlayerActivity;
import com.calmetra.wmc.media.ui.AudioRecorderActivity;
import com.calmetra.wmc.presence.ui.ProfileEditorActivity;
import com.calmetra.wmc.provisioning.ProvisioningActivity;
import com.calmetra.wmc.report.ui.ReportIssueActivity;
import com.calmetra.wmc.report.ui.ReportRateActivity;
import com.calmetra.wmc.report.ui.SendFeedbackActivity;
import com.calmetra.wmc.settings.ui.SettingsAboutActivity;
import com.calmetra.wmc.sketch.controller.PhotoEffects;
import com.calmetra.wmc.sketch.ui.SelfieStickerActivity;
import com.calmetra.wmc.sketch.ui.SketchActivity;
import com.calmetra.wmc.social.GoogleImage;
import com.calmetra.wmc.social.GoogleImagesPagerActivity;
import com.calmetra.wmc.social.GoogleImagesPickerActivity;
import com.calmetra.wmc.social.SocialInviteUtils;
import com.calmetra.wmc.social.YoutubePickerActivity;
import com.calmetra.wmc.stickers.ui.StickerPackagesListActivity;
import com.calmetra.wmc.stickers.ui.StickerPickerActivity;
import com.calmetra.wmc.store.ui.StoreActivity;
import com.calmetra.wmc.store.ui.packagedetails.PackageDetailsActivity;
import com.calmetra.wmc.vowifi.ui.VoWifiListSettingsActivity;
import com.calmetra.wmc.welcomewizard.WelcomeWizardActivity;
import com.calmetra.wmc.whatsnew.WhatsNewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import obfuscated.AppModuleManager;
import obfuscated.DropboxAuthConfig;
import obfuscated.ThumbnailProviderHolder;

/**
 * Utility class that creates several Intent instances
 * for use in the application.</br>
 */
public class IntentCreator {

    /**
     * Add current time timestamp to given intent
     *
     * @param intent Intent to be updated
     */
    private static void addTimestamp(Intent intent) {
        // Every builder that calls this writes the current time in milliseconds under
        // INTENT_TIMESTAMP. Extras are not part of Intent.filterEquals, so the stamp does not make
        // PendingIntents distinct.
        intent.putExtra("com.singtel.wavee.release.intent.extra.INTENT_TIMESTAMP", System.currentTimeMillis());
    }

    /**
     * Builders for SMS and email intents handled by other apps. SMS uses smsto: uris and email
     * always returns a chooser.
     */
    public static class MessageIntents {

        /**
         * Create sms intent that can be used to off-net users
         *
         * @param number MSISDN number to be used
         * @return Resulting intent
         */
        public static Intent createSmsIntent(String number) {
            return IntentCreator.MessageIntents.createSmsWithBodyIntent(number, null);
        }

        /**
         * Create sms intent with text
         *
         * @param number MSISDN number to be used
         * @param text   Text to put as body
         * @return Resulting intent
         */
        public static Intent createSmsWithBodyIntent(String number, String text) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The number is concatenated raw into the smsto: uri. A null number yields
            // "smsto:null".
            intent.setData(Uri.parse("smsto:" + number));
            // A null or empty text leaves sms_body out, so the composer opens with an empty body.
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra("sms_body", text);
            }
            //NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * Create sms intent that can be used to off-net users
         *
         * @param uris URIs for the sms participants
         * @param text Text to put as body
         * @return Resulting intent
         */
        public static Intent createGroupSmsIntent(HashSet<URI> uris, String text) {
            // The set order decides the order of the joined numbers, and a HashSet gives no fixed
            // order.
            List<String> numbers = SocialInviteUtils.getUsernames(new ArrayList<>(uris));

            StringBuilder builder = new StringBuilder();
            // The separator is appended after every number except the last: ["111","222","333"]
            // gives "111;222;333". An empty set gives plain "smsto:".
            int index = 0;
            for (String number : numbers) {
                if (numbers.size() - 1 == index) {
                    builder.append(number);
                } else {
                    builder.append(number).append(";");
                }
                index++;
            }

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + builder));
            // The body is put even when text is null or empty, unlike createSmsWithBodyIntent.
            intent.putExtra("sms_body", text);
            //NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * Create email intent
         *
         * @param context         Calling context
         * @param isHtmlMessage   True if the it is a message in HTML format, false otherwise
         * @param subject         Text for the message subject
         * @param text            Text for the message
         * @param attachmentsUri  Uri's for the attachments
         * @param toAddresses     E-mail addresses to send
         * @return Resulting intent
         */
        public static Intent createEmailIntent(Context context,
                                               boolean isHtmlMessage,
                                               String subject,
                                               String text,
                                               ArrayList<Uri> attachmentsUri,
                                               String[] toAddresses) {
            return createEmailWithCcIntent(context,
                    isHtmlMessage,
                    subject,
                    text,
                    attachmentsUri,
                    toAddresses,
                    null);
        }

        /**
         * Create email intent
         *
         * @param context         Calling context
         * @param isHtmlMessage   True if the it is a message in HTML format, false otherwise
         * @param subject         Text for the message subject
         * @param text            Text for the message
         * @param attachmentsUri  Uri's for the attachments
         * @param toAddresses     E-mail addresses to send
         * @param ccRecipients    E-mail addresses to CC
         * @return Resulting intent
         */
        public static Intent createEmailWithCcIntent(Context context,
                                                     boolean isHtmlMessage,
                                                     String subject,
                                                     String text,
                                                     ArrayList<Uri> attachmentsUri,
                                                     String[] toAddresses,
                                                     String[] ccRecipients) {
            // A null or empty list counts as no attachments.
            boolean hasAttachments = attachmentsUri != null && !attachmentsUri.isEmpty();

            // Several attachments need ACTION_SEND_MULTIPLE with a list in EXTRA_STREAM, so the
            // action and the extra type below must change together.
            Intent intent = new Intent(hasAttachments ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // set to addresses
            if (toAddresses != null && toAddresses.length > 0) {
                intent.putExtra(Intent.EXTRA_EMAIL, toAddresses);
            }

            // set cc addresses
            if (ccRecipients != null && ccRecipients.length > 0) {
                intent.putExtra(Intent.EXTRA_CC, ccRecipients);
            }

            // HTML type is used only without attachments. With attachments the type stays
            // "plain/text" even for an HTML message.
            intent.setType(!hasAttachments && isHtmlMessage ? "text/html" : "plain/text");
            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (!TextUtils.isEmpty(text)) {
                // For HTML the text is parsed into a Spanned, which a receiving app can render
                // styled even when the type is not text/html.
                intent.putExtra(Intent.EXTRA_TEXT, isHtmlMessage ? Html.fromHtml(text) : text);
            }

            if (hasAttachments) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentsUri);
            }

            // Returns the chooser wrapper, so flags or extras added later by a caller land on the
            // chooser, not on the send intent.
            return Intent.createChooser(intent, context.getString(R.string.contacts_send_email));
        }
    }

    /**
     * Login and provisioning intents. All start with NEW_TASK so they can be launched from any
     * context.
     */
    public static class LoginIntents {

        /**
         * Create login intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createLoginIntent(Context context) {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets a non-activity context start the screen. CLEAR_TOP removes anything
            // above an existing LoginActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }

        /**
         * Create login intent with error codes
         *
         * @param context      Calling context
         * @param error        Error code
         * @param errorReason  Error reason
         * @return Resulting intent
         */
        public static Intent createLoginErrorIntent(Context context,
                                                    Session.SessionRegistrationError error,
                                                    int errorReason) {

            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The error object and reason travel as two separate extras; the reason is an int
            // code.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_ERROR_CODE", error);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_REASON_CAUSE", errorReason);
            return intent;
        }

        /**
         * Delete OTP and Create login intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createOtpLoginIntent(Context context) {
            // Clear the stored OTP
            AppPreferences.putString(context, "login_otp", null);
            // The stored OTP is cleared as soon as this builder runs, even if the intent is never
            // started.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }

        /**
         * NEW_TASK plus SINGLE_TOP: an existing ProvisioningActivity at the top receives the
         * intent in onNewIntent.
         */
        public static Intent createProvisioningIntent(Context context, boolean inputMsisdn) {
            Intent intent = new Intent(context, ProvisioningActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The PROVISIONING extra names the mode, and the boolean below carries the user choice
            // under the same key string used as that mode value.
            intent.putExtra("com.singtel.wavee.release.intent.extra.PROVISIONING",
                    "com.singtel.wavee.release.intent.extra.USER_INPUT_MSISDN");
            intent.putExtra("com.singtel.wavee.release.intent.extra.USER_INPUT_MSISDN", inputMsisdn);
            // Timestamp-based action makes each intent distinct
            intent.setAction(String.valueOf(System.currentTimeMillis() + 1000));

            return intent;
        }

        public static Intent createOtpProvisioningIntent(Context context) {
            Intent intent = new Intent(context, ProvisioningActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PROVISIONING",
                    "com.singtel.wavee.release.intent.extra.USER_INPUT.OTP");
            // Timestamp-based action makes each intent distinct
            intent.setAction(String.valueOf(System.currentTimeMillis() + 1000));

            return intent;
        }
    }

    public static class SettingsIntents {

        /**
         * Create vowifi settings intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createVoWifiSettingsIntent(Context context) {
            return new Intent(context, VoWifiListSettingsActivity.class);
        }

        /**
         * Create about settings activity open intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createAboutIntent(Context context) {
            Intent intent = new Intent(context, SettingsAboutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return intent;
        }

        /**
         * Create FAQ settings intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createFaqIntent(Context context) {
            return new Intent(context, FAQActivity.class);
        }

        /**
         * Create FAQ url intent
         *
         * @param context Calling context
         * @param url     Url to load on the web view
         * @return Resulting intent
         */
        public static Intent createFaqUrlIntent(Context context, String url) {
            return createFaqWebIntent(context, url, true);
        }

        /**
         * Create FAQ web intent with optional animation.
         *
         * @param context Calling context
         * @param url Url to load on the web view
         * @param isAnimated Should this intent be animated
         * @return Resulting intent
         */
        public static Intent createFaqWebIntent(Context context, String url, boolean isAnimated) {
            Intent intent = new Intent(context, FAQWebActivity.class);
            // Animation is off only on request. createFaqUrlIntent always asks for the animated
            // form.
            if (!isAnimated) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            intent.putExtra("key_faq_url", url);
            return intent;
        }

        /**
         * Create web view intent
         *
         * @param url Url to open on the web browser
         * @return Resulting intent
         */
        public static Intent createViewUrlIntent(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.parse does not check the string. Any handler for ACTION_VIEW on that uri may
            // open it.
            intent.setData(Uri.parse(url));
            return intent;
        }

        /**
         * Create app details intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createAppDetailsIntent(Context context) {
            // Builds package:<name> for this app's own package. NEW_TASK allows starting it from
            // any context.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

    }

    public static class ConfigIntents {

        /**
         * Create manual configuration intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createManualConfigurationIntent(Context context) {
            Intent intent = new Intent(context, ManualConfigurationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * Create settings update intent
         *
         * @return Resulting intent
         */
        public static Intent createSettingsUpdateIntent() {
            Intent intent = new Intent();
            // An action-only intent with no component, for use as a broadcast or filter match.
            intent.setAction("com.singtel.wavee.release.settings.SETTINGS_UPDATE_CONFIG");
            return intent;
        }
    }

    /**
     * Intents for blocked numbers, blocked contacts and the spam folder.
     */
    public static class BlockingIntents {

        /**
         * Create block contact intent
         *
         * @param context Calling context
         * @param contact Contact to be blocked
         * @return Resulting intent
         */
        public static Intent createBlockContactIntent(Context context, Contact contact) {
            // getPhoneNumbers() must not return null. An empty list passes an empty array.
            List<PhoneNumber> phoneNumbers = contact.getPhoneNumbers();
            Intent intent = BlockingIntents.createBlockedNumbersIntent(context,
                    phoneNumbers.toArray(new PhoneNumber[phoneNumbers.size()]));
            // The contact id is added on top of the numbers built by createBlockedNumbersIntent.
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT_ID", contact.getContactId());
            return intent;
        }

        /**
         * Create blocked numbers intent
         *
         * @param context        Calling context
         * @param phoneNumbers   Phone numbers to block
         * @return Resulting intent
         */
        public static Intent createBlockedNumbersIntent(Context context,
                                                        PhoneNumber... phoneNumbers) {
            Intent intent = new Intent(context, BlockedServicesActivity.class);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS",
                    phoneNumbers);
            return intent;
        }

        /**
         * Create Blocked Contact Picker intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createBlockedContactPickerIntent(Context context) {
            Intent intent = new Intent(context, ContactPickerActivity.class);
            // The picker opens in MANAGE_BLOCKED_CONTACTS mode, built with no other options.
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT_LIST_DATA",
                    new ContactListData.Builder(ContactListConstants.PickerMode.MANAGE_BLOCKED_CONTACTS).build());

            return intent;
        }

        /**
         * Create spam folder intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createSpamFolderIntent(Context context) {
            Intent intent = new Intent(context, ChatListActivity.class);
            // Both the action and the IS_SPAM_FOLDER flag mark the spam folder. Either one may be
            // what ChatListActivity checks.
            intent.setAction("com.singtel.wavee.release.intent.action.OPEN_SPAM_FOLDER");
            intent.putExtra("com.singtel.wavee.release.intent.extra.IS_SPAM_FOLDER", true);
            return intent;
        }


        /**
         * Create spam chat intent
         *
         * @param context Calling context
         * @param uri     Spam chat uri
         * @return Resulting intent
         */
        public static Intent createSpamChatIntent(Context context, URI uri) {
            // Reuses the normal start-chat routing, so tablets and phones get different targets.
            // Only the spam flag is added.
            Intent intent = ConversationIntents.createStartChatIntent(context, uri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.IS_SPAM_FOLDER", true);
            return intent;
        }
    }

    /**
     * Contact intents. Several choose between in-app screens and system contact screens depending
     * on modules, preferences or the data source.
     */
    public static class ContactIntents {

        /**
         * Create contact list intent
         *
         * @param context     Calling context.
         * @param listData    The ContactListData object.
         * @param tabsToOmit  The pages to omit.
         * @return Resulting intent
         */
        public static Intent createContactPickerIntent(Context context, ContactListData listData, ContactListConstants.ContactsListPage... tabsToOmit) {
            Intent intent = new Intent(context, ContactPickerActivity.class);
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT_LIST_DATA", listData);
            // The omitted pages are passed as a set, so duplicates collapse and order does not
            // matter.
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT_PICKER_PAGES", ContactListConstants.ContactsListPage.setOf(tabsToOmit));
            return intent;
        }

        /**
         * Create contact profile activity open intent
         *
         * @param context Calling context
         * @param contact Contact to open profile from
         * @return Resulting intent
         */
        public static Intent createContactProfileIntent(Context context, Contact contact) {
            Intent intent;
            // The module check comes first: with ContactProfile inactive, even tablets open the
            // system contact view.
            if (!AppModuleManager.getInstance().isModuleActive("ContactProfile")) {
                intent = ContactIntents.createContactViewUriIntent(context, contact);
            } else if (DeviceUtils.isTabletDevice()) {
                intent = ContactIntents.createContactProfileTabIntent(context, contact);
            } else {
                intent = ContactIntents.createContactProfileActivityIntent(context, contact);
            }

            return intent;
        }

        /**
         * Create contact view intent using the uri
         *
         * @param context Calling context
         * @param contact Contact to open in system application from
         * @return Resulting intent
         */
        private static Intent createContactViewUriIntent(Context context, Contact contact) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the system viewer through a lookup uri built from both the id and the lookup
            // key.
            intent.setData(ContactManager.getInstance().getContactUri(contact.getContactId(),
                    contact.getLookupKey()));
            return intent;
        }

        /**
         * Create contact profile activity intent
         *
         * @param context Calling context
         * @param contact Contact to open profile from
         * @return Resulting intent
         */
        private static Intent createContactProfileActivityIntent(Context context, Contact contact) {
            Intent intent = new Intent(context, ContactProfileActivity.class);
            // setFlags replaces all flags with CLEAR_TOP, so any ContactProfileActivity above in
            // the stack is cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT_ID", contact.getContactId());
            return intent;
        }

        /**
         * Create contact profile tab intent
         *
         * @param context Calling context
         * @param contact Contact to open profile from
         * @return Resulting intent
         */
        private static Intent createContactProfileTabIntent(Context context, Contact contact) {
            Intent intent = new Intent(context, TabNavActivity.class);
            // CLEAR_TOP with SINGLE_TOP hands the intent to an existing TabNavActivity through
            // onNewIntent instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.SHOW_CONTACT_PROFILE");
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT_ID", contact.getContactId());
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create insert new contact intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createNewContactIntent(Context context) {
            Intent intent;
            // The preference picks the in-app editor. Otherwise the system insert screen is used.
            if (AppPreferences.isJoynEditScreenEnabled()) {
                intent = createNewContactEditorIntent(context);
            } else {
                intent = createInsertContactIntent();
            }
            return intent;
        }

        /**
         * Create insert contact intent
         *
         * @return Resulting intent
         */
        private static Intent createInsertContactIntent() {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            // finish the activity on save complete will not keep the open activity on top of the stack
            intent.putExtra("finishActivityOnSaveCompleted", true);
            return intent;
        }

        /**
         * Create new contact editor intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        private static Intent createNewContactEditorIntent(Context context) {
            Intent intent = new Intent(context, ContactEditorActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.NEW_CONTACT");
            return intent;
        }

        /**
         * Create edit contact intent
         *
         * @param context Calling context
         * @param contact Contact to be edited
         * @return Resulting intent
         */
        public static Intent createEditContactIntent(Context context, Contact contact) {
            Intent intent;
            // Same preference as createNewContactIntent, so new and edit go to the same kind of
            // editor.
            if (AppPreferences.isJoynEditScreenEnabled()) {
                intent = createEditContactEditorIntent(context, contact);
            } else {
                intent = createEditContactUriIntent(contact);
            }
            return intent;
        }

        /**
         * Create edit contact using uri intent
         *
         * @param contact Contact to be edited
         * @return Resulting intent
         */
        private static Intent createEditContactUriIntent(Contact contact) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            // finish the activity on save complete will not keep the open activity on top of the stack
            intent.putExtra("finishActivityOnSaveCompleted", true);
            // Editing goes through the lookup uri built from id and lookup key, so the contact
            // must still exist in the provider.
            intent.setData(ContactManager.getInstance().getContactUri(contact.getContactId(),
                    contact.getLookupKey()));
            return intent;
        }

        /**
         * Create edit contact intent
         *
         * @param context Calling context
         * @param contact Contact to be edited
         * @return Resulting intent
         */
        private static Intent createEditContactEditorIntent(Context context, Contact contact) {
            Intent intent = new Intent(context, ContactEditorActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.EDIT_CONTACT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT_ID", contact.getContactId());
            return intent;
        }

        /**
         * Create contact from uri intent
         *
         * @param context Calling context
         * @param uri     Contact uri
         * @return Resulting intent
         */
        public static Intent createContactFromUriIntent(Context context, URI uri) {
            // The uri's username becomes the phone number and its display alias the name
            // candidate.
            return createContactByTypeIntent(context, uri.getUsername(), ChatUtils.getDisplayAlias(uri));
        }

        /**
         * Create contact from phone number intent
         *
         * @param context      Calling context
         * @param phoneNumber  Phone number
         * @return Resulting intent
         */
        public static Intent createContactFromNumberIntent(Context context, String phoneNumber) {
            return createContactByTypeIntent(context, phoneNumber, null);
        }

        /**
         * Create contact by type intent
         *
         * @param context       Calling context
         * @param phoneNumber   Phone number
         * @param alias         Alias name
         * @return Resulting intent
         */
        private static Intent createContactByTypeIntent(Context context, String phoneNumber, String alias) {
            Intent intent = null;
            // Only ANDROID and NAB are handled. Any other data source leaves the result null.
            switch (AppPreferences.getContactsDataSource()) {
                case ANDROID:
                    intent = createInsertOrEditContactIntent(phoneNumber, alias);
                    break;
                case NAB:
                    intent = createNewContactEditorWithDataIntent(context, phoneNumber, alias);
                    break;
            }

            return intent;
        }

        /**
         * Create insert or edit contact intent
         *
         * @param phoneNumber   Phone number
         * @param alias         Alias name
         * @return Resulting intent
         */
        private static Intent createInsertOrEditContactIntent(String phoneNumber, String alias) {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            // finish the activity on save complete will not keep the open activity on top of the stack
            intent.putExtra("finishActivityOnSaveCompleted", true);
            // set the phone number
            if (PhoneNumberUtils.isValidNumber(phoneNumber)) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
            }

            // set the alias
            if (!TextUtils.isEmpty(alias)) {
                // if the alias is also a valid phone number, then don't set it as the name
                if (!PhoneNumberUtils.isValidNumber(alias)) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, alias);
                }
            }

            return intent;
        }

        /**
         * Create new contact editor intent
         *
         * @param context       Calling context
         * @param phoneNumber   Phone number
         * @param alias         Alias name
         * @return Resulting intent
         */
        private static Intent createNewContactEditorWithDataIntent(Context context, String phoneNumber, String alias) {
            Intent intent = new Intent(context, ContactEditorActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.NEW_CONTACT");
            // set the phone number
            if (PhoneNumberUtils.isValidNumber(phoneNumber)) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
            }

            // set the alias
            if (!TextUtils.isEmpty(alias)) {
                // if the alias is also a valid phone number, then don't set it as the name
                if (!PhoneNumberUtils.isValidNumber(alias)) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, alias);
                }
            }

            return intent;
        }

        /**
         * Create profile editor intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createProfileEditorIntent(Context context) {
            return new Intent(context, ProfileEditorActivity.class);
        }

        /**
         * Create phone number intent
         *
         * @param uri Contact uri to open
         * @return Resulting intent
         */
        public static Intent createPhoneNumberIntent(URI uri) {
            // No component or action: this intent only carries the uri as a result payload.
            Intent intent = new Intent();
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            return intent;
        }

        /**
         * Create conference contacts intent containing the list of uris
         * for the created conference participants
         *
         * @param uris Set of participants
         * @return Resulting intent
         */
        public static Intent createConferenceContactsIntent(HashSet<URI> uris) {
            return ContactIntents.createSubjectContactsIntent(uris, null);
        }

        /**
         * Create subject contacts intent containing the list of uris
         * for a conference call using the given subject
         *
         * @param uris  Set of participants
         * @param subject The conference subject.
         * @return Resulting intent
         */
        public static Intent createSubjectContactsIntent(HashSet<URI> uris, String subject) {
            Intent intent = new Intent();
            // The HashSet is stored as a Serializable, so receivers read PHONE_NUMBERS with
            // getSerializableExtra.
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", uris);
            // Only null skips the subject; an empty string is still written.
            if (subject != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.SUBJECT", subject);
            }
            return intent;
        }

        /**
         * Create contact result intent
         *
         * @param contact Selected contact
         * @return Resulting intent
         */
        public static Intent createContactResultIntent(Contact contact) {
            Intent intent = new Intent();
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT", contact);
            return intent;
        }

        /**
         * Create emails result intent
         *
         * @param emails Emails list
         * @return Resulting intent
         */
        public static Intent createEmailsResultIntent(ArrayList<Email> emails) {
            Intent intent = new Intent();
            // The emails go in as a Parcelable list, so Email must be Parcelable.
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EMAILS", emails);
            return intent;
        }

        /**
         * Create contacts result intent containing the list of contacts
         *
         * @param contacts List of contacts
         * @return Resulting intent
         */
        public static Intent createContactsResultIntent(ArrayList<Contact> contacts) {
            Intent intent = new Intent();
            // An ArrayList matches putExtra(String, Serializable), so the list is stored as a
            // Serializable. createFcdDialogIntent puts the same CONTACTS key as a Parcelable list,
            // so the getter depends on which builder made the intent.
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACTS", contacts);
            return intent;
        }

        /**
         * Create contacts FCD dialog intent
         *
         * @param context Calling context
         * @param contacts List of contacts that must be checked for FCD activation
         * @return Resulting intent
         */
        public static Intent createFcdDialogIntent(Context context, ArrayList<Contact> contacts) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Stored as a Parcelable list, not as a Serializable like createContactsResultIntent
            // under the same key.
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.CONTACTS", contacts);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_OPEN_FCD_DIALOG");
            IntentCreator.addTimestamp(intent);
            return intent;
        }
    }

    public static class FlashMessageIntents {

        /**
         * Create flash message dialog intent
         *
         * @param context        Calling context
         * @param chatMsgId      Chat message id to be used
         * @param uri            Contact uri to open
         * @param messageContent Flash message preview
         * @return Resulting intent
         */
        public static Intent createFlashMessageDialogIntent(Context context, int chatMsgId, URI uri, String messageContent) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_OPEN_FLASH_MESSAGE_DIALOG");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE_ID", chatMsgId);
            // Empty or null content leaves CHAT_MESSAGE out. The id and uri are always written.
            if (!TextUtils.isEmpty(messageContent)) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE", messageContent);
            }
            IntentCreator.addTimestamp(intent);
            return intent;
        }
    }

    public static class HomeIntents {
        /**
         * Create home intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createHomeIntent(Context context) {
            Intent i = new Intent();
            // MAIN with CATEGORY_HOME resolves to the launcher, not to this app.
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            return i;
        }

        /**
         * Create go to application home intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        @SuppressLint("InlinedApi")
        public static Intent createGoAppHomeIntent(Context context) {
            Intent i = new Intent(context, TabNavActivity.class);
            // NEW_TASK lets this start from any context. CLEAR_TOP and SINGLE_TOP return to the
            // existing TabNavActivity and deliver through onNewIntent.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.setAction("com.singtel.wavee.release.intent.action.GO_APP_HOME");
            IntentCreator.addTimestamp(i);
            return i;
        }

        /**
         * Create splash intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createSplashIntent(Context context) {
            return new Intent(context, SplashScreenActivity.class);
        }

        /**
         * Create intent to open the recent tab
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createRecentTabIntent(Context context) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_GO_RECENT_TAB");
            // Logs once per intent built, not per launch.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "IntentCreator", "CreateRecentIntent for notifications");
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create app settings intent
         *
         * @param packageName Application package name
         * @return Resulting intent
         */
        public static Intent createAppSettingsIntent(String packageName) {
            Intent appSettingsIntent = new Intent();
            appSettingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Same target as createAppDetailsIntent, built from the given name instead of this
            // app's package.
            appSettingsIntent.setData(Uri.parse("package:" + packageName));
            appSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return appSettingsIntent;
        }

        /**
         * Create welcome wizard intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createWelcomeWizardIntent(Context context) {
            Intent intent = new Intent(context, WelcomeWizardActivity.class);
            // CLEAR_TOP and SINGLE_TOP reuse an existing wizard screen. NO_ANIMATION suppresses
            // the transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return intent;
        }

        /**
         * Create whats new intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createWhatsNewIntent(Context context) {
            Intent intent = new Intent(context, WhatsNewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return intent;
        }

        /**
         * Create shortcut intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createShortcutIntent(Context context) {
            // Intent to access the splash screen activity
            Intent shortcutIntent = new Intent(context, SplashScreenActivity.class);
            // The inner intent is what the launcher stores and starts when the shortcut is tapped.
            shortcutIntent.setAction(Intent.ACTION_MAIN);

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.drawable.joyn_wit_white_ic_launcher));
            // INSTALL_SHORTCUT is a broadcast action, so this intent must be sent with
            // sendBroadcast, not started as an activity.
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // Asks the launcher not to add a second shortcut when one with the same name already
            // exists.
            intent.putExtra("duplicate", false);
            return intent;
        }
    }

    /**
     * Call screens and dialing. Several build with COMLib.getContext(), so they need no caller
     * context.
     */
    public static class CallIntents {

        /**
         * Create dialer intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createDialerIntent(Context context) {
            // Tablets reuse the running TabNavActivity. Phones use NEW_TASK with CLEAR_TOP, which
            // can be called from a non-activity context.
            return DeviceUtils.isTabletDevice() ? createDialerTabNavIntent(context) : createLegacyDialerIntent(context);
        }

        /**
         * Create legacy dialer intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        private static Intent createLegacyDialerIntent(Context context) {
            Intent intent = new Intent(context, TabNavActivity.class);
            // Without SINGLE_TOP, CLEAR_TOP on a standard-mode activity finishes the existing
            // TabNavActivity and creates a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_GO_CALLS_TAB_DIALER");
            return intent;
        }

        /**
         * Create dialer tab nav intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        private static Intent createDialerTabNavIntent(Context context) {
            Intent intent = new Intent(context, TabNavActivity.class);
            // SINGLE_TOP with CLEAR_TOP keeps the existing TabNavActivity and delivers this intent
            // through onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_GO_CALLS_TAB_DIALER");
            return intent;
        }

        /**
         * Create ingoing call screen intent
         *
         * @param callUri Phone number that initiated the call
         * @return Resulting intent
         */
        public static Intent createIngoingCallScreenIntent(URI callUri) {
            // Holds !isAppInForeground(), so it is true while the app is in the background. It is
            // written out below as EXTRA_FROM_BACKGROUND.
            boolean activityInForeground = !AppUtils.isAppInForeground();
            boolean baseActivity = BaseActivity.getCurrentActivity() != null;
            boolean pendingMissedCall = CallsManager.getInstance().isMissedCallFromBackground();
            ReportManagerAPI.debug("IntentCreator", "came from background: " + activityInForeground);
            ReportManagerAPI.debug("IntentCreator", "valid base activity: " + baseActivity);
            ReportManagerAPI.debug("IntentCreator", "is pending missed call from background: " + pendingMissedCall);
            // Forces the from-background value to true in two cases: there is no current
            // BaseActivity, or the app is in the foreground while a missed call from the
            // background is pending. Cases: foreground, activity present, nothing pending gives
            // false. Background gives true. Foreground with no activity gives true. Foreground
            // with an activity and a pending missed call gives true.
            if (!baseActivity || (!activityInForeground && pendingMissedCall)) {
                ReportManagerAPI.info("IntentCreator", "correct background state, set came from background to true");
                activityInForeground = true;
            }

            // Uses COMLib.getContext() rather than a caller's context, so this builder can be
            // called without one. NEW_TASK is required whenever an activity is started from a
            // context that is not an Activity.
            Intent intent = new Intent(COMLib.getContext(), TabNavActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_OPEN_INGOING_CALL_SCREEN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_FROM_BACKGROUND", activityInForeground);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", callUri);
            // Writes the same INTENT_TIMESTAMP key that addTimestamp uses. A receiver reading that
            // key sees one format whichever builder made the intent.
            intent.putExtra("com.singtel.wavee.release.intent.extra.INTENT_TIMESTAMP", System.currentTimeMillis());
            return intent;
        }

        /**
         * Create ingoing call activity intent
         *
         * @param callUri Phone number that initiated the call
         * @return Resulting intent
         */
        public static Intent createIngoingCallActivityIntent(URI callUri) {
            Intent intent = new Intent(COMLib.getContext(), CallsIngoingCallActivity.class);
            // Written as !isAppInForeground(), read at the time the intent is built.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_FROM_BACKGROUND", !AppUtils.isAppInForeground());
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", callUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The launcher category is added along with the component, so this intent matches like
            // a launcher entry.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            if (!AppUtils.isAppInForeground()) {
                // CLEAR_TASK only takes effect with NEW_TASK, which is set above. It empties the
                // task before the incoming-call screen starts, and only when the app is in the
                // background.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            return intent;
        }

        /**
         * Create ongoing call screen intent
         *
         * @param callUri Phone number that sent the ongoing call request
         * @return Resulting intent
         */
        public static Intent createOngoingCallScreenIntent(URI callUri) {
            Intent intent = new Intent(COMLib.getContext(), TabNavActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_OPEN_ONGOING_CALL_SCREEN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", callUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.INTENT_TIMESTAMP", System.currentTimeMillis());
            return intent;
        }

        /**
         * Create ongoing call activity intent
         *
         * @param callUri Phone number that sent the ongoing call request
         * @return Resulting intent
         */
        public static Intent createOngoingCallActivityIntent(URI callUri) {
            Intent intent = new Intent(COMLib.getContext(), CallsOngoingCallActivity.class);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_FROM_BACKGROUND", !AppUtils.isAppInForeground());
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", callUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NO_ANIMATION suppresses the transition. CLEAR_TOP removes screens above an existing
            // ongoing-call activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }

        /**
         * Create dial intent
         *
         * @param phoneNumber Phone number to be called
         * @return Resulting intent
         */
        public static Intent createDialIntent(String phoneNumber) {
            Intent intent = createTelCallIntent(phoneNumber);
            // setFlags replaces every flag set by createTelCallIntent. NEW_TASK is restated so it
            // survives, and FROM_BACKGROUND is added.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
            return intent;
        }

        /**
         * Create tel call intent
         *
         * @param phoneNumber Phone number to be called
         * @return Resulting intent
         */
        public static Intent createTelCallIntent(String phoneNumber) {
            // ACTION_CALL places the call directly and needs the CALL_PHONE permission at start
            // time.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uri.fromParts encodes the number, so characters such as '#' are kept in the tel:
            // uri.
            intent.setData(Uri.fromParts("tel", phoneNumber, null));
            return intent;
        }

        /**
         * Create video call intent
         *
         * @param phoneNumber Phone number to be called
         * @return Resulting intent
         */
        public static Intent createVideoCallIntent(String phoneNumber) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This is a plain ACTION_CALL plus a boolean "videocall" extra. A handler that ignores
            // the extra places a voice call.
            intent.putExtra("videocall", true);
            intent.setData(Uri.fromParts("tel", phoneNumber, null));
            return intent;
        }

        /**
         * Open VoWiFi activation dialog for ssid
         *
         * @param context Calling context
         * @param ssid    SSID information
         * @return Resulting intent
         */
        public static Intent createVoWifiDialogIntent(Context context, String ssid) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.OPEN_VOWIFI_DIALOG");
            // The timestamp is added before SSID, though the order of extras has no effect.
            IntentCreator.addTimestamp(intent);
            intent.putExtra("com.singtel.wavee.release.intent.extra.SSID", ssid);
            return intent;
        }

        /**
         * Create call log intent
         *
         * @param context Calling context
         * @param uri     Uri used by chat log
         * @return Resulting intent
         */
        public static Intent createCallLogIntent(Context context, URI uri) {
            Intent intent = new Intent(context, TabNavActivity.class);
            // setFlags leaves only CLEAR_TOP, so an existing TabNavActivity is recreated rather
            // than reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_OPEN_CALL_LOG");
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", uri);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create call screen intent
         *
         * @param context Calling context
         * @param uri     Uri used to initiate the call
         * @return Resulting intent
         */
        public static Intent createCallScreenIntent(Context context, URI uri) {
            Intent intent = new Intent(context, CallsOngoingCallActivity.class);
            // FROM_BACKGROUND marks the start as not coming from direct user interaction. NEW_TASK
            // allows a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", uri);
            return intent;
        }

        /**
         * Create share image intent
         *
         * @param context Calling context
         * @param uri     Uri of the contact that started the call
         * @return Resulting intent
         */
        public static Intent createImageShareCallIntent(Context context, URI uri) {
            Intent intent = new Intent(context, CallsOngoingCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
            // The action alone tells the ongoing-call screen to start image sharing. The uri names
            // the call.
            intent.setAction("com.singtel.wavee.release.intent.action.START_IMAGE_SHARE");
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", uri);
            return intent;
        }

        /**
         * Create ongoing call intent
         *
         * @param context Calling context
         * @param uri     Uri used on the intent
         * @return Resulting intent
         */
        public static Intent createOngoingCallForUriIntent(Context context, URI uri) {
            Intent intent = new Intent(context, CallsOngoingCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", uri);
            return intent;
        }

        /**
         * Create share video intent
         *
         * @param context Calling context
         * @param uri     Uri of the contact that started the call
         * @return Resulting intent
         */
        public static Intent createVideoShareCallIntent(Context context, URI uri) {
            Intent intent = new Intent(context, CallsOngoingCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
            // Video sharing differs from image sharing only in this action.
            intent.setAction("com.singtel.wavee.release.intent.action.START_VIDEO_SHARE");
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", uri);
            return intent;
        }
    }

    public static class GoogleImageIntents {

        /**
         * Create youtube picker intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createYoutubePickerIntent(Context context) {
            return new Intent(context, YoutubePickerActivity.class);
        }

        /**
         * Create google images picker intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createGoogleImagesPickerIntent(Context context) {
            return new Intent(context, GoogleImagesPickerActivity.class);
        }

        /**
         * Create google images pager intent
         *
         * @param context          Calling context
         * @param googleImagesList List of google images to be displayed
         * @param startPosition    Current start position
         * @return Resulting intent
         */
        public static Intent createGoogleImagesPagerIntent(Context context,
                                                           ArrayList<GoogleImage> googleImagesList,
                                                           int startPosition) {
            Intent intent = new Intent(context, GoogleImagesPagerActivity.class);
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_PAGER_PREVIEW_LIST", googleImagesList);
            // The start position is passed as given. No bounds check against the list size is made
            // here.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_PAGER_PREVIEW_LIST_START", startPosition);

            return intent;
        }

        /**
         * Create google images share intent
         *
         * @param context     Calling context
         * @param googleImages Google images list of uris to be shared
         * @param uris        Uris of the participants
         * @return Resulting intent
         */
        public static Intent createGoogleImagesShareIntent(Context context, ArrayList<GoogleImage> googleImages, URI... uris) {
            // uris must be non-empty; only uris[0] decides between the group and one-to-one
            // routes.
            return GroupChatUtils.isGroupChatURI(uris[0]) ? createGoogleImagesGroupIntent(context, googleImages, uris)
                    : createGoogleImagesTypeIntent(context, googleImages, uris);
        }

        private static Intent createGoogleImagesGroupIntent(Context context, ArrayList<GoogleImage> googleImages, URI... uris) {
            return DeviceUtils.isTabletDevice() ? createGoogleImagesTabNavIntent(context, googleImages, uris)
                    : createGoogleImagesGroupChatIntent(context, googleImages, uris);
        }

        private static Intent createGoogleImagesTypeIntent(Context context, ArrayList<GoogleImage> googleImages, URI... uris) {
            return DeviceUtils.isTabletDevice() ? createGoogleImagesTabNavIntent(context, googleImages, uris)
                    : createGoogleImagesSingleIntent(context, googleImages, uris);
        }

        private static Intent createGoogleImagesSingleIntent(Context context, ArrayList<GoogleImage> googleImages, URI uri[]) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The same action string is used by all three image share builders. Receivers compare
            // against it exactly as written.
            intent.setAction("com.singtel.wavee.release.intent.extra.ACTION_START_GOOGLE_IMAGES_FT");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_SHARE", googleImages);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri[0]);
            return intent;
        }

        private static Intent createGoogleImagesTabNavIntent(Context context, ArrayList<GoogleImage> googleImages, URI[] uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.extra.ACTION_START_GOOGLE_IMAGES_FT");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_SHARE", googleImages);

            // One uri goes under PHONE_NUMBER and several go under PHONE_NUMBERS, built by
            // AppUtils.toHashSet.
            if (uris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));
            }

            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createGoogleImagesGroupChatIntent(Context context, ArrayList<GoogleImage> googleImages, URI[] uris) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.extra.ACTION_START_GOOGLE_IMAGES_FT");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_SHARE", googleImages);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            return intent;
        }

        /**
         * Create view package intent
         *
         * @param context     The context.
         * @param packageName The packageName.
         * @param url         The url.
         * @return The intent.
         */
        public static Intent createViewPackageIntent(Context context, String packageName, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(packageName);
            // Tries the named package first. If it has no matching activity, a fresh untargeted
            // intent lets any viewer handle the url.
            if (!AppUtils.hasActivityFor(context, intent)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            return intent;
        }
    }

    public static class DropboxIntents {

        /**
         * Create dropbox direct link intent
         *
         * @return Resulting intent
         */
        public static Intent createDirectLinkIntent() {
            Intent intent = new Intent(DropboxAuthConfig.LinkType.DIRECT_LINK.action);
            // The app key comes from ThumbnailProviderHolder at call time, not from a constant
            // here.
            intent.putExtra("EXTRA_APP_KEY", ThumbnailProviderHolder.getInstance().getStoragePath());
            return intent;
        }

        /**
         * Create intent to share file with dropbox app
         *
         * @param filePath File path
         * @return Resulting intent
         */
        public static Intent createShareFileIntent(String filePath) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(FileTypes.getMimeType(filePath));
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            // Restricts the share to the package named by ThumbnailProviderHolder. If that package
            // has no matching activity, starting the intent throws ActivityNotFoundException.
            intent.setPackage(ThumbnailProviderHolder.getInstance().getProviderPackage());
            return intent;
        }

        /**
         * Create intent to transfer a file with the dropbox app
         *
         * @param context   Calling context
         * @param fileUri   File path
         * @param fileSize  File size
         * @param uris      The participants uri's
         * @return Resulting intent
         */
        public static Intent createDropboxTransferIntent(Context context,
                                                         ArrayList<Uri> fileUri,
                                                         long fileSize,
                                                         URI... uris) {
            // uris[0] must exist. It alone decides between group and one-to-one routing.
            return GroupChatUtils.isGroupChatURI(uris[0]) ? createDropboxGroupIntent(context, fileUri, fileSize, uris)
                    : createDropboxTypeIntent(context, fileUri, fileSize, uris);
        }

        private static Intent createDropboxGroupIntent(Context context,
                                                       ArrayList<Uri> fileUri,
                                                       long fileSize,
                                                       URI... uris) {
            return DeviceUtils.isTabletDevice() ? createDropboxTabNavIntent(context, fileUri, fileSize, uris)
                    : createDropboxGroupChatIntent(context, fileUri, fileSize, uris);
        }

        private static Intent createDropboxTypeIntent(Context context,
                                                      ArrayList<Uri> fileUri,
                                                      long fileSize,
                                                      URI... uris) {
            return DeviceUtils.isTabletDevice() ? createDropboxTabNavIntent(context, fileUri, fileSize, uris)
                    : createDropboxSingleIntent(context, fileUri, fileSize, uris);
        }

        private static Intent createDropboxSingleIntent(Context context,
                                                        ArrayList<Uri> fileUri,
                                                        long fileSize,
                                                        URI[] uris) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_DROPBOX_FT");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_DROPBOX_FILE_SIZE", fileSize);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            return intent;
        }

        private static Intent createDropboxTabNavIntent(Context context,
                                                        ArrayList<Uri> fileUri,
                                                        long fileSize,
                                                        URI[] uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_DROPBOX_FT");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_DROPBOX_FILE_SIZE", fileSize);

            // Single recipient under PHONE_NUMBER, several under PHONE_NUMBERS. This variant adds
            // no timestamp.
            if (uris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));
            }

            return intent;
        }

        private static Intent createDropboxGroupChatIntent(Context context,
                                                           ArrayList<Uri> fileUri,
                                                           long fileSize,
                                                           URI[] uris) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_DROPBOX_FT");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_DROPBOX_FILE_SIZE", fileSize);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            return intent;
        }
    }

    /**
     * System pickers and the in-app file browser, including the setting-driven builder.
     */
    public static class FileBrowserIntents {

        /**
         * Create system file picker intent
         *
         * @return Resulting intent
         */
        @SuppressLint("InlinedApi")
        public static Intent createFilePickerIntent() {
            Intent intent = new Intent();
            intent.setType("*/*");
            // API 19 and above use ACTION_OPEN_DOCUMENT, whose results can keep a persistable uri
            // grant. Older releases fall back to ACTION_GET_CONTENT.
            if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            // CATEGORY_OPENABLE limits results to uris that ContentResolver.openInputStream can
            // read.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Returns the chooser wrapper, not the picker intent itself. The title is a fixed
            // string, not a resource.
            return Intent.createChooser(intent, "Select file");
        }

        /**
         * Create system image picker intent
         *
         * @return Resulting intent
         */
        @SuppressLint("InlinedApi")
        public static Intent createImageFilePickerIntent() {
            Intent intent = new Intent();
            intent.setType("image/*");
            if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            return Intent.createChooser(intent, "Select image");
        }

        /**
         * Create system video picker intent
         *
         * @return Resulting intent
         */
        @SuppressLint("InlinedApi")
        public static Intent createVideoFilePickerIntent() {
            Intent intent = new Intent();
            intent.setType("video/*");
            if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            return Intent.createChooser(intent, "Select video");
        }

        /**
         * Create internal file browser intent
         *
         * @param context         Calling context
         * @param choiceMode      File browser choice mode
         * @param showFiles       True to show files
         * @param showHidden      True to show hidden files
         * @param excludeReadOnly True to exclude read only files
         * @return Resulting intent
         */
        public static Intent createFileBrowserIntent(Context context,
                                                     FileBrowserActivity.ChoiceMode choiceMode,
                                                     boolean showFiles,
                                                     boolean showHidden,
                                                     boolean excludeReadOnly) {
            Intent intent = new Intent(context, FileBrowserActivity.class);
            // GET_FILE is always true here, while createRecentFileBrowserIntent takes it from the
            // setting.
            intent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_GET_FILE", true);
            intent.putExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_CHOICE_MODE", choiceMode);
            intent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_SHOW_FILES", showFiles);
            intent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_SHOW_HIDDEN", showHidden);
            intent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_EXCLUDE_READONLY", excludeReadOnly);
            return intent;
        }

        /**
         * Create file picker intent configured by the "Recent" module settings
         * for the given attachment type
         *
         * @param activity       Calling activity
         * @param attachmentType Type of attachment to pick
         * @return Resulting intent, or null for unsupported types
         */
        public static Intent createRecentFileBrowserIntent(Activity activity, ChatEnums.AttachmentType attachmentType) {
            String settingKey;
            switch (attachmentType) {
                case FILE:
                case GALLERY:
                    settingKey = "share_file";
                    break;
                case IMAGE_FILE:
                    settingKey = "share_image_file";
                    break;
                case VIDEO_FILE:
                    settingKey = "share_video_file";
                    break;
                case AUDIO_FILE:
                    settingKey = "share_audio_file";
                    break;
                case SKETCH:
                    settingKey = "share_sketch";
                    break;
                // Attachment types not listed have no setting key and return null. Callers must
                // handle a null intent.
                default:
                    return null;
            }
            Intent intent;
            if (TextUtils.isEmpty(settingKey)) {
                intent = null;
            } else {
                String setting = AppModuleManager.getInstance().getModuleSetting("Recent", settingKey);
                // The setting is matched with contains(), so it must be non-null. Each flag is a
                // substring test: any setting holding both "INTERNAL" and "SHOW_FILES" turns on
                // isInternal and showFiles, and flags not present stay false.
                boolean isInternal = setting.contains(FileBrowserActivity.StorageLocation.INTERNAL.name());
                boolean getFile = setting.contains("GET_FILE");
                boolean showFiles = setting.contains("SHOW_FILES");
                boolean showHidden = setting.contains("SHOW_HIDDEN");
                boolean excludeReadOnly = setting.contains("EXCLUDE_READ_ONLY");
                // Each mode is parsed from the whole setting string. A mode that is not found
                // comes back as UNKNOWN and is left out of the intent below.
                FileBrowserActivity.ChoiceMode choiceMode = FileBrowserActivity.ChoiceMode.parse(setting);
                FileBrowserActivity.ViewMode viewMode = FileBrowserActivity.ViewMode.parse(setting);
                FileBrowserActivity.FileType fileType = FileBrowserActivity.FileType.parse(setting);
                FileBrowserActivity.NavigationMode navigationMode = FileBrowserActivity.NavigationMode.parse(setting);
                FileManager.SortMode sortMode = FileManager.SortMode.parse(setting);
                // Only an INTERNAL setting opens the in-app browser. Any other setting falls back
                // to the system picker for the same attachment type.
                if (isInternal) {
                    intent = new Intent(activity, FileBrowserActivity.class);
                    intent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_GET_FILE", getFile);
                    intent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_SHOW_FILES", showFiles);
                    intent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_SHOW_HIDDEN", showHidden);
                    intent.putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_EXCLUDE_READONLY", excludeReadOnly);
                    intent.putExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_MANAGER_SORT_MODE", sortMode);
                    // CHOICE_MODE is put only when known, unlike createFileBrowserIntent, which
                    // always writes it.
                    if (choiceMode != FileBrowserActivity.ChoiceMode.UNKNOWN) {
                        intent.putExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_CHOICE_MODE", choiceMode);
                    }
                    if (viewMode != FileBrowserActivity.ViewMode.UNKNOWN) {
                        intent.putExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_VIEW_MODE", viewMode);
                    }
                    if (fileType != FileBrowserActivity.FileType.UNKNOWN) {
                        intent.putExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_FILE_TYPE", fileType);
                    }
                    if (navigationMode != FileBrowserActivity.NavigationMode.UNKNOWN) {
                        intent.putExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_NAVIGATION_MODE", navigationMode);
                    }
                } else {
                    switch (attachmentType) {
                        case FILE:
                        case GALLERY:
                            intent = createFilePickerIntent();
                            break;
                        case IMAGE_FILE:
                            intent = createImageFilePickerIntent();
                            break;
                        case VIDEO_FILE:
                            intent = createVideoFilePickerIntent();
                            break;
                        case AUDIO_FILE:
                            intent = MediaIntents.createAudioPickerIntent();
                            break;
                        case SKETCH:
                            // SKETCH uses the image picker, since a sketch starts from an image.
                            intent = createImageFilePickerIntent();
                            break;
                        default:
                            intent = null;
                            break;
                    }
                }
            }
            return intent;
        }
    }

    public static class LocationIntents {

        /**
         * Create geo location push intent
         *
         * @param context Calling context
         * @param uri     Uri of the chat
         * @return Resulting intent
         */
        public static Intent createGeoLocationIntent(Context context, URI uri) {
            // Tablets get the TabNavActivity variant. Phones split on whether uri is a group chat
            // uri.
            return DeviceUtils.isTabletDevice() ? createGeoLocationTabNavRouteIntent(context, uri)
                    : createGeoLocationChatIntent(context, uri);
        }

        /**
         * Create geo location intent with extra data
         *
         * @param context Calling context
         * @param uri     Uri of the chat
         * @param extras  Extra data, null for a geo location push
         * @return Resulting intent
         */
        public static Intent createGeoLocationWithBundleIntent(Context context, URI uri, Bundle extras) {
            return createGeoLocationWithTechIntent(context, uri, null, extras);
        }

        /**
         * Create geo location intent with tech and extra data
         *
         * @param context  Calling context
         * @param uri      Uri of the chat
         * @param techUsed Tech to be used
         * @param extras   Extra data, null for a geo location push
         * @return Resulting intent
         */
        public static Intent createGeoLocationWithTechIntent(Context context, URI uri, ChatMessage.Tech techUsed, Bundle extras) {
            // The tablet check comes before the group check, so tablets never reach
            // GroupChatActivity here.
            return DeviceUtils.isTabletDevice() ? createGeoLocationTabNavIntent(context, uri, techUsed, extras)
                    : GroupChatUtils.isGroupChatURI(uri) ? createGeoLocationGroupChatIntent(context, uri, techUsed, extras)
                    : createGeoLocationSingleChatIntent(context, uri, techUsed, extras);
        }

        private static Intent createGeoLocationChatIntent(Context context, URI uri) {
            return GroupChatUtils.isGroupChatURI(uri) ? createGeoLocationGroupChatIntent(context, uri, null, null)
                    : createGeoLocationSingleChatIntent(context, uri, null, null);
        }

        private static Intent createGeoLocationTabNavRouteIntent(Context context, URI uri) {
            return createGeoLocationTabNavIntent(context, uri, null, null);
        }

        private static Intent createGeoLocationSingleChatIntent(Context context, URI uri, ChatMessage.Tech techUsed, Bundle extras) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A null bundle selects the location push action, and any bundle, even an empty one,
            // selects the file picker action.
            intent.setAction(extras == null ? "com.singtel.wavee.release.intent.action.START_GEO_LOCATION_PUSH"
                    : "com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            if (extras != null) {
                // putExtras runs after PHONE_NUMBER, so a bundle entry under the same key replaces
                // the uri. TECH is written after the bundle, so a non-null techUsed wins over any
                // TECH inside extras.
                intent.putExtras(extras);
            }
            if (techUsed != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techUsed);
            }
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createGeoLocationGroupChatIntent(Context context, URI uri, ChatMessage.Tech techUsed, Bundle extras) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(extras == null ? "com.singtel.wavee.release.intent.action.START_GEO_LOCATION_PUSH"
                    : "com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            if (extras != null) {
                // Same order as the single-chat variant: bundle keys can replace PHONE_NUMBER, and
                // a non-null techUsed overrides a TECH from the bundle.
                intent.putExtras(extras);
            }
            if (techUsed != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techUsed);
            }
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createGeoLocationTabNavIntent(Context context, URI uri, ChatMessage.Tech techUsed, Bundle extras) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(extras == null ? "com.singtel.wavee.release.intent.action.START_GEO_LOCATION_PUSH"
                    : "com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            if (extras != null) {
                // Same ordering rule as the chat variants, applied to the TabNavActivity intent.
                intent.putExtras(extras);
            }
            if (techUsed != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techUsed);
            }
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create location map intent
         *
         * @param context  Calling context
         * @param phoneNumberName User phone number name
         * @param location User location instance
         */
        public static Intent createLocationMapIntent(Activity context, String phoneNumberName, Location location) {
            Intent intent = new Intent(context, com.calmetra.wmc.location.ui.LocationActivity.class);
            // The map mode is fixed. location must be non-null, since it is dereferenced three
            // times.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_MODE", LocationEnums.LocationMode.MODE_SHOW_LOCATION_ON_MAP);
            intent.putExtra("com.singtel.wavee.release.intent.extra.LOCATION_NAME", phoneNumberName);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_ADDRESS", location.getAddress());
            intent.putExtra("com.singtel.wavee.release.intent.extra.LOCATION_LATITUDE", location.getLatitude());
            intent.putExtra("com.singtel.wavee.release.intent.extra.LOCATION_LONGITUDE", location.getLongitude());
            return intent;
        }

        /**
         * Create location intent with correct location mode
         *
         * @param context  Calling context
         * @param location User location mode
         */
        public static Intent createLocationIntent(Context context, LocationEnums.LocationMode location) {
            Intent intent = new Intent(context, com.calmetra.wmc.location.ui.LocationActivity.class);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_MODE", location);
            return intent;
        }

        /**
         * Create current location intent
         *
         * @param context  Calling context
         * @param uri      Call uri
         * @param location User location mode
         */
        public static Intent createOngoingCallLocationIntent(Context context, URI uri, LocationEnums.LocationMode location) {
            Intent intent;
            // With no call uri a plain location screen opens. Otherwise the location mode is sent
            // into the ongoing-call screen.
            if (uri == null) {
                intent = createLocationIntent(context, location);
            } else {
                intent = new Intent(context, CallsOngoingCallActivity.class);
                intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", uri);
                intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_MODE", location);
            }

            return intent;
        }

        /**
         * Create navigation intent
         *
         * @param latitude  Location latitude
         * @param longitude Location longitude
         */
        public static Intent createNavigationIntent(double latitude, double longitude) {
            // Double.toString uses '.' in every locale, so 1.5 and 2.25 give "q=1.5,2.25".
            // Magnitudes below 0.001 come out in E notation, such as 1.0E-4.
            Intent mrntIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
            mrntIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return mrntIntent;
        }

        /**
         * Create show-us-on-map location intent
         *
         * @param context Calling context
         * @param uri     Uri of the location
         */
        public static Intent createUsLocationIntent(Context context, URI uri) {
            Intent intent = new Intent(context, com.calmetra.wmc.location.ui.LocationActivity.class);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            // The show-us mode is fixed, with the uri naming the chat.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_MODE", LocationEnums.LocationMode.MODE_SHOW_US_ON_MAP);
            return intent;
        }
    }

    public static class FileTransferIntents {

        /**
         * Create file picker intent
         *
         * @param context Calling context
         * @param uri     URI for the participants
         * @return Resulting intent
         */
        public static Intent createFileTransferIntent(Context context, URI uri) {
            return createFileTransferWithTechIntent(context, uri, null);
        }

        /**
         * Create file transfer with tech intent
         *
         * @param context Calling context
         * @param uri     URI for the participants
         * @param tech    Tech that must be used
         * @return Resulting intent
         */
        public static Intent createFileTransferWithTechIntent(Context context,
                                                              URI uri,
                                                              ChatMessage.Tech tech) {
            // The tech may be null and is written only when non-null, in both variants.
            return DeviceUtils.isTabletDevice() ? createTabNavFilePickerIntent(context, uri, tech) : createSingleChatFilePickerIntent(context, uri, tech);
        }

        /**
         * Create file transfer intent
         *
         * @param context Calling context
         * @param fileUri File URI
         * @param techUsed Tech that will be used to send the file
         * @param uris     URI's for the participants
         * @return Resulting intent
         */
        public static Intent createFileTransferToUrisIntent(Context context,
                                                           ArrayList<Uri> fileUri,
                                                           ChatMessage.Tech techUsed,
                                                           URI... uris) {
            // uris must hold at least one element, since uris[0] is read when there is only one.
            // More than one uri skips the group-chat check entirely.
            return uris.length > 1 ? createFileTransferMultiTechIntent(context, fileUri, techUsed, uris)
                    : GroupChatUtils.isGroupChatURI(uris[0]) ? createFileTransferGroupChatIntent(context, fileUri, techUsed, uris)
                    : createFileTransferByTypeIntent(context, fileUri, techUsed, uris);
        }

        private static Intent createFileTransferGroupChatIntent(Context context,
                                                                ArrayList<Uri> fileUri,
                                                                ChatMessage.Tech techUsed,
                                                                URI... uris) {
            return DeviceUtils.isTabletDevice() ? createFileTransferTabNavUrisIntent(context, fileUri, techUsed, uris)
                    : createFileTransferGroupUriIntent(context, fileUri, techUsed, uris);
        }

        private static Intent createFileTransferByTypeIntent(Context context,
                                                             ArrayList<Uri> fileUri,
                                                             ChatMessage.Tech techUsed,
                                                             URI... uris) {
            return DeviceUtils.isTabletDevice() ? createFileTransferTabNavUrisIntent(context, fileUri, techUsed, uris)
                    : createFileTransferSingleChatIntent(context, fileUri, techUsed, uris);
        }

        private static Intent createFileTransferMultiTechIntent(Context context,
                                                                ArrayList<Uri> fileUri,
                                                                ChatMessage.Tech techUsed,
                                                                URI... uris) {
            // On phones a multi-recipient transfer still goes to TabNavActivity, always with the
            // PHONE_NUMBERS set. Only tablets use the one-or-many variant.
            return DeviceUtils.isTabletDevice() ? createFileTransferTabNavUrisIntent(context, fileUri, techUsed, uris)
                    : createFileTransferTabNavIntent(context, fileUri, techUsed, uris);
        }

        private static Intent createFileTransferSingleChatIntent(Context context,
                                                                 ArrayList<Uri> fileUri,
                                                                 ChatMessage.Tech techUsed,
                                                                 URI[] uris) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            // TECH is written even when techUsed is null. The key is then present with a null
            // value, unlike the builders that skip a null tech.
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techUsed);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createFileTransferTabNavIntent(Context context,
                                                             ArrayList<Uri> fileUri,
                                                             ChatMessage.Tech techUsed, URI[] uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));
            // Written unconditionally, like the single-chat variant, so a null techUsed leaves a
            // null-valued TECH key.
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techUsed);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createFileTransferTabNavUrisIntent(Context context,
                                                                 ArrayList<Uri> fileUri,
                                                                 ChatMessage.Tech tech,
                                                                 URI[] uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);
            // No null check here either: a null tech is stored under TECH as null.
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", tech);

            // One recipient uses PHONE_NUMBER and several use PHONE_NUMBERS, so the receiver must
            // look at both keys.
            if (uris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));
            }

            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createFileTransferGroupUriIntent(Context context,
                                                               ArrayList<Uri> fileUri,
                                                               ChatMessage.Tech techUsed,
                                                               URI[] uris) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            // Also unconditional, so the group screen receives TECH even when the caller passed
            // none.
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techUsed);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create file transfer intent
         *
         * @param context Calling context
         * @param fileUri File URI
         * @param uris     URI's for the participants
         * @return Resulting intent
         */
        public static Intent createFileTransferUrisIntent(Context context, ArrayList<Uri> fileUri, URI... uris) {
            // Same routing as createFileTransferToUrisIntent, but without a tech. uris[0] must
            // exist for a single recipient.
            return uris.length > 1 ? createFileTransferMultiUrisIntent(context, fileUri, uris)
                    : GroupChatUtils.isGroupChatURI(uris[0]) ? createFileTransferGroupOrTabIntent(context, fileUri, uris)
                    : createFileTransferTypeIntent(context, fileUri, uris);
        }

        private static Intent createFileTransferGroupOrTabIntent(Context context, ArrayList<Uri> fileUri, URI[] uris) {
            return DeviceUtils.isTabletDevice() ? createFileTransferTabNavAllIntent(context, fileUri, uris)
                    : createFileTransferGroupAllIntent(context, fileUri, uris);
        }

        private static Intent createFileTransferTypeIntent(Context context, ArrayList<Uri> fileUri, URI[] uris) {
            return DeviceUtils.isTabletDevice() ? createFileTransferTabNavAllIntent(context, fileUri, uris)
                    : createFileTransferSingleUriIntent(context, fileUri, uris);
        }

        private static Intent createFileTransferMultiUrisIntent(Context context, ArrayList<Uri> fileUri, URI[] uris) {
            return DeviceUtils.isTabletDevice() ? createFileTransferTabNavAllIntent(context, fileUri, uris)
                    : createFileTransferTabNavUriIntent(context, fileUri, uris);
        }

        private static Intent createSingleChatFilePickerIntent(Context context, URI uri, ChatMessage.Tech tech) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.START_FT_FILE_PICKER");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            // A null tech leaves TECH out entirely, unlike the FROM_URI builders.
            if (tech != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", tech);
            }
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createTabNavFilePickerIntent(Context context, URI uri, ChatMessage.Tech tech) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.START_FT_FILE_PICKER");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            if (tech != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", tech);
            }
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createFileTransferSingleUriIntent(Context context, ArrayList<Uri> fileUri, URI[] uris) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createFileTransferTabNavUriIntent(Context context, ArrayList<Uri> fileUri, URI[] uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createFileTransferTabNavAllIntent(Context context, ArrayList<Uri> fileUri, URI[] uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);

            // One uri goes under PHONE_NUMBER and more than one under PHONE_NUMBERS as a set. A
            // receiver must check both keys.
            if (uris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));
            }

            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createFileTransferGroupAllIntent(Context context, ArrayList<Uri> fileUri, URI[] uris) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", fileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create sticker transfer intent
         *
         * @param context        Calling context
         * @param resourceName   Sticker resource name
         * @param resourceHost   Sticker resource host
         * @param isSelfieSticker Is this a selfie sticker
         * @param techUsed       Tech that will be used to send the file
         * @param uris           URI's for the participants
         * @return Resulting intent
         */
        public static Intent createStickerTransferIntent(Context context,
                                                          String resourceName,
                                                          String resourceHost,
                                                          boolean isSelfieSticker,
                                                          ChatMessage.Tech techUsed,
                                                          URI... uris) {
            // uris must be non-empty. Only uris[0] is passed on, whichever branch is taken.
            return uris.length > 1 ? createStickerTransferRouteIntent(context, resourceName, resourceHost, isSelfieSticker, uris[0], techUsed)
                    : GroupChatUtils.isGroupChatURI(uris[0]) ? createStickerGroupRouteIntent(context, resourceName, resourceHost, isSelfieSticker, uris[0])
                    : createStickerTransferRouteIntent(context, resourceName, resourceHost, isSelfieSticker, uris[0], techUsed);
        }

        /**
         * Create sticker transfer intent
         *
         * @param context        Calling context
         * @param resourceName   Sticker resource name
         * @param resourceHost   Sticker resource host
         * @param isSelfieSticker Is this a selfie sticker
         * @param uris           URI's for the participants
         * @return Resulting intent
         */
        public static Intent createStickerTransferDefaultIntent(Context context,
                                                                String resourceName,
                                                                String resourceHost,
                                                                boolean isSelfieSticker,
                                                                URI... uris) {
            return uris.length > 1 ? createStickerTransferRouteIntent(context, resourceName, resourceHost, isSelfieSticker, uris[0], null)
                    : GroupChatUtils.isGroupChatURI(uris[0]) ? createStickerGroupRouteIntent(context, resourceName, resourceHost, isSelfieSticker, uris[0])
                    : createStickerTransferRouteIntent(context, resourceName, resourceHost, isSelfieSticker, uris[0], null);
        }

        private static Intent createStickerTransferRouteIntent(Context context,
                                                               String resourceName,
                                                               String resourceHost,
                                                               boolean isSelfieSticker,
                                                               URI uri, ChatMessage.Tech techUsed) {
            // Tablets go to TabNavActivity and phones to SingleChatActivity. The same action is
            // used for both.
            return DeviceUtils.isTabletDevice() ? createStickerTabNavIntent(context, resourceName, resourceHost, isSelfieSticker, uri, techUsed)
                    : createStickerSingleChatIntent(context, resourceName, resourceHost, isSelfieSticker, uri, techUsed);
        }

        private static Intent createStickerSingleChatIntent(Context context,
                                                            String resourceName,
                                                            String resourceHost,
                                                            boolean isSelfieSticker,
                                                            URI uri,
                                                            ChatMessage.Tech techUsed) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_STICKER_FT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.STICKER", resourceName);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_STICKER_PREVIEW", resourceHost);
            intent.putExtra("com.singtel.wavee.release.intent.extra.SELFIE_STICKER", isSelfieSticker);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            // TECH is written only for a non-null tech, so the default sticker route sends no TECH
            // key.
            if (techUsed != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techUsed);
            }
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createStickerTabNavIntent(Context context,
                                                        String resourceName,
                                                        String resourceHost,
                                                        boolean isSelfieSticker,
                                                        URI uri,
                                                        ChatMessage.Tech techUsed) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_STICKER_FT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.STICKER", resourceName);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_STICKER_PREVIEW", resourceHost);
            intent.putExtra("com.singtel.wavee.release.intent.extra.SELFIE_STICKER", isSelfieSticker);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            if (techUsed != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techUsed);
            }
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        public static Intent createStickerGroupRouteIntent(Context context,
                                                            String resourceName,
                                                            String resourceHost,
                                                            boolean isSelfieSticker,
                                                            URI uri) {
            // Tablets route group stickers through TabNavActivity, phones to GroupChatActivity.
            return DeviceUtils.isTabletDevice() ? createStickerTabNavUriIntent(context, resourceName, resourceHost, isSelfieSticker, uri)
                    : createStickerGroupChatIntent(context, resourceName, resourceHost, isSelfieSticker, uri);
        }

        private static Intent createStickerGroupChatIntent(Context context,
                                                           String resourceName,
                                                           String resourceHost,
                                                           boolean isSelfieSticker,
                                                           URI uri) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_STICKER_FT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.STICKER", resourceName);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_STICKER_PREVIEW", resourceHost);
            intent.putExtra("com.singtel.wavee.release.intent.extra.SELFIE_STICKER", isSelfieSticker);
            // Group stickers always go out as TECH_IM; there is no tech parameter on this route.
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", ChatMessage.Tech.TECH_IM);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createStickerTabNavUriIntent(Context context,
                                                           String resourceName,
                                                           String resourceHost,
                                                           boolean isSelfieSticker,
                                                           URI uri) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.ACTION_START_STICKER_FT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.STICKER", resourceName);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_STICKER_PREVIEW", resourceHost);
            intent.putExtra("com.singtel.wavee.release.intent.extra.SELFIE_STICKER", isSelfieSticker);
            // The tablet group route also fixes TECH to TECH_IM.
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", ChatMessage.Tech.TECH_IM);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            IntentCreator.addTimestamp(intent);
            return intent;
        }
    }

    /**
     * Builds vCard intents for the insert screens and vCard sharing to chats. The three-key arrays
     * cap how many phones and emails are copied.
     */
    public static class VCardIntents {
        /**
         * The primary, secondary and tertiary insert keys, in that order. The loops below index
         * these arrays by position, so the order is what maps the n-th vCard entry to the n-th
         * slot.
         */
        private static final String[] PHONE_KEYS = new String[]{ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE};
        private static final String[] PHONE_TYPE_KEYS = new String[]{ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE};
        private static final String[] EMAIL_KEYS = new String[]{ContactsContract.Intents.Insert.EMAIL, ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL};
        private static final String[] EMAIL_TYPE_KEYS = new String[]{ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE};

        public static Intent createVCardIntent(Context context, VCard vCard) {
            Intent intent;
            // Any data source other than NAB, including ANDROID, uses the system insert screen.
            switch (AppPreferences.getContactsDataSource()) {
                case NAB: {
                    intent = createVCardEditorIntent(context, vCard);
                    break;
                }
                case ANDROID:
                default: {
                    intent = createVCardInsertIntent(vCard);
                    break;
                }
            }

            return intent;
        }

        private static Intent createVCardEditorIntent(Context context, VCard vCard) {
            Intent intent = new Intent(context, ContactEditorActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.OPEN_VCARD");
            // The vCard is sent as raw bytes, always serialized as version 3.0, so the editor must
            // parse that version.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_VCARD", vCard.toByteArray(VCardGlobals.VCardVersion.VCARD_3_0));
            return intent;
        }

        @SuppressLint("InlinedApi")
        private static Intent createVCardInsertIntent(VCard vCard) {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            // finish the activity on save complete will not keep the open activity on top of the stack
            intent.putExtra("finishActivityOnSaveCompleted", true);

            // The display name is always put, even if VCardUtils returns an empty value.
            intent.putExtra(ContactsContract.Intents.Insert.NAME, VCardUtils.getDisplayName(vCard));

            List<VCardProperty> organizations = vCard.getProperties(VCardProperty.VCARD_ORGANIZATION);
            // Only the first organization is used, and only if it has at least one value.
            if (organizations.isEmpty() == false && organizations.get(0).getValues().isEmpty() == false) {
                intent.putExtra(ContactsContract.Intents.Insert.COMPANY, organizations.get(0).getValue());
            }

            List<VCardProperty> phones = vCard.getProperties(VCardProperty.VCARD_TELEPHONE);
            // At most three phones are copied, because PHONE_KEYS and PHONE_TYPE_KEYS hold three
            // keys each. Index i pairs the number key and the type key of the same position, so
            // both arrays must keep the same length and order.
            for (int i = 0; i < phones.size() && i < PHONE_KEYS.length; i++) {
                try {
                    // The type parameter is read before the number is put. A phone with no
                    // parameters makes get(0) throw, and that phone is skipped entirely. Its slot
                    // i stays empty, and the next phone still goes to slot i + 1 rather than
                    // filling the gap.
                    String rawType = phones.get(i).getParams().get(0).getValue().trim();
                    intent.putExtra(PHONE_KEYS[i], phones.get(i).getValue());
                    // A type that starts with a digit is passed as an int, and any other type as
                    // the raw string: "2" becomes 2, "CELL" stays "CELL". A digit-led value that
                    // is not a whole number, such as "2x", makes parseInt throw after the number
                    // was already put. That slot then keeps the number with no type.
                    intent.putExtra(PHONE_TYPE_KEYS[i], (!rawType.isEmpty() && Character.isDigit(rawType.charAt(0))) ? Integer.parseInt(rawType) : rawType);
                } catch (Exception ex) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "IntentCreator", "Error parsing value | Reason: " + ex.getMessage());
                }
            }

            List<VCardProperty> emails = vCard.getProperties(VCardProperty.VCARD_EMAIL);
            // Same three-slot rule as the phones: a fourth email and beyond are dropped. A missing
            // type parameter skips that email but still uses up its slot.
            for (int i = 0; i < emails.size() && i < EMAIL_KEYS.length; i++) {
                try {
                    String rawType = emails.get(i).getParams().get(0).getValue().trim();
                    intent.putExtra(EMAIL_KEYS[i], emails.get(i).getValue());
                    // Same digit rule as the phone types: a leading digit gives an Integer,
                    // anything else stays a String. A failing parse leaves the address in place
                    // without a type.
                    intent.putExtra(EMAIL_TYPE_KEYS[i], (!rawType.isEmpty() && Character.isDigit(rawType.charAt(0))) ? Integer.parseInt(rawType) : rawType);
                } catch (Exception ex) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "IntentCreator", "Error parsing value | Reason: " + ex.getMessage());
                }
            }

            // Pass the photo as a bitmap when the Sony Ericsson phonebook is installed,
            // otherwise as a photo data row
            if (AppUtils.isPackageInstalled("com.sonyericsson.android.socialphonebook")) {
                intent.putExtra("photo_bitmap", VCardUtils.getPhotoBitmap(vCard));
            } else {
                ArrayList<ContentValues> data = new ArrayList<ContentValues>();

                byte[] photoBytes = VCardUtils.getPhotoBytes(vCard);
                ContentValues photo = new ContentValues();
                // The photo goes in as one Data row with the photo MIME type. The "data" key is
                // the ContactsContract insert key for extra rows.
                photo.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
                data.add(photo);

                // The list holds exactly one row, the photo. No other data rows are added here.
                intent.putExtra("data", data);
            }

            return intent;
        }

        /**
         * Create vCard share intent
         *
         * @param context      Calling context
         * @param vCardFileUri Uri of the vcards file to be shared
         * @param uris         Uris of the participants
         * @return Resulting intent
         */
        public static Intent createVCardShareUrisIntent(Context context, ArrayList<Uri> vCardFileUri, URI... uris) {
            // More than one uri goes to the multi-recipient route. Otherwise uris[0] must exist
            // for the group check. This entry never passes a tech.
            return uris.length > 1 ? createVCardUriTabNavIntent(context, vCardFileUri, null, uris)
                    : GroupChatUtils.isGroupChatURI(uris[0]) ? createVCardUriGroupIntent(context, vCardFileUri, null, uris)
                    : createVCardUriTypeIntent(context, vCardFileUri, null, uris);
        }

        /**
         * Create contact share intent
         *
         * @param context Calling context
         * @param contact The contact to share
         * @param uris    Uris of the participants
         * @return Resulting intent
         */
        public static Intent createVCardContactIntent(Context context, Contact contact, URI... uris) {
            // Group routing applies only when uris holds at least one element and uris[0] is a
            // group chat uri. A null or empty array takes the one-to-one branch.
            return uris == null || uris.length <= 0 || !GroupChatUtils.isGroupChatURI(uris[0])
                    ? DeviceUtils.isTabletDevice()
                        ? createVCardContactTabNavRouteIntent(context, contact, null, uris)
                        : createVCardContactSingleIntent(context, contact, null, uris)
                    : createVCardContactRouteIntent(context, contact, null, uris);
        }

        /**
         * Create contacts share intent
         *
         * @param context  Calling context
         * @param contacts Contacts list to be shared
         * @param techUsed Tech that will be used to send the file
         * @param uris     Uris of the participants
         * @return Resulting intent
         */
        public static Intent createVCardContactsIntent(Context context, ArrayList<Contact> contacts, ChatMessage.Tech techUsed, URI... uris) {
            // Same routing rule as createVCardContactIntent, with the caller's tech passed
            // through.
            return uris == null || uris.length <= 0 || !GroupChatUtils.isGroupChatURI(uris[0])
                    ? DeviceUtils.isTabletDevice()
                        ? createVCardContactsTabNavRouteIntent(context, contacts, techUsed, uris)
                        : createVCardContactsSingleIntent(context, contacts, techUsed, uris)
                    : createVCardContactsRouteIntent(context, contacts, techUsed, uris);
        }

        /**
         * Create contacts share intent
         *
         * @param context  Calling context
         * @param contacts Contacts list to be shared
         * @param uris     Uris of the participants
         * @return Resulting intent
         */
        public static Intent createVCardContactsDefaultIntent(Context context, ArrayList<Contact> contacts, URI... uris) {
            // Same as createVCardContactsIntent with no tech, so no TECH key is written.
            return uris == null || uris.length <= 0 || !GroupChatUtils.isGroupChatURI(uris[0])
                    ? DeviceUtils.isTabletDevice()
                        ? createVCardContactsTabNavRouteIntent(context, contacts, null, uris)
                        : createVCardContactsSingleIntent(context, contacts, null, uris)
                    : createVCardContactsRouteIntent(context, contacts, null, uris);
        }

        private static Intent createVCardUriGroupIntent(Context context, ArrayList<Uri> vCardFileUri, ChatMessage.Tech techType, URI[] uris) {
            return DeviceUtils.isTabletDevice() ? createVCardTabNavUriIntent(context, vCardFileUri, techType, uris)
                                                : createVCardGroupChatIntent(context, vCardFileUri, techType, uris);
        }

        private static Intent createVCardContactRouteIntent(Context context, Contact contact, ChatMessage.Tech techType, URI[] uris) {
            return DeviceUtils.isTabletDevice() ? createVCardContactTabNavIntent(context, contact, techType, uris)
                                                : createVCardContactGroupIntent(context, contact, techType, uris);
        }

        private static Intent createVCardContactsRouteIntent(Context context, ArrayList<Contact> contacts, ChatMessage.Tech techType, URI[] uris) {
            return DeviceUtils.isTabletDevice() ? createVCardContactsTabNavIntent(context, contacts, techType, uris)
                                                : createVCardContactsGroupIntent(context, contacts, techType, uris);
        }

        private static Intent createVCardUriTypeIntent(Context context, ArrayList<Uri> vCardFileUri, ChatMessage.Tech techType, URI[] uris) {
            return DeviceUtils.isTabletDevice() ? createVCardTabNavUriIntent(context, vCardFileUri, techType, uris)
                                                : createVCardSingleChatIntent(context, vCardFileUri, techType, uris);
        }

        private static Intent createVCardUriTabNavIntent(Context context, ArrayList<Uri> vCardFileUri, ChatMessage.Tech techType, URI[] uris) {
            // On tablets this goes to the one-or-many variant. On phones a multi-recipient share
            // goes to TabNavActivity with the PHONE_NUMBERS set.
            return DeviceUtils.isTabletDevice() ? createVCardTabNavUriIntent(context, vCardFileUri, techType, uris)
                                                : createVCardTabNavIntent(context, vCardFileUri, techType, uris);
        }

        private static Intent createVCardTabNavIntent(Context context, ArrayList<Uri> vCardFileUri, ChatMessage.Tech techType, URI[] uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", vCardFileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));
            // TECH is written only when techType is non-null. The share entries here always pass
            // null.
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardGroupChatIntent(Context context, ArrayList<Uri> vCardFileUri, ChatMessage.Tech techType, URI[] uris) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", vCardFileUri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardContactGroupIntent(Context context, Contact contact, ChatMessage.Tech techType, URI[] uris) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT", contact);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardContactsGroupIntent(Context context, ArrayList<Contact> contacts, ChatMessage.Tech techType, URI[] uris) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            // Stored as a Serializable through putExtra, so the group screen reads CONTACTS as a
            // Serializable list.
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACTS", contacts);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardContactTabNavIntent(Context context, Contact contact, ChatMessage.Tech techType, URI[] uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            // One uri goes under PHONE_NUMBER and several under PHONE_NUMBERS, the same rule as
            // the file transfer builders.
            if (uris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));
            }

            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT", contact);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardContactsTabNavIntent(Context context, ArrayList<Contact> contacts, ChatMessage.Tech techType, URI[] uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            if (uris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));
            }

            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACTS", contacts);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardSingleChatIntent(Context context, ArrayList<Uri> uris, ChatMessage.Tech techType, URI[] remoteUris) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            if (remoteUris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", remoteUris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", remoteUris[0]);
            }

            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", uris);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardTabNavUriIntent(Context context, ArrayList<Uri> uris, ChatMessage.Tech techType, URI[] remoteUris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            if (remoteUris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", remoteUris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(remoteUris));
            }

            intent.putParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.FILE_URI", uris);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardContactSingleIntent(Context context, Contact contact, ChatMessage.Tech techType, URI[] remoteUris) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            if (remoteUris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", remoteUris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", remoteUris[0]);
            }

            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT", contact);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardContactsSingleIntent(Context context, ArrayList<Contact> contacts, ChatMessage.Tech techType, URI[] remoteUris) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            if (remoteUris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", remoteUris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", remoteUris[0]);
            }

            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACTS", contacts);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardContactTabNavRouteIntent(Context context, Contact contact, ChatMessage.Tech techType, URI[] remoteUris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            if (remoteUris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", remoteUris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(remoteUris));
            }

            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACT", contact);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createVCardContactsTabNavRouteIntent(Context context, ArrayList<Contact> contacts, ChatMessage.Tech techType, URI[] remoteUris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.VCARD_SHARE");
            if (techType != null) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techType);
            }

            if (remoteUris.length == 1) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", remoteUris[0]);
            } else {
                intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(remoteUris));
            }

            intent.putExtra("com.singtel.wavee.release.intent.extra.CONTACTS", contacts);
            IntentCreator.addTimestamp(intent);
            return intent;
        }
    }

    public static class ConferenceIntents {

        /**
         * Create conference participants intent
         *
         * @param context      Calling context
         * @param participants Participants list
         * @return Resulting intent
         */
        public static Intent createConferenceParticipantsIntent(Context context, HashSet<URI> participants) {
            Intent intent = new Intent(context, ConferenceParticipantsActivity.class);
            intent.putExtra("com.singtel.wavee.release.intent.extra.CONFERENCE_PARTICIPANTS", participants);
            return intent;
        }
    }

    public static class CallComposerIntents {

        /**
         * Create call composer intent
         *
         * @param context Calling context
         * @param uri     Uri of the call participant
         * @return Resulting intent
         */
        public static Intent createCallComposerIntent(Context context, URI uri) {
            Intent intent = new Intent(context, CallComposerActivity.class);
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_COMPOSER_URI", uri);
            return intent;
        }
    }

    /**
     * Chat intents. Tablets route into TabNavActivity and phones into the chat activities, and
     * several variants strip the TECH extra after building.
     */
    public static class ConversationIntents {

        /**
         * Create start chat intent
         *
         * @param context Calling context
         * @param uri     Uri identifier for the chat participant
         * @return Resulting intent
         */
        public static Intent createStartChatIntent(Context context, URI uri) {
            // Tablets get the TabNavActivity intent and phones the SingleChatActivity one. Neither
            // carries TECH.
            return DeviceUtils.isTabletDevice() ? ConversationIntents.createChatTabNavIntent(context, uri) : ConversationIntents.createChatWithoutTechIntent(context, uri);
        }

        /**
         * Create start chat intent with task option
         *
         * @param context      Calling context
         * @param uri          Uri identifier for the chat participant
         * @param isSingleTask should use single task option
         * @return Resulting intent
         */
        public static Intent createChatWithOptionsIntent(Context context, URI uri, boolean isSingleTask) {
            // On tablets isSingleTask has no effect on the resulting intent.
            return DeviceUtils.isTabletDevice()
                    ? ConversationIntents.createChatRouteIntent(context, uri, isSingleTask)
                    : ConversationIntents.createChatSingleOptionsIntent(context, uri, isSingleTask);
        }

        /**
         * Create start chat intent with specific tech support
         *
         * @param context      Calling context
         * @param uri          Uri identifier for the chat participant
         * @param techUsed     Uri tech to be used
         * @param isSingleTask should use single task option
         * @return Resulting intent
         */
        public static Intent createChatWithTechIntent(Context context,
                                                      URI uri,
                                                      ChatMessage.Tech techUsed,
                                                      boolean isSingleTask) {
            return DeviceUtils.isTabletDevice()
                    ? ConversationIntents.createChatTechRouteIntent(context, uri, techUsed, isSingleTask)
                    : ConversationIntents.createChatWithTechOptionsIntent(context, uri, techUsed, isSingleTask);
        }

        /**
         * Create start chat with and send message intent
         *
         * @param context     Calling context
         * @param uri         Uri used by conversation participant
         * @param text        Text message to be sent
         * @param sendMessage True if the message should be sent to the other participant, false otherwise
         * @return Resulting intent
         */
        public static Intent createChatWithMessageIntent(Context context, URI uri, String text, boolean sendMessage) {
            return DeviceUtils.isTabletDevice() ? ConversationIntents.createChatTabNavMessageIntent(context, uri, text, sendMessage) : ConversationIntents.createChatMessageIntent(context, uri, text, sendMessage);
        }

        /**
         * Create start chat with and send message intent
         *
         * @param context     Calling context
         * @param uri         Uri used by conversation participant
         * @param techUsed    Uri tech to be used
         * @param text        Text message to be sent
         * @param sendMessage True if the message should be sent to the other participant, false otherwise
         * @return Resulting intent
         */
        public static Intent createChatWithTechAndMessageIntent(Context context,
                                                                URI uri,
                                                                ChatMessage.Tech techUsed,
                                                                String text,
                                                                boolean sendMessage) {
            return DeviceUtils.isTabletDevice()
                    ? ConversationIntents.createTabNavChatMessageIntent(context, uri, techUsed, text, sendMessage)
                    : ConversationIntents.createChatIntentBuilder(context, uri, techUsed, text, sendMessage, false);
        }

        private static Intent createChatWithoutTechIntent(Context context, URI uri) {
            Intent intent = ConversationIntents.createChatIntentBuilder(context, uri, ChatMessage.Tech.TECH_IM, null, false, false);
            // The builder always writes TECH, so removing it afterwards is the only way to get an
            // intent with no TECH key at all. Passing null instead would leave the key present
            // with a null value.
            intent.removeExtra("com.singtel.wavee.release.intent.extra.TECH");
            return intent;
        }

        private static Intent createChatSingleOptionsIntent(Context context,
                                                            URI uri,
                                                            boolean isSingleTask) {
            Intent intent = ConversationIntents.createChatIntentBuilder(context, uri, ChatMessage.Tech.TECH_IM, null, false, isSingleTask);
            // Same removal as createChatWithoutTechIntent: the phone chat opened with options
            // carries no TECH key.
            intent.removeExtra("com.singtel.wavee.release.intent.extra.TECH");
            return intent;
        }

        private static Intent createChatWithTechOptionsIntent(Context context,
                                                              URI uri,
                                                              ChatMessage.Tech techUsed,
                                                              boolean isSingleTask) {
            // The send flag is derived from the tech but text is null, so the builder writes
            // neither CHAT_MESSAGE nor CHAT_SEND_MESSAGE.
            return ConversationIntents.createChatIntentBuilder(context, uri, techUsed, null, TechUtils.isXmsFileTech(techUsed), isSingleTask);
        }

        private static Intent createChatTabNavIntent(Context context, URI uri) {
            Intent intent = ConversationIntents.createTabNavChatMessageIntent(context, uri, ChatMessage.Tech.TECH_IM, null, false);
            // The tablet route also drops TECH, so phone and tablet start-chat intents agree on
            // whether the key exists.
            intent.removeExtra("com.singtel.wavee.release.intent.extra.TECH");
            return intent;
        }

        private static Intent createChatRouteIntent(Context context,
                                                    URI uri,
                                                    boolean isSingleTask) {
            Intent intent = ConversationIntents.createTabNavChatMessageIntent(context, uri, ChatMessage.Tech.TECH_IM, null, false);
            // TECH is removed here just as in the single-chat variant. isSingleTask does not reach
            // the TabNavActivity intent.
            intent.removeExtra("com.singtel.wavee.release.intent.extra.TECH");
            return intent;
        }

        private static Intent createChatTechRouteIntent(Context context,
                                                        URI uri,
                                                        ChatMessage.Tech techUsed,
                                                        boolean isSingleTask) {
            // Same as the phone variant: with a null text the tech-derived send flag is not
            // written.
            return ConversationIntents.createTabNavChatMessageIntent(context, uri, techUsed, null, TechUtils.isXmsFileTech(techUsed));
        }

        private static Intent createChatTabNavMessageIntent(Context context,
                                                            URI uri,
                                                            String text,
                                                            boolean sendMessage) {
            Intent intent = ConversationIntents.createTabNavChatMessageIntent(context, uri, ChatMessage.Tech.TECH_IM, text, sendMessage);
            // Drops TECH after the builder wrote TECH_IM, so a tablet message intent carries text
            // and the send flag but no tech.
            intent.removeExtra("com.singtel.wavee.release.intent.extra.TECH");
            return intent;
        }

        private static Intent createChatMessageIntent(Context context,
                                                      URI uri,
                                                      String text,
                                                      boolean sendMessage) {
            Intent intent = ConversationIntents.createChatIntentBuilder(context, uri, ChatMessage.Tech.TECH_IM, text, sendMessage, false);
            // Drops TECH after the builder wrote TECH_IM, leaving PHONE_NUMBER, text and send
            // flag.
            intent.removeExtra("com.singtel.wavee.release.intent.extra.TECH");
            return intent;
        }

        private static Intent createChatIntentBuilder(Context context,
                                                      URI uri,
                                                      ChatMessage.Tech techUsed,
                                                      String text,
                                                      boolean sendMessage,
                                                      boolean isSingleTask) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            // A single-task caller gets no flags at all. Otherwise CLEAR_TOP removes whatever sits
            // above an existing SingleChatActivity.
            if (!isSingleTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.setAction("com.singtel.wavee.release.intent.action.START_CHAT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techUsed);

            // CHAT_SEND_MESSAGE is written only together with a non-empty text. A null or empty
            // text leaves both keys out, whatever sendMessage is.
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE", text);
                intent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_SEND_MESSAGE", sendMessage);
            }

            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create Tab nav start chat with and send message intent
         *
         * @param context     Calling context
         * @param uri         Uri used by conversation participant
         * @param techUsed    Uri tech to be used
         * @param text        Text message to be sent
         * @param sendMessage True if the message should be sent to the other participant, false otherwise
         * @return Resulting intent
         */
        private static Intent createTabNavChatMessageIntent(Context context,
                                                            URI uri,
                                                            ChatMessage.Tech techUsed,
                                                            String text,
                                                            boolean sendMessage) {
            Intent intent = new Intent(context, TabNavActivity.class);
            // Always CLEAR_TOP with SINGLE_TOP, so an existing TabNavActivity gets the chat
            // request through onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.START_CHAT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", techUsed);

            if (!TextUtils.isEmpty(text)) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE", text);
                intent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_SEND_MESSAGE", sendMessage);
            }

            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create Chat start intent with call tech
         *
         * @param context  Calling context
         * @param uri      Uri to be used
         * @param techUsed Tech to be used
         * @return Resulting intent
         */
        public static Intent createCallChatIntent(Context context, URI uri, Call.Tech techUsed) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            // setFlags leaves only NEW_TASK here, no CLEAR_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.singtel.wavee.release.intent.action.START_CHAT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            // The call tech goes under EXTRA_CALL_TECH, a separate key from TECH. The two enum
            // types never share a key in this builder.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_TECH", techUsed);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create voice mail intent
         *
         * @param context Calling context
         * @param uri     Uri used by conversation participant
         * @return Resulting intent
         */
        public static Intent createVoiceMailIntent(Context context, URI uri) {
            return DeviceUtils.isTabletDevice() ? ConversationIntents.createTabNavVoiceMailIntent(context, uri) : ConversationIntents.createSingleVoiceMailIntent(context, uri);
        }

        /**
         * Create single chat voice mail intent
         *
         * @param context Calling context
         * @param uri     Uri used by conversation participant
         * @return Resulting intent
         */
        public static Intent createSingleVoiceMailIntent(Context context, URI uri) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.START_VOICE_MAIL");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create Tab nav voice mail intent
         *
         * @param context Calling context
         * @param uri     Uri used by conversation participant
         * @return Resulting intent
         */
        public static Intent createTabNavVoiceMailIntent(Context context, URI uri) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.START_VOICE_MAIL");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create group chat message intent
         *
         * @param context Calling context
         * @param uri     Uri used by conversation participant
         * @param text    Text message to be sent
         * @return Resulting intent
         */
        public static Intent createGroupChatMessageIntent(Context context, URI uri, String text) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setAction("com.singtel.wavee.release.intent.action.OPEN_GROUP_CHAT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            // Tablets add SINGLE_TOP so an existing GroupChatActivity is reused. Phones use
            // CLEAR_TOP alone.
            if (DeviceUtils.isTabletDevice()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // Text is put as given, including null or empty, unlike the single-chat builders.
            intent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE", text);
            return intent;
        }

        /**
         * Create group chat send intent
         *
         * @param context     Calling context
         * @param uri         Uri used by conversation participant
         * @param text        Text message to be sent
         * @param isSendMessage True if the message should be sent to the other participants, false otherwise
         * @return Resulting intent
         */
        public static Intent createGroupChatSendIntent(Context context, URI uri, String text, boolean isSendMessage) {
            Intent groupChatIntent = createGroupChatMessageIntent(context, uri, text);
            // The send flag is always written here, even with an empty text.
            groupChatIntent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_SEND_MESSAGE", isSendMessage);
            return groupChatIntent;
        }

        /**
         * Create group chat info intent when a group chat is going to be opened
         *
         * @param context Calling context
         * @param info    GroupChatInfo instance
         * @return Resulting intent
         */
        public static Intent createGroupChatInfoIntent(Context context, GroupChatInfo info) {
            return DeviceUtils.isTabletDevice() ? createTabNavGroupChatInfoIntent(context, info)
                                                : createSingleGroupChatInfoIntent(context, info);
        }

        private static Intent createSingleGroupChatInfoIntent(Context context, GroupChatInfo info) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.OPEN_GROUP_CHAT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", info.getUri());
            // TECH holds info.getType(), the group chat's own type, rather than a message tech.
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", info.getType());
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        private static Intent createTabNavGroupChatInfoIntent(Context context, GroupChatInfo info) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.OPEN_GROUP_CHAT");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", info.getUri());
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", info.getType());
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create group chat start intent with chat text
         *
         * @param context Calling context
         * @param text    Text message to be send
         * @param uris    Uris of the participants
         * @return Resulting intent
         */
        public static Intent createGroupChatStartIntent(Context context, String text, URI... uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.START_GROUP_CHAT");
            // All participants go under PHONE_NUMBERS as a set, even when there is only one.
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));

            if (!TextUtils.isEmpty(text)) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE", text);
            }

            // The TECH key carries a GroupChatInfo.GroupChatType here, not a ChatMessage.Tech as
            // in the single-chat builders. Receivers must check the action before casting the
            // value.
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", GroupChatInfo.GroupChatType.GC_TYPE_RCS);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create SMS broadcast start intent with chat text
         *
         * @param context Calling context
         * @param text    Text message to be send
         * @param uris    Uris of the participants
         * @return Resulting intent
         */
        public static Intent createBroadcastStartIntent(Context context, String text, URI... uris) {
            Intent intent = new Intent(context, TabNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.singtel.wavee.release.intent.action.START_SMS_BROADCAST");
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", AppUtils.toHashSet(uris));

            if (!TextUtils.isEmpty(text)) {
                intent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE", text);
            }

            // Same TECH key as the group chat start, holding GC_TYPE_BROADCAST. The action
            // START_SMS_BROADCAST tells the two apart.
            intent.putExtra("com.singtel.wavee.release.intent.extra.TECH", GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST);
            IntentCreator.addTimestamp(intent);
            return intent;
        }

        /**
         * Create group chat participants intent
         *
         * @param context Calling context
         * @param uri     Uri used by conversation participant
         * @return Resulting intent
         */
        public static Intent createParticipantsIntent(Context context, URI uri) {
            Intent intent = new Intent(context, ChatParticipantsActivity.class);
            intent.putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", uri);
            return intent;
        }

        /**
         * Create message composer intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createMessageComposerIntent(Context context) {
            return new Intent(context, MessageComposerActivity.class);
        }

        /**
         * Create memory card settings intent
         *
         * @return Resulting intent
         */
        public static Intent createMemoryCardSettingsIntent() {
            Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
            // NEW_TASK allows this settings screen to start from any context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * Create camera picture intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createCameraPictureIntent(Context context) {
            Intent intent = new Intent(context, CameraRecorderActivity.class);
            intent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_MODE", "com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
            return intent;
        }

        /**
         * Create image picker intent
         *
         * @param title Chooser title
         * @return Resulting intent
         */
        public static Intent createImagePickerIntent(String title) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Always uses ACTION_GET_CONTENT, with no API 19 branch, unlike the FileBrowserIntents
            // pickers.
            return Intent.createChooser(intent, title);
        }

        /**
         * Create chat uri intent
         *
         * @param chatUri Uri of the sender
         * @return Resulting intent
         */
        public static Intent createChatUriIntent(URI chatUri) {
            Intent intent = new Intent();
            intent.putExtra("com.singtel.wavee.release.intent.extra.CHAT_URI", chatUri);
            return intent;
        }
    }

    /**
     * Recorder, camera, picker and sketch intents. Two helpers start or finish activities directly
     * instead of returning an intent.
     */
    public static class MediaIntents {

        /**
         * Create audio recorder intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createAudioRecorderIntent(Context context) {
            Intent recorderIntent = new Intent(context, AudioRecorderActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing recorder, so limits added by
            // createAudioRecorderLimitsIntent reach it through onNewIntent.
            recorderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return recorderIntent;
        }

        /**
         * Create audio recorder limits intent
         *
         * @param context       Calling context
         * @param sizeLimit     Audio size limit
         * @param durationLimit Audio duration limit
         * @return Resulting intent
         */
        public static Intent createAudioRecorderLimitsIntent(Context context, int sizeLimit, int durationLimit) {
            Intent recorderIntent = createAudioRecorderIntent(context);
            // SIZE_LIMIT is an int here, but createCameraVideoIntent writes the same key as a
            // long. The recorder and camera screens must read it with the matching getter.
            recorderIntent.putExtra("com.singtel.wavee.release.intent.extra.SIZE_LIMIT", sizeLimit);
            recorderIntent.putExtra("com.singtel.wavee.release.intent.extra.DURATION_LIMIT", durationLimit);
            return recorderIntent;
        }

        /**
         * Create audio player intent
         *
         * @param context      Calling context
         * @param audioFilePath Audio file path
         * @return Resulting intent
         */
        public static Intent createAudioPlayerIntent(Context context, String audioFilePath) {
            Intent audioIntent = new Intent(context, AudioPlayerActivity.class);
            audioIntent.putExtra("com.singtel.wavee.release.intent.extra.FILE_PATH", audioFilePath);
            return audioIntent;
        }

        /**
         * Create audio picker intent
         *
         * @return Resulting intent
         */
        public static Intent createAudioPickerIntent() {
            Intent intent = new Intent();
            intent.setType("audio/*");
            // Always ACTION_GET_CONTENT, so the same action runs on every API level.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            return Intent.createChooser(intent, "Select audio");
        }

        /**
         * Create ringtone picker intent
         *
         * @param type           Ringtone type
         * @param previousRingUri Previously used ringtone uri
         * @return Resulting intent
         */
        public static Intent createRingtonePickerIntent(int type, Uri previousRingUri) {
            Intent ringIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
            // A null previous uri leaves the existing-uri extra out, so no ringtone is
            // preselected.
            if (previousRingUri != null) {
                ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, previousRingUri);
            }
            // Both the default and the silent entries are hidden from the picker.
            ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
            ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            return ringIntent;
        }

        /**
         * Create camera picture intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createCameraPictureIntent(Context context) {
            Intent recorderIntent = new Intent(context, CameraRecorderActivity.class);
            recorderIntent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_MODE", "com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
            return recorderIntent;
        }

        /**
         * Create camera image size intent
         *
         * @param context   Calling context
         * @param imageSize Image size
         * @return Resulting intent
         */
        public static Intent createCameraImageSizeIntent(Context context, FileTransferConfig.ThumbnailSize imageSize) {
            Intent recorderIntent = new Intent(context, CameraRecorderActivity.class);
            recorderIntent.putExtra("com.singtel.wavee.release.intent.extra.IMAGE_SIZE", imageSize);
            recorderIntent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_MODE", "com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
            return recorderIntent;
        }

        /**
         * Create camera photo edit intent
         *
         * @param context Calling context
         * @param photoEdit True if it should edit photo, false otherwise
         * @return Resulting intent
         */
        public static Intent createCameraPhotoEditIntent(Context context, boolean photoEdit) {
            Intent intent = createCameraPictureIntent(context);
            // Builds on this class's picture intent, so CAMERA_MODE is already the picture mode.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CAMERA_PHOTO_EDIT", photoEdit);
            return intent;
        }

        /**
         * Create front camera Intent that allows taking a new picture
         * using the front facing camera
         *
         * @param context Calling context
         * @return Intent that launches the camera
         */
        public static Intent createFrontCameraIntent(Context context) {
            Intent frontCamera = new Intent(context, CameraRecorderActivity.class);
            frontCamera.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_MODE", "com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
            // The front camera is requested by a boolean on the picture mode.
            frontCamera.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE_FRONT_CAMERA", true);
            return frontCamera;
        }

        /**
         * Create camera call intent
         *
         * @param context Calling context
         * @param uri     Call uri
         * @return Resulting intent
         */
        public static Intent createCameraCallIntent(Context context, URI uri) {
            Intent intent = createCameraPictureIntent(context);
            // The call uri rides on a picture-mode camera intent.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", uri);
            return intent;
        }

        /**
         * Create camera video intent with optional limitations
         *
         * @param context       Calling context
         * @param sizeLimit     Video size limit
         * @param durationLimit Video duration limit
         * @param quality       Video quality
         * @return Resulting intent
         */
        public static Intent createCameraVideoIntent(Context context, long sizeLimit, int durationLimit, CameraController.Quality quality) {
            Intent videoIntent = new Intent(context, CameraRecorderActivity.class);
            videoIntent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_MODE", "com.singtel.wavee.release.intent.extra.CAMERA_VIDEO");
            if (sizeLimit > 0) {
                // Stored as a long, unlike the audio recorder's int under the same key. A limit of
                // 0 or below leaves the key out.
                videoIntent.putExtra("com.singtel.wavee.release.intent.extra.SIZE_LIMIT", sizeLimit);
            }

            if (durationLimit > 0) {
                // Written only for a positive duration. Zero or a negative value means no
                // DURATION_LIMIT extra.
                videoIntent.putExtra("com.singtel.wavee.release.intent.extra.DURATION_LIMIT", durationLimit);
            }

            // A null quality leaves the key out.
            if (quality != null) {
                videoIntent.putExtra("com.singtel.wavee.release.intent.extra.QUALITY", quality);
            }

            return videoIntent;
        }

        /**
         * Return camera picture result back to the caller
         *
         * @param fragment Fragment that started the camera
         * @param uri      Uri of the picture that was taken
         */
        public static void returnPictureResult(Fragment fragment, Uri uri) {
            Intent intent = new Intent();
            intent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE", uri);
            // The fragment must still be attached: getActivity() is used twice. The result is set
            // before finish so the caller receives RESULT_OK with the picture uri.
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }

        /**
         * Start sketch activity
         *
         * @param fragment          Calling fragment
         * @param uri               Image uri
         * @param selecteFilter     Selected image filter
         */
        public static void startSketchEditor(Fragment fragment,
                                             Uri uri,
                                             PhotoEffects selecteFilter) {
            Intent sketchIntent = new Intent(fragment.getActivity(), SketchActivity.class);
            // The path is derived from the uri through AppUtils, not passed as the uri itself.
            sketchIntent.putExtra("path", AppUtils.getFilePathFromUri(uri));
            if (fragment.getActivity().getIntent() != null) {
                if (fragment.getActivity().getIntent().hasExtra("com.singtel.wavee.release.intent.extra.CAMERA_SELFIE_STICKER")) {
                    // The selfie-sticker check replaces the whole intent, so it must run before
                    // any extra other than path is added. Extras put on the first SketchActivity
                    // intent would be lost, which is why path is put again on the new one.
                    sketchIntent = new Intent(fragment.getActivity(), SelfieStickerActivity.class);
                    sketchIntent.putExtra("path", AppUtils.getFilePathFromUri(uri));

                    // Get the selfie sticker information to pass along
                    sketchIntent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_SELFIE_STICKER", fragment.getActivity().getIntent().getBooleanExtra("com.singtel.wavee.release.intent.extra.CAMERA_SELFIE_STICKER", false));
                }

                if (fragment.getActivity().getIntent().hasExtra("com.singtel.wavee.release.intent.extra.FILE_STICKER")) {
                    // The cast picks the putExtra(String, Parcelable) overload, since
                    // getParcelableExtra is generic. The sticker is copied whichever target was
                    // chosen above.
                    sketchIntent.putExtra("com.singtel.wavee.release.intent.extra.FILE_STICKER", (Parcelable) fragment.getActivity().getIntent().getParcelableExtra("com.singtel.wavee.release.intent.extra.FILE_STICKER"));
                }

                if (fragment instanceof PhotoCameraFragment) {
                    // Face points are added only when the caller is a PhotoCameraFragment with a
                    // detected rect. Other fragments never send FACE_POINTS.
                    if (((PhotoCameraFragment) fragment).getFaceRect() != null) {
                        sketchIntent.putExtra("com.singtel.wavee.release.intent.extra.FACE_POINTS",
                                ((PhotoCameraFragment) fragment).getFaceRect());
                    }
                }
            }

            // The filter index goes out only when a filter was applied. selecteFilter must not be
            // null, because it is dereferenced unconditionally.
            if (selecteFilter.isFilterApplied()) {
                sketchIntent.putExtra("filter",
                        selecteFilter.getEffectIndex());
            }

            // The result comes back to this fragment's onActivityResult with request code 18, so
            // the handler must check that same number.
            fragment.startActivityForResult(sketchIntent,
                    18);
        }

        /**
         * Launch the Sketch screen with the given image
         *
         * @param context   Calling context
         * @param imagePath Path to the image to be used as a background
         * @return Sketch intent
         */
        public static Intent createSketchIntent(Context context, String imagePath) {
            Intent sketchIntent = new Intent(context, SketchActivity.class);
            sketchIntent.putExtra("path", imagePath);

            return sketchIntent;
        }

        /**
         * Creates the camera intent for selfie stickers.
         *
         * @param context   Calling context
         * @param selfieSticker Selfie sticker object
         * @return Selfie sticker intent
         */
        public static Intent createSelfieStickerCameraIntent(Context context,
                                                             SelfieSticker selfieSticker) {
            Intent selfieIntent = new Intent(context, CameraRecorderActivity.class);
            selfieIntent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_MODE", "com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
            selfieIntent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_SELFIE_STICKER", true);
            // The cast selects the Parcelable overload of putExtra. SelfieSticker must implement
            // Parcelable, or the cast throws ClassCastException.
            selfieIntent.putExtra("com.singtel.wavee.release.intent.extra.FILE_STICKER",
                    (Parcelable) selfieSticker);

            return selfieIntent;
        }

        /**
         * Creates the camera intent for sketch images
         *
         * @param context Calling context
         * @return Sketch image intent
         */
        public static Intent createCameraSketchIntent(Context context) {
            Intent sketchImageIntent = new Intent(context, CameraRecorderActivity.class);
            sketchImageIntent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_MODE", "com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
            // Sketch image mode is the picture mode plus this boolean.
            sketchImageIntent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_SKETCH_IMAGE", true);

            return sketchImageIntent;
        }
    }

    public static class ReportIntents {

        /**
         * Create rate application intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createRateAppIntent(Context context) {
            Intent rateAppIntent = new Intent(context, ReportRateActivity.class);
            // NEW_TASK lets the rating screen start from a non-activity context.
            rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return rateAppIntent;
        }

        /**
         * Create report issue intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createReportIssueIntent(Context context) {
            return new Intent(context, ReportIssueActivity.class);
        }

        /**
         * Create send feedback intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createSendFeedbackIntent(Context context) {
            return new Intent(context, SendFeedbackActivity.class);
        }

        /**
         * Create market app intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createMarketIntent(Context context) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return goToMarket;
        }
    }

    public static class StoreIntents {

        /**
         * Create store intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createStoreIntent(Context context) {
            return new Intent(context, StoreActivity.class);
        }

        /**
         * Create package details intent
         *
         * @param context   Calling context
         * @param packageId Package identifier
         * @return Resulting intent
         */
        public static Intent createPackageDetailsIntent(Context context, String packageId) {
            Intent intent = new Intent(context, PackageDetailsActivity.class);
            // A null id is still written as a null extra.
            intent.putExtra("com.singtel.wavee.release.intent.extra.PACKAGE_ID", packageId);
            return intent;
        }

        /**
         * Create sticker packages list intent
         *
         * @param context Calling context
         * @return Resulting intent
         */
        public static Intent createStickerPackagesListIntent(Context context) {
            return new Intent(context, StickerPackagesListActivity.class);
        }

        /**
         * Create sticker picker intent
         *
         * @param context   Calling context
         * @param mainSkuId The stickers main sku
         * @return Resulting intent
         */
        public static Intent createStickerPickerIntent(Context context, String mainSkuId) {
            Intent intent = new Intent(context, StickerPickerActivity.class);
            // The sku id is passed as given, and a null is stored as null.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_SKU_ID", mainSkuId);
            return intent;
        }
    }
}
