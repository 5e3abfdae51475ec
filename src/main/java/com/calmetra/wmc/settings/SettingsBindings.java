/*
 * Registers settings row factories with the SettingsManager singleton under string keys, and
 * separately binds a fixed list of keys. registerAll runs one private method per setting. Most of
 * these pair one key with one factory, but some add a second registration under a parent key,
 * built from a dependent key, and registerAll calls each parent's method earlier. Two package
 * helpers serve rows at runtime: startPickerForResult launches a ringtone picker whose result
 * comes back under the item's request code, and refreshAdapterOnUi moves adapter refreshes onto
 * the UI thread after checking that the fragment can still be used.
 */
package com.calmetra.wmc.settings;

import android.media.RingtoneManager;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.login.ui.LoginActivity;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.AppModuleManager;
import obfuscated.RingtoneManagerProvider;
import obfuscated.SettingsItem;

/**
 * Abstract and all-static, so callers use its static methods without an instance.
 */
abstract class SettingsBindings {
    /**
     * Passes 24 keys to bindSetting, one call each, in this order. Each string has to match,
     * character for character, the key its factory is registered under; for example,
     * setting_font_size appears both here and in registerFontSize.
     */
    public static void bindSettings() {
        SettingsManager.getInstance().bindSetting("share_on_facebook");
        SettingsManager.getInstance().bindSetting("feedback_survey");
        SettingsManager.getInstance().bindSetting("my_profile");
        SettingsManager.getInstance().bindSetting("about");
        SettingsManager.getInstance().bindSetting("setting_login");
        SettingsManager.getInstance().bindSetting("setting_invite_friends");
        SettingsManager.getInstance().bindSetting("setting_font_size");
        SettingsManager.getInstance().bindSetting("setting_default_background");
        SettingsManager.getInstance().bindSetting("setting_default_call_image");
        SettingsManager.getInstance().bindSetting("setting_rcse_service");
        // This key has no underscores between its words, and registerGoogleCloudMessaging uses the
        // same spelling.
        SettingsManager.getInstance().bindSetting("setting_googlecloudmessaging");
        SettingsManager.getInstance().bindSetting("setting_my_number");
        SettingsManager.getInstance().bindSetting("setting_alias");
        SettingsManager.getInstance().bindSetting("setting_rcse_service_while_roaming");
        SettingsManager.getInstance().bindSetting("setting_notification_background");
        SettingsManager.getInstance().bindSetting("setting_notification_foreground");
        SettingsManager.getInstance().bindSetting("setting_notification_vibrate");
        SettingsManager.getInstance().bindSetting("setting_notification_play_sound");
        SettingsManager.getInstance().bindSetting("setting_notification_ringtone");
        SettingsManager.getInstance().bindSetting("setting_service_status");
        SettingsManager.getInstance().bindSetting("setting_faqs");
        SettingsManager.getInstance().bindSetting("setting_show_welcome_wizard");
        SettingsManager.getInstance().bindSetting("setting_app_guide");
        SettingsManager.getInstance().bindSetting("setting_usage_report");
    }

    /**
     * Calls one private method per setting, 110 calls in all, in an order that differs from the
     * declaration order below. Where a method adds an extra entry under a parent key, the parent's
     * own method is called first. For example, registerMmsApnManualConfig comes before the three
     * APN field methods, and registerNotificationBackground and registerNotificationForeground
     * come before the chat, group chat, vibrate and play sound methods.
     */
    public static void registerAll() {
        registerDisplayedChat();
        // Runs before registerRoamingMmsAutoRetrieve, which makes a second registerSetting call
        // under the setting_mms_auto_retrieve key registered here.
        registerMmsAutoRetrieve();
        registerRoamingMmsAutoRetrieve();
        registerSendAsXms();
        // Runs before the MMSC address, proxy and port methods, each of which also registers an
        // entry under mms_apn_manual_config.
        registerMmsApnManualConfig();
        registerMmsApnMmscAddress();
        registerMmsApnMmsProxy();
        registerMmsApnMmsPort();
        registerMultilineInput();
        registerShowLastActive();
        registerPreviewInNotification();
        registerSmsDeliveryReportReq();
        registerMmsDeliveryReportReq();
        registerMmsReadReportReq();
        registerMmsReadReportRes();
        registerSmsInputMode();
        // Runs before registerRoamingFileTransfer, which adds an entry under
        // setting_file_transfer.
        registerFileTransfer();
        registerRoamingFileTransfer();
        // Image resize is called ahead of video resize, the reverse of their declaration order
        // below.
        registerResizeSize();
        registerVideoResizeSize();
        registerRecordHdVideo();
        registerImageCacheSize();
        registerImageCacheClear();
        registerCallerIdRestriction();
        registerTerminatingRestrictionId();
        registerCallerIdTid();
        registerImageSharpen();
        registerVideoQualityCellular();
        registerVideoQualityWideband();
        registerCallWaitingEnable();
        registerShowMyCallerId();
        registerCallBarringIncomingEnabled();
        registerCallBarringIncomingUnconditional();
        registerCallBarringIncomingRoaming();
        registerCallBarringOutgoingEnabled();
        registerCallBarringOutgoingUnconditional();
        registerCallBarringOutgoingInternational();
        registerCallBarringOutgoingInternationalExhc();
        registerCallForwardingEnabled();
        registerCallForwardingNoReplyTime();
        registerCallForwardingVoiceStatusUnconditional();
        registerCallForwardingVoiceTargetUnconditional();
        registerCallForwardingVoiceStatusNotReachable();
        registerCallForwardingVoiceTargetNotReachable();
        registerCallForwardingVoiceStatusNotRegistered();
        registerCallForwardingVoiceTargetNotRegistered();
        registerCallForwardingVoiceStatusBusy();
        registerCallForwardingVoiceTargetBusy();
        registerCallForwardingVoiceStatusNoAnswer();
        registerCallForwardingVoiceTargetNoAnswer();
        registerCallForwardingVideoStatusUnconditional();
        registerCallForwardingVideoTargetUnconditional();
        registerCallForwardingVideoStatusNotReachable();
        registerCallForwardingVideoTargetNotReachable();
        registerCallForwardingVideoStatusNotRegistered();
        registerCallForwardingVideoTargetNotRegistered();
        registerCallForwardingVideoStatusBusy();
        registerCallForwardingVideoTargetBusy();
        registerCallForwardingVideoStatusNoAnswer();
        registerCallForwardingVideoTargetNoAnswer();
        registerSortContacts();
        registerViewContactsAs();
        registerRawContactsEnabled();
        registerContactsSource();
        registerImportContacts();
        registerSyncContacts();
        registerUseJoynEditScreen();
        registerFilteredNabPrimary();
        registerBlocklist();
        registerSpamFolder();
        registerReportRate();
        registerDefaultCallApp();
        registerDefaultCallImage();
        registerThemes();
        registerApplicationLanguage();
        registerFontSize();
        registerDefaultBackground();
        // Runs before registerRcseServiceWhileRoaming, which adds an entry under
        // setting_rcse_service.
        registerRcseService();
        registerGoogleCloudMessaging();
        registerMyNumber();
        registerAlias();
        registerReceivedSentFilesFolder();
        registerScanAddressBook();
        registerRcseServiceWhileRoaming();
        // Background and foreground go first because chat, group chat, vibrate and play sound each
        // add entries under both of these keys.
        registerNotificationBackground();
        registerNotificationForeground();
        registerNotificationChat();
        registerNotificationGroupChat();
        registerNotificationMuteGroupChat();
        registerNotificationVibrate();
        // Play sound comes before ringtone, which adds an entry under
        // setting_notification_play_sound.
        registerNotificationPlaySound();
        registerNotificationInChatPlaySound();
        registerNotificationRingtone();
        registerNotificationRingtoneCalls();
        registerNotificationDialtones();
        registerNotificationShowUndelivered();
        registerShareOnFacebook();
        registerFeedbackSurvey();
        registerMyProfile();
        registerInAppStore();
        registerVowifi();
        registerAbout();
        registerLogin();
        registerServiceStatus();
        registerFaqs();
        registerShowWelcomeWizard();
        registerAppGuide();
        registerSendReport();
        registerReportIssue();
        registerUsageReport();
    }

    /**
     * The key carries the notification prefix even though the method name does not.
     */
    private static void registerDisplayedChat() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_displayed_chat", new NotificationDisplayedChatFactory());
    }

    private static void registerMmsAutoRetrieve() {
        SettingsManager.getInstance()
                .registerSetting("setting_mms_auto_retrieve", new MmsAutoRetrieveSetting());
    }

    /**
     * Makes two registrations: the roaming row's own factory, then an AdapterRefreshItem built
     * from the roaming key and filed under the non-roaming key. setting_mms_auto_retrieve
     * therefore gets a second registerSetting call besides the one in registerMmsAutoRetrieve.
     */
    private static void registerRoamingMmsAutoRetrieve() {
        SettingsManager.getInstance().registerSetting("setting_roaming_mms_auto_retrieve",
                new RoamingMmsAutoRetrieveSetting());
        // The parent key is the first argument and the dependent key goes inside the item;
        // swapping them would file the entry under the roaming key instead.
        SettingsManager.getInstance().registerSetting("setting_mms_auto_retrieve",
                new AdapterRefreshItem("setting_roaming_mms_auto_retrieve"));
    }

    private static void registerSendAsXms() {
        SettingsManager.getInstance()
                .registerSetting("setting_send_as_xms", new XmsModeSettingFactory());
    }

    private static void registerMmsApnManualConfig() {
        SettingsManager.getInstance()
                .registerSetting("mms_apn_manual_config", new MmsApnManualConfigItem());
    }

    /**
     * Same parent-and-dependent pattern as the roaming MMS method, with RefreshingSettingItem as
     * the entry class; mms_apn_manual_config receives one such entry from each of the three APN
     * field methods.
     */
    private static void registerMmsApnMmscAddress() {
        SettingsManager.getInstance()
                .registerSetting("mms_apn_mmsc_address", new MmsApnMmscAddressItem());
        SettingsManager.getInstance().registerSetting("mms_apn_manual_config",
                new RefreshingSettingItem("mms_apn_mmsc_address"));
    }

    /**
     * The proxy's entry under mms_apn_manual_config uses AdapterRefreshItem.
     */
    private static void registerMmsApnMmsProxy() {
        SettingsManager.getInstance()
                .registerSetting("mms_apn_mms_proxy", new MmsProxySettingFactory());
        SettingsManager.getInstance().registerSetting("mms_apn_manual_config",
                new AdapterRefreshItem("mms_apn_mms_proxy"));
    }

    /**
     * The port's entry under mms_apn_manual_config uses DataSetRefresher, so the three APN methods
     * use three different classes for this kind of entry.
     */
    private static void registerMmsApnMmsPort() {
        SettingsManager.getInstance()
                .registerSetting("mms_apn_mms_port", new MmsPortSettingFactory());
        SettingsManager.getInstance().registerSetting("mms_apn_manual_config",
                new DataSetRefresher("mms_apn_mms_port"));
    }

    private static void registerMultilineInput() {
        SettingsManager.getInstance()
                .registerSetting("setting_multiline_input", new MultilineInputSettingProvider());
    }

    private static void registerShowLastActive() {
        SettingsManager.getInstance()
                .registerSetting("setting_show_last_active", new LastActiveSettingProvider());
    }

    private static void registerPreviewInNotification() {
        SettingsManager.getInstance().registerSetting("setting_display_preview_in_notification", new PreviewInNotificationSettingProvider());
    }

    private static void registerSmsDeliveryReportReq() {
        SettingsManager.getInstance().registerSetting("setting_sms_delivery_report_req", new SmsDeliveryReportSettingProvider());
    }

    private static void registerMmsDeliveryReportReq() {
        SettingsManager.getInstance().registerSetting("setting_mms_delivery_report_req", new MmsDeliveryReportSettingProvider());
    }

    private static void registerMmsReadReportReq() {
        SettingsManager.getInstance().registerSetting("setting_mms_read_report_req", new MmsReadReportRequestSettingProvider());
    }

    private static void registerMmsReadReportRes() {
        SettingsManager.getInstance().registerSetting("setting_mms_read_report_res", new MmsReadReportResponseSettingProvider());
    }

    private static void registerSmsInputMode() {
        SettingsManager.getInstance().registerSetting("setting_sms_inputmode", new SmsInputModeSetting());
    }

    private static void registerFileTransfer() {
        SettingsManager.getInstance()
                .registerSetting("setting_file_transfer", new FileTransferSetting());
    }

    /**
     * Files an entry for the roaming key under setting_file_transfer; the class here is
     * AdapterRefreshSetting, not the AdapterRefreshItem used by the other roaming pairs.
     */
    private static void registerRoamingFileTransfer() {
        SettingsManager.getInstance()
                .registerSetting("setting_roaming_file_transfer", new RoamingFileTransferSetting());
        SettingsManager.getInstance().registerSetting("setting_file_transfer",
                new AdapterRefreshSetting("setting_roaming_file_transfer"));
    }

    /**
     * Declared before registerResizeSize but called after it in registerAll.
     */
    private static void registerVideoResizeSize() {
        SettingsManager.getInstance()
                .registerSetting("setting_video_resize_size", new VideoResizeSizeSetting());
    }

    private static void registerResizeSize() {
        SettingsManager.getInstance()
                .registerSetting("setting_resize_size", new ResizeSizeSetting());
    }

    private static void registerRecordHdVideo() {
        SettingsManager.getInstance()
                .registerSetting("setting_record_hd_video", new RecordHdVideoSetting());
    }

    private static void registerImageCacheSize() {
        SettingsManager.getInstance()
                .registerSetting("setting_image_cache_size", new ImageCacheSizeSetting());
    }

    private static void registerImageCacheClear() {
        SettingsManager.getInstance()
                .registerSetting("setting_image_cache_clear", new ImageCacheClearSetting());
    }

    private static void registerCallerIdRestriction() {
        SettingsManager.getInstance()
                .registerSetting("setting_caller_id_restriction", new CallerIdRestrictionSetting());
    }

    private static void registerTerminatingRestrictionId() {
        SettingsManager.getInstance()
                .registerSetting("setting_terminating_restriction_id", new TerminatingIdRestrictionSetting());
    }

    private static void registerCallerIdTid() {
        SettingsManager.getInstance()
                .registerSetting("setting_caller_id_tid", new CallerIdTidSetting());
    }

    /**
     * The key equals the id that ImageSharpenChoices sets on its ListItem; keep both strings
     * identical when renaming.
     */
    private static void registerImageSharpen() {
        SettingsManager.getInstance()
                .registerSetting("setting_image_sharpen", new ImageSharpenChoices());
    }

    /**
     * The key equals the id that VideoQualityCellularChoices sets on its ListItem.
     */
    private static void registerVideoQualityCellular() {
        SettingsManager.getInstance()
                .registerSetting("video_quality_cellular", new VideoQualityCellularChoices());
    }

    /**
     * The key equals the id that VideoQualityWidebandChoices sets on its ListItem.
     */
    private static void registerVideoQualityWideband() {
        SettingsManager.getInstance()
                .registerSetting("video_quality_wideband", new VideoQualityWidebandChoices());
    }

    /**
     * The key equals the id that CallWaitingSetting sets on its ToggleItem.
     */
    private static void registerCallWaitingEnable() {
        SettingsManager.getInstance()
                .registerSetting("setting_call_waiting_enable", new CallWaitingSetting());
    }

    /**
     * This key, setting_show_my_caller_id, is separate from setting_caller_id_restriction and
     * setting_caller_id_tid above.
     */
    private static void registerShowMyCallerId() {
        SettingsManager.getInstance()
                .registerSetting("setting_show_my_caller_id", new CallerIdSettingFactory());
    }

    /**
     * Call barring and call forwarding keys start with settings_ (plural), unlike the setting_
     * prefix used by the other keys in this class.
     */
    private static void registerCallBarringIncomingEnabled() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_barring_incoming_enabled", new CallBarringIncomingEnabledFactory());
    }

    private static void registerCallBarringIncomingUnconditional() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_barring_incoming_unconditional", new CallBarringIncomingUnconditionalFactory());
    }

    private static void registerCallBarringIncomingRoaming() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_barring_incoming_roaming", new CallBarringIncomingRoamingFactory());
    }

    private static void registerCallBarringOutgoingEnabled() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_barring_outgoing_enabled", new CallBarringOutgoingEnabledFactory());
    }

    private static void registerCallBarringOutgoingUnconditional() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_barring_outgoing_unconditional", new CallBarringOutgoingUnconditionalFactory());
    }

    private static void registerCallBarringOutgoingInternational() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_barring_outgoing_international", new CallBarringOutgoingInternationalFactory());
    }

    /**
     * The key spells out outgoing_international_exhc in full, while the factory name shortens it
     * to IntlExhc.
     */
    private static void registerCallBarringOutgoingInternationalExhc() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_barring_outgoing_international_exhc", new CallBarringIntlExhcFactory());
    }

    private static void registerCallForwardingEnabled() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_enabled", new CallForwardingEnabledFactory());
    }

    private static void registerCallForwardingNoReplyTime() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_no_reply_time", new CallForwardingNoReplyTimeFactory());
    }

    /**
     * Voice forwarding has a status key and a target key for each of five conditions
     * (unconditional, not reachable, not registered, busy and no answer), ten methods in all;
     * video repeats the same ten.
     */
    private static void registerCallForwardingVoiceStatusUnconditional() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_voice_status_unconditional", new CallForwardingVoiceUncondStatusFactory());
    }

    private static void registerCallForwardingVoiceTargetUnconditional() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_voice_target_unconditional", new CallForwardingVoiceUncondTargetFactory());
    }

    private static void registerCallForwardingVoiceStatusNotReachable() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_voice_status_not_reachable", new CallForwardingVoiceNotReachStatusFactory());
    }

    private static void registerCallForwardingVoiceTargetNotReachable() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_voice_target_not_reachable", new CallForwardingVoiceNotReachTargetFactory());
    }

    private static void registerCallForwardingVoiceStatusNotRegistered() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_voice_status_not_registered", new CallForwardingVoiceNotRegStatusFactory());
    }

    /**
     * From here the factory class names end in Item rather than Factory, while the keys keep the
     * same pattern.
     */
    private static void registerCallForwardingVoiceTargetNotRegistered() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_voice_target_not_registered", new CallForwardingVoiceTargetNotRegisteredItem());
    }

    private static void registerCallForwardingVoiceStatusBusy() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_voice_status_busy", new CallForwardingVoiceStatusBusyItem());
    }

    private static void registerCallForwardingVoiceTargetBusy() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_voice_target_busy", new CallForwardingVoiceTargetBusyItem());
    }

    private static void registerCallForwardingVoiceStatusNoAnswer() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_voice_status_no_answer", new CallForwardingVoiceStatusNoAnswerItem());
    }

    private static void registerCallForwardingVoiceTargetNoAnswer() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_voice_target_no_answer", new CallForwardingVoiceTargetNoAnswerItem());
    }

    private static void registerCallForwardingVideoStatusUnconditional() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_video_status_unconditional", new CallForwardingVideoStatusUnconditionalItem());
    }

    private static void registerCallForwardingVideoTargetUnconditional() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_video_target_unconditional", new CallForwardingVideoTargetUnconditionalItem());
    }

    private static void registerCallForwardingVideoStatusNotReachable() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_video_status_not_reachable", new CallForwardingVideoStatusNotReachableItem());
    }

    private static void registerCallForwardingVideoTargetNotReachable() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_video_target_not_reachable", new CallForwardingVideoTargetNotReachableItem());
    }

    private static void registerCallForwardingVideoStatusNotRegistered() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_video_status_not_registered", new CallForwardingVideoStatusNotRegisteredItem());
    }

    private static void registerCallForwardingVideoTargetNotRegistered() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_video_target_not_registered", new CallForwardingVideoTargetNotRegisteredItem());
    }

    private static void registerCallForwardingVideoStatusBusy() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_video_status_busy", new CallForwardingVideoStatusBusyItem());
    }

    private static void registerCallForwardingVideoTargetBusy() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_video_target_busy", new CallForwardingVideoTargetBusyItem());
    }

    private static void registerCallForwardingVideoStatusNoAnswer() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_video_status_no_answer", new CallForwardingVideoStatusNoAnswerItem());
    }

    private static void registerCallForwardingVideoTargetNoAnswer() {
        SettingsManager.getInstance()
                .registerSetting("settings_call_forwarding_video_target_no_answer", new CallForwardingVideoTargetNoAnswerItem());
    }

    private static void registerSortContacts() {
        SettingsManager.getInstance().registerSetting("setting_sort_contacts", new ContactSortModesItem());
    }

    private static void registerViewContactsAs() {
        SettingsManager.getInstance().registerSetting("setting_view_contacts_as", new ContactViewModesItem());
    }

    private static void registerRawContactsEnabled() {
        SettingsManager.getInstance().registerSetting("setting_raw_contacts_enabled", new RawContactsEnabledItem());
    }

    private static void registerContactsSource() {
        SettingsManager.getInstance().registerSetting("setting_contacts_source", new ContactsSourceItem());
    }

    private static void registerImportContacts() {
        SettingsManager.getInstance().registerSetting("setting_import_contacts", new ImportContactsItem());
    }

    private static void registerSyncContacts() {
        SettingsManager.getInstance()
                .registerSetting("setting_sync_contacts", new SyncContactsSetting());
    }

    private static void registerUseJoynEditScreen() {
        SettingsManager.getInstance()
                .registerSetting("setting_use_joyn_edit_screen", new JoynEditSetting());
    }

    private static void registerFilteredNabPrimary() {
        SettingsManager.getInstance()
                .registerSetting("setting_filtered_nab_primary", new FilteredNabSetting());
    }

    private static void registerBlocklist() {
        SettingsManager.getInstance()
                .registerSetting("setting_blocklist", new BlocklistSetting());
    }

    private static void registerSpamFolder() {
        SettingsManager.getInstance()
                .registerSetting("setting_spam_folder", new SpamFolderSetting());
    }

    /**
     * The key is report_rate, with no setting_ prefix.
     */
    private static void registerReportRate() {
        SettingsManager.getInstance()
                .registerSetting("report_rate", new ReportRateSetting());
    }

    private static void registerThemes() {
        SettingsManager.getInstance()
                .registerSetting("setting_themes", new ThemesSetting());
    }

    private static void registerApplicationLanguage() {
        SettingsManager.getInstance()
                .registerSetting("setting_application_language", new ApplicationLanguageSetting());
    }

    /**
     * This key and setting_default_background below are also passed to bindSettings.
     */
    private static void registerFontSize() {
        SettingsManager.getInstance()
                .registerSetting("setting_font_size", new FontSizeSetting());
    }

    private static void registerDefaultBackground() {
        SettingsManager.getInstance()
                .registerSetting("setting_default_background", new DefaultBackgroundSetting());
    }

    private static void registerDefaultCallApp() {
        SettingsManager.getInstance()
                .registerSetting("setting_default_call_app", new DefaultCallAppSetting());
    }

    private static void registerDefaultCallImage() {
        SettingsManager.getInstance()
                .registerSetting("setting_default_call_image", new DefaultCallImageSetting());
    }

    private static void registerRcseService() {
        SettingsManager.getInstance()
                .registerSetting("setting_rcse_service", new RcseServiceSetting());
    }

    /**
     * The key matches the unseparated spelling in bindSettings exactly.
     */
    private static void registerGoogleCloudMessaging() {
        SettingsManager.getInstance()
                .registerSetting("setting_googlecloudmessaging", new GoogleCloudMessagingSetting());
    }

    private static void registerMyNumber() {
        SettingsManager.getInstance()
                .registerSetting("setting_my_number", new MyNumberSettingFactory());
    }

    private static void registerAlias() {
        SettingsManager.getInstance()
                .registerSetting("setting_alias", new AliasSettingFactory());
    }

    private static void registerReceivedSentFilesFolder() {
        SettingsManager.getInstance().registerSetting("setting_received_sent_files_folder", new ReceivedFilesFolderFactory());
    }

    /**
     * Adds an AdapterRefreshItem for the roaming key under setting_rcse_service, which
     * registerRcseService registered earlier.
     */
    private static void registerRcseServiceWhileRoaming() {
        SettingsManager.getInstance()
                .registerSetting("setting_rcse_service_while_roaming", new RoamingAccessSettingFactory());
        SettingsManager.getInstance().registerSetting("setting_rcse_service",
                new AdapterRefreshItem("setting_rcse_service_while_roaming"));
    }

    private static void registerNotificationBackground() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_background", new BackgroundNotificationFactory());
    }

    private static void registerNotificationForeground() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_foreground", new ForegroundNotificationFactory());
    }

    /**
     * Files an AdapterRefreshItem for the chat key under both the background and foreground keys,
     * so each of those parents carries an entry for it.
     */
    private static void registerNotificationChat() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_chat", new ChatNotificationFactory());
        SettingsManager.getInstance().registerSetting("setting_notification_background",
                new AdapterRefreshItem("setting_notification_chat"));
        SettingsManager.getInstance().registerSetting("setting_notification_foreground",
                new AdapterRefreshItem("setting_notification_chat"));
    }

    /**
     * Follows the same two-parent pattern as registerNotificationChat, for the group chat key.
     */
    private static void registerNotificationGroupChat() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_group_chat", new GroupChatNotificationFactory());
        SettingsManager.getInstance().registerSetting("setting_notification_background",
                new AdapterRefreshItem("setting_notification_group_chat"));
        SettingsManager.getInstance().registerSetting("setting_notification_foreground",
                new AdapterRefreshItem("setting_notification_group_chat"));
    }

    /**
     * Mute group chat adds no entries under background or foreground, unlike chat and group chat.
     */
    private static void registerNotificationMuteGroupChat() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_mute_group_chat", new MuteGroupChatFactory());
    }

    /**
     * The key uses notifications (plural) and ends in _notification, unlike the other notification
     * keys.
     */
    private static void registerNotificationShowUndelivered() {
        SettingsManager.getInstance()
                .registerSetting("setting_notifications_show_undelivered_notification", new UndeliveredNotificationFactory());
    }

    /**
     * Play sound is a dependent of both background and foreground, and through
     * registerNotificationRingtone it is also the parent of the ringtone key.
     */
    private static void registerNotificationPlaySound() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_play_sound", new NotificationPlaySoundSetting());
        SettingsManager.getInstance().registerSetting("setting_notification_background",
                new AdapterRefreshItem("setting_notification_play_sound"));
        SettingsManager.getInstance().registerSetting("setting_notification_foreground",
                new AdapterRefreshItem("setting_notification_play_sound"));
    }

    /**
     * Ringtone sits under play sound only, not under background or foreground.
     */
    private static void registerNotificationRingtone() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_ringtone", new NotificationRingtoneFactory());
        SettingsManager.getInstance().registerSetting("setting_notification_play_sound",
                new AdapterRefreshItem("setting_notification_ringtone"));
    }

    private static void registerNotificationInChatPlaySound() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_in_chat_play_sound", new InChatSoundSettingFactory());
    }

    private static void registerNotificationRingtoneCalls() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_ringtone_calls", new CallRingtoneFactory());
    }

    private static void registerNotificationDialtones() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_dialtones", new DialtonesSettingFactory());
    }

    /**
     * Vibrate follows the same two-parent pattern as chat and play sound.
     */
    private static void registerNotificationVibrate() {
        SettingsManager.getInstance()
                .registerSetting("setting_notification_vibrate", new VibrateSettingFactory());
        SettingsManager.getInstance().registerSetting("setting_notification_background",
                new AdapterRefreshItem("setting_notification_vibrate"));
        SettingsManager.getInstance().registerSetting("setting_notification_foreground",
                new AdapterRefreshItem("setting_notification_vibrate"));
    }

    /**
     * Opens a ringtone picker from the fragment and ties its result to the item. The request code
     * is looked up in SettingsManager by item id, so the fragment's onActivityResult receives that
     * same code. The existing-URI argument depends on type: TYPE_RINGTONE uses the default
     * ringtone URI, TYPE_NOTIFICATION uses the default notification URI, and any other type, such
     * as RingtoneManager.TYPE_ALARM, passes null.
     */
    static void startPickerForResult(Fragment fragment, SettingsItem item, int type) {
        int requestCode = SettingsManager.getInstance().getRequestCode(item.getId());
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                fragment.startActivityForResult(IntentCreator.MediaIntents.createRingtonePickerIntent(type,
                        RingtoneManagerProvider.getInstance().getDefaultRingtoneUri()), requestCode);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                fragment.startActivityForResult(IntentCreator.MediaIntents.createRingtonePickerIntent(type,
                        RingtoneManagerProvider.getInstance().getDefaultNotificationUri()), requestCode);
                break;
            default:
                fragment.startActivityForResult(IntentCreator.MediaIntents.createRingtonePickerIntent(type, null),
                        requestCode);
                break;
        }
    }

    /**
     * share_on_facebook, feedback_survey, my_profile and about have no setting_ prefix, and the
     * same strings appear in bindSettings.
     */
    private static void registerShareOnFacebook() {
        SettingsManager.getInstance().registerSetting("share_on_facebook", new ShareOnFacebookItemFactory());
    }

    private static void registerFeedbackSurvey() {
        SettingsManager.getInstance().registerSetting("feedback_survey", new FeedbackSurveyItemFactory());
    }

    private static void registerMyProfile() {
        SettingsManager.getInstance().registerSetting("my_profile", new MyProfileItemFactory());
    }

    /**
     * setting_inapp_store and setting_vowifi are registered here but are not among the keys passed
     * to bindSettings.
     */
    private static void registerInAppStore() {
        SettingsManager.getInstance().registerSetting("setting_inapp_store", new InAppStoreItemFactory());
    }

    private static void registerVowifi() {
        SettingsManager.getInstance().registerSetting("setting_vowifi", new VoWifiItemFactory());
    }

    private static void registerAbout() {
        SettingsManager.getInstance().registerSetting("about", new AboutSettingProvider());
    }

    /**
     * Unlike the other register methods, this one reads configuration when it runs. The Login
     * module's login_mode argument decides the flag passed to LoginSettingProvider's constructor,
     * and that flag is computed only at this call.
     */
    private static void registerLogin() {
        LoginActivity.LoginMode loginMode = LoginActivity.LoginMode
                .fromString(AppModuleManager.getInstance().getArgument("Login", "login_mode"));

        // True only for SERVER or TEMPLATE; any other mode, or a null result from fromString,
        // gives false, since == does not throw on null.
        boolean showNumber = (loginMode == LoginActivity.LoginMode.SERVER ||
                loginMode == LoginActivity.LoginMode.TEMPLATE);
        SettingsManager.getInstance().registerSetting("setting_login", new LoginSettingProvider(showNumber));
    }

    private static void registerServiceStatus() {
        SettingsManager.getInstance().registerSetting("setting_service_status", new ServiceStatusSettingProvider());
    }

    private static void registerFaqs() {
        SettingsManager.getInstance().registerSetting("setting_faqs", new FaqsSettingProvider());
    }

    private static void registerShowWelcomeWizard() {
        SettingsManager.getInstance().registerSetting("setting_show_welcome_wizard", new WelcomeWizardSettingProvider());
    }

    private static void registerAppGuide() {
        SettingsManager.getInstance().registerSetting("setting_app_guide", new AppGuideSettingProvider());
    }

    /**
     * Declared here, but registerAll calls it right after registerReceivedSentFilesFolder.
     */
    private static void registerScanAddressBook() {
        SettingsManager.getInstance().registerSetting("setting_scan_address_book", new AddressBookScanSettingProvider());
    }

    private static void registerSendReport() {
        SettingsManager.getInstance().registerSetting("setting_send_report", new SendReportSettingProvider());
    }

    private static void registerReportIssue() {
        SettingsManager.getInstance().registerSetting("setting_report_issue", new ReportIssueSettingProvider());
    }

    private static void registerUsageReport() {
        SettingsManager.getInstance().registerSetting("setting_usage_report", new UsageReportSettingProvider());
    }

    /**
     * Hands the adapter to a DataSetChangedRunnable on the activity's UI thread. It does nothing
     * when the fragment, its activity or the adapter is missing, or when the activity is
     * finishing.
     */
    static void refreshAdapterOnUi(Fragment fragment, BaseAdapter adapter) {
        // getActivity is checked for null before isFinishing is called on it, because a fragment
        // that is not attached returns null from getActivity.
        if (fragment == null || fragment.getActivity() == null
                || fragment.getActivity().isFinishing() || adapter == null) {
            return;
        }
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so callers on worker threads can use this helper.
        fragment.getActivity().runOnUiThread(new DataSetChangedRunnable(adapter));
    }
}
