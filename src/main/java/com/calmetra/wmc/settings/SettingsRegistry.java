package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;

import java.util.ArrayList;
import java.util.List;

import obfuscated.CollectionItem;
import obfuscated.ContainerItem;
import obfuscated.CustomItem;
import obfuscated.CustomLayoutItem;
import obfuscated.ListItem;
import obfuscated.ProgressItem;
import obfuscated.SeekBarItem;
import obfuscated.SettingsItem;
import obfuscated.TextItem;
import obfuscated.ToggleItem;

/**
 * The settings groups of the More tab, in the order they are shown, each with its settings in
 * order. Every key bound or registered in {@link SettingsBindings} and by the modules has its row
 * here, of the type its factory builds; the factory fills it in when it is registered.
 */
final class SettingsRegistry {

    private SettingsRegistry() {
    }

    /**
     * Builds the tree of all settings: one collection per group.
     */
    static List<SettingsItem> createGroups() {
        List<SettingsItem> groups = new ArrayList<>();
        groups.add(group("settings_group_account", R.string.settings_group_account)
                .addChild(custom("my_profile", R.string.my_profile_title))
                .addChild(custom("setting_login", R.string.setting_login_title))
                .addChild(custom("setting_my_number", R.string.setting_my_number_title))
                .addChild(text("setting_alias", R.string.setting_alias_title))
                .addChild(toggle("setting_rcse_service", R.string.setting_rcse_title))
                .addChild(list("setting_rcse_service_while_roaming", R.string.setting_rcse_service_while_roaming_title))
                .addChild(toggle("setting_googlecloudmessaging", R.string.setting_googlecloudmessaging_title))
                .addChild(customLayout("setting_service_status", "SettingServiceStatus", null))
                .addChild(custom("setting_vowifi", R.string.setting_vowifi_title))
                .addChild(customLayout("setting_invite_friends", "SettingInviteFriends", "facebook|twitter|sms|email"))
                .addChild(custom("share_on_facebook", R.string.share_on_facebook_title)));
        groups.add(group("settings_group_chats", R.string.tab_chat)
                .addChild(toggle("setting_notification_displayed_chat", R.string.setting_notification_displayed_chat_title))
                .addChild(toggle("setting_show_last_active", R.string.setting_show_last_active_title))
                .addChild(toggle("setting_multiline_input", R.string.setting_multiline_input_title))
                .addChild(custom("setting_default_background", R.string.setting_default_chat_background_title))
                .addChild(custom("setting_spam_folder", R.string.setting_spam_folder_title))
                .addChild(list("setting_sms_inputmode", R.string.setting_sms_inputmode_title))
                .addChild(list("setting_send_as_xms", R.string.setting_send_as_xms_title))
                .addChild(toggle("setting_sms_delivery_report_req", R.string.setting_sms_delivery_report_req_title))
                .addChild(toggle("setting_mms_delivery_report_req", R.string.setting_mms_delivery_report_req_title))
                .addChild(toggle("setting_mms_read_report_req", R.string.setting_mms_read_report_req_title))
                .addChild(toggle("setting_mms_read_report_res", R.string.setting_mms_read_report_res_title))
                .addChild(toggle("setting_mms_auto_retrieve", R.string.setting_mms_auto_retrieve_title))
                .addChild(toggle("setting_roaming_mms_auto_retrieve", R.string.setting_roaming_mms_auto_retrieve_title))
                .addChild(toggle("mms_apn_manual_config", R.string.mms_apn_manual_config_title))
                .addChild(text("mms_apn_mmsc_address", R.string.mms_apn_mmsc_address_title))
                .addChild(text("mms_apn_mms_proxy", R.string.mms_apn_mms_proxy_title))
                .addChild(text("mms_apn_mms_port", R.string.mms_apn_mms_port_title)));
        groups.add(group("settings_group_files", R.string.settings_group_files)
                .addChild(toggle("setting_file_transfer", R.string.setting_file_transfer_title))
                .addChild(toggle("setting_roaming_file_transfer", R.string.setting_roaming_file_transfer_title))
                .addChild(list("setting_resize_size", R.string.setting_resize_size_title))
                .addChild(list("setting_video_resize_size", R.string.setting_video_resize_size_title))
                .addChild(toggle("setting_record_hd_video", R.string.setting_record_hd_video_title))
                .addChild(list("setting_image_sharpen", R.string.setting_image_sharpen_title))
                .addChild(list("video_quality_cellular", R.string.video_quality_cellular_title))
                .addChild(list("video_quality_wideband", R.string.video_quality_wideband_title))
                .addChild(custom("setting_received_sent_files_folder", R.string.setting_received_sent_files_folder_title))
                .addChild(seekBar("setting_image_cache_size", R.string.setting_image_cache_size_title))
                .addChild(custom("setting_image_cache_clear", R.string.setting_image_cache_clear_title)));
        groups.add(group("settings_group_calls", R.string.setting_header_calls)
                .addChild(list("setting_default_call_app", R.string.setting_default_call_app_title))
                .addChild(custom("setting_default_call_image", R.string.setting_default_call_image_title))
                .addChild(custom("setting_show_my_caller_id", R.string.setting_show_my_caller_id_title))
                .addChild(list("setting_caller_id_restriction", R.string.setting_caller_id_restriction_title))
                .addChild(list("setting_terminating_restriction_id", R.string.setting_terminating_restriction_id_title))
                .addChild(toggle("setting_caller_id_tid", R.string.setting_caller_id_tid_title))
                .addChild(toggle("setting_call_waiting_enable", R.string.setting_call_waiting_enable_title)));
        groups.add(group("settings_group_call_barring", R.string.settings_group_call_barring)
                .addChild(toggle("settings_call_barring_incoming_enabled", R.string.settings_call_barring_incoming_enabled_title))
                .addChild(toggle("settings_call_barring_incoming_unconditional", R.string.settings_call_barring_incoming_unconditional_title))
                .addChild(toggle("settings_call_barring_incoming_roaming", R.string.settings_call_barring_incoming_roaming_title))
                .addChild(toggle("settings_call_barring_outgoing_enabled", R.string.settings_call_barring_outgoing_enabled_title))
                .addChild(toggle("settings_call_barring_outgoing_unconditional", R.string.settings_call_barring_outgoing_unconditional_title))
                .addChild(toggle("settings_call_barring_outgoing_international", R.string.settings_call_barring_outgoing_international_title))
                .addChild(toggle("settings_call_barring_outgoing_international_exhc", R.string.settings_call_barring_outgoing_international_exhc_title)));
        groups.add(group("settings_group_call_forwarding", R.string.settings_group_call_forwarding)
                .addChild(toggle("settings_call_forwarding_enabled", R.string.settings_call_forwarding_enabled_title))
                .addChild(text("settings_call_forwarding_no_reply_time", R.string.settings_call_forwarding_no_reply_time_title))
                .addChild(toggle("settings_call_forwarding_voice_status_unconditional", R.string.settings_call_forwarding_voice_status_unconditional_title))
                .addChild(text("settings_call_forwarding_voice_target_unconditional", R.string.settings_call_forwarding_voice_target_unconditional_title))
                .addChild(toggle("settings_call_forwarding_voice_status_not_reachable", R.string.settings_call_forwarding_voice_status_not_reachable_title))
                .addChild(text("settings_call_forwarding_voice_target_not_reachable", R.string.settings_call_forwarding_voice_target_not_reachable_title))
                .addChild(toggle("settings_call_forwarding_voice_status_not_registered", R.string.settings_call_forwarding_voice_status_not_registered_title))
                .addChild(text("settings_call_forwarding_voice_target_not_registered", R.string.settings_call_forwarding_voice_target_not_registered_title))
                .addChild(toggle("settings_call_forwarding_voice_status_busy", R.string.settings_call_forwarding_voice_status_busy_title))
                .addChild(text("settings_call_forwarding_voice_target_busy", R.string.settings_call_forwarding_voice_target_busy_title))
                .addChild(toggle("settings_call_forwarding_voice_status_no_answer", R.string.settings_call_forwarding_voice_status_no_answer_title))
                .addChild(text("settings_call_forwarding_voice_target_no_answer", R.string.settings_call_forwarding_voice_target_no_answer_title))
                .addChild(toggle("settings_call_forwarding_video_status_unconditional", R.string.settings_call_forwarding_video_status_unconditional_title))
                .addChild(text("settings_call_forwarding_video_target_unconditional", R.string.settings_call_forwarding_video_target_unconditional_title))
                .addChild(toggle("settings_call_forwarding_video_status_not_reachable", R.string.settings_call_forwarding_video_status_not_reachable_title))
                .addChild(text("settings_call_forwarding_video_target_not_reachable", R.string.settings_call_forwarding_video_target_not_reachable_title))
                .addChild(toggle("settings_call_forwarding_video_status_not_registered", R.string.settings_call_forwarding_video_status_not_registered_title))
                .addChild(text("settings_call_forwarding_video_target_not_registered", R.string.settings_call_forwarding_video_target_not_registered_title))
                .addChild(toggle("settings_call_forwarding_video_status_busy", R.string.settings_call_forwarding_video_status_busy_title))
                .addChild(text("settings_call_forwarding_video_target_busy", R.string.settings_call_forwarding_video_target_busy_title))
                .addChild(toggle("settings_call_forwarding_video_status_no_answer", R.string.settings_call_forwarding_video_status_no_answer_title))
                .addChild(text("settings_call_forwarding_video_target_no_answer", R.string.settings_call_forwarding_video_target_no_answer_title)));
        groups.add(group("settings_group_contacts", R.string.tab_contacts)
                .addChild(list("setting_sort_contacts", R.string.setting_sort_contacts_title))
                .addChild(list("setting_view_contacts_as", R.string.setting_view_contacts_as_title))
                .addChild(list("setting_contacts_source", R.string.setting_contacts_source_title))
                .addChild(toggle("setting_raw_contacts_enabled", R.string.setting_raw_contacts_enabled_title))
                .addChild(toggle("setting_use_joyn_edit_screen", R.string.setting_use_joyn_edit_screen_title))
                .addChild(toggle("setting_filtered_nab_primary", R.string.setting_filtered_nab_primary_title))
                .addChild(custom("setting_import_contacts", R.string.setting_import_contacts_title))
                .addChild(progress("setting_sync_contacts", R.string.setting_sync_contacts_title))
                .addChild(progress("setting_scan_address_book", R.string.setting_scan_address_book_title))
                .addChild(custom("setting_blocklist", R.string.setting_blocklist_title)));
        groups.add(group("settings_group_notifications", R.string.chat_dialog_notifications)
                .addChild(toggle("setting_notification_background", R.string.setting_notification_background_title))
                .addChild(toggle("setting_notification_foreground", R.string.setting_notification_foreground_title))
                .addChild(toggle("setting_display_preview_in_notification", R.string.setting_display_preview_in_notification_title))
                .addChild(toggle("setting_notification_chat", R.string.setting_notification_chat_title))
                .addChild(toggle("setting_notification_group_chat", R.string.setting_notification_group_chat_title))
                .addChild(toggle("setting_notification_mute_group_chat", R.string.setting_notification_mute_group_chat_title))
                .addChild(toggle("setting_notifications_show_undelivered_notification", R.string.setting_notifications_show_undelivered_notification_title))
                .addChild(toggle("setting_notification_play_sound", R.string.setting_notification_play_sound_title))
                .addChild(custom("setting_notification_ringtone", R.string.setting_notification_display_ringtone_title))
                .addChild(toggle("setting_notification_in_chat_play_sound", R.string.setting_notification_in_chat_play_sound_title))
                .addChild(custom("setting_notification_ringtone_calls", R.string.setting_notification_ringtone_calls_title))
                .addChild(toggle("setting_notification_dialtones", R.string.setting_notification_dialtones_title))
                .addChild(toggle("setting_notification_vibrate", R.string.setting_notification_vibrate_title)));
        groups.add(group("settings_group_general", R.string.settings_group_general)
                .addChild(list("setting_themes", R.string.setting_themes_title))
                .addChild(list("setting_application_language", R.string.setting_application_language_title))
                .addChild(list("setting_font_size", R.string.setting_font_size_title))
                .addChild(custom("setting_inapp_store", R.string.setting_inapp_store_title))
                .addChild(custom("setting_show_welcome_wizard", R.string.setting_show_welcome_wizard_title))
                .addChild(custom("setting_app_guide", R.string.setting_reset_initial_app_guide_title))
                .addChild(toggle("setting_usage_report", R.string.setting_usage_report_title)));
        groups.add(group("settings_group_about", R.string.more_about)
                .addChild(custom("about", R.string.more_about))
                .addChild(custom("setting_faqs", R.string.setting_faqs_title))
                .addChild(custom("feedback_survey", R.string.feedback_survey_title))
                .addChild(custom("report_rate", R.string.report_rate_title))
                .addChild(custom("setting_send_report", R.string.setting_send_report_title))
                .addChild(custom("setting_report_issue", R.string.setting_report_issue_title)));
        return groups;
    }

    private static ContainerItem group(String id, int titleResId) {
        return new CollectionItem().setId(id).setTitleResId(titleResId).setChecked(true);
    }

    private static SettingsItem toggle(String id, int titleResId) {
        return new ToggleItem().setId(id).setTitleResId(titleResId).setChecked(true);
    }

    private static SettingsItem list(String id, int titleResId) {
        return new ListItem().setId(id).setTitleResId(titleResId).setChecked(true);
    }

    private static SettingsItem text(String id, int titleResId) {
        return new TextItem().setId(id).setTitleResId(titleResId).setChecked(true);
    }

    private static SettingsItem seekBar(String id, int titleResId) {
        return new SeekBarItem().setId(id).setTitleResId(titleResId).setChecked(true);
    }

    private static SettingsItem progress(String id, int titleResId) {
        return new ProgressItem().setId(id).setTitleResId(titleResId).setChecked(true);
    }

    private static SettingsItem custom(String id, int titleResId) {
        return new CustomItem().setId(id).setTitleResId(titleResId).setChecked(true);
    }

    /**
     * The row of a custom layout is drawn by the given class of the settings UI, which may read
     * its options from the primary text.
     */
    private static SettingsItem customLayout(String id, String rowClass, String options) {
        return new CustomLayoutItem().setId(id).setPrimaryText(options)
                .setSecondaryText("com.calmetra.wmc.settings.ui." + rowClass).setChecked(true);
    }
}
