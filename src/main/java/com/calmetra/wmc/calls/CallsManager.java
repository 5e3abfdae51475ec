/*
 * Holds the process-wide call manager and registers the call-related setting keys with the
 * settings manager. The manager is created lazily as a CallsManagerImpl behind the CallManagerApi
 * interface, using double-checked locking on the class. The two static methods share no state
 * here, so creating the manager does not bind settings and binding settings does not create the
 * manager; callers decide when each runs.
 */
package com.calmetra.wmc.calls;

import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.settings.SettingsManager;

import obfuscated.CallManagerApi;

@KeepProguard
public class CallsManager {

    // Singleton instance
    private static volatile CallManagerApi sInstance;

    /**
     * Public method to provide the singleton instance
     *
     * @return CallManagerApi
     */
    public static CallManagerApi getInstance() {

        // Fast path: once the instance exists it is returned without taking the class lock.
        if (sInstance == null) {
            synchronized (CallsManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one was waiting for it.
                if (sInstance == null) {
                    sInstance = new CallsManagerImpl();
                }
            }
        }

        return sInstance;
    }

    /**
     * Registers each call setting key with the shared SettingsManager, one bindSetting call per
     * key in a fixed order. What binding does with a key is left to SettingsManager. The keys
     * cover caller ID restriction and display, image sharpening, cellular and wideband video
     * quality, the default call app, call waiting, ringtone and dial tones, call barring and call
     * forwarding. Calling this twice repeats every call, so how a duplicate key is handled depends
     * on SettingsManager.
     */
    public static void bindSettings() {
        SettingsManager.getInstance().bindSetting("setting_caller_id_restriction");
        SettingsManager.getInstance().bindSetting("setting_terminating_restriction_id");
        SettingsManager.getInstance().bindSetting("setting_caller_id_tid");
        SettingsManager.getInstance().bindSetting("setting_image_sharpen");
        SettingsManager.getInstance().bindSetting("video_quality_cellular");
        SettingsManager.getInstance().bindSetting("video_quality_wideband");
        SettingsManager.getInstance().bindSetting("setting_default_call_app");
        SettingsManager.getInstance().bindSetting("setting_call_waiting_enable");
        SettingsManager.getInstance().bindSetting("setting_show_my_caller_id");
        SettingsManager.getInstance().bindSetting("setting_notification_ringtone_calls");
        SettingsManager.getInstance().bindSetting("setting_notification_dialtones");
        // Call barring keys: an enabled flag and per-case flags for incoming calls (unconditional,
        // roaming) and outgoing calls (unconditional, international, international_exhc).
        SettingsManager.getInstance().bindSetting("settings_call_barring_incoming_enabled");
        SettingsManager.getInstance().bindSetting("settings_call_barring_incoming_unconditional");
        SettingsManager.getInstance().bindSetting("settings_call_barring_incoming_roaming");
        SettingsManager.getInstance().bindSetting("settings_call_barring_outgoing_enabled");
        SettingsManager.getInstance().bindSetting("settings_call_barring_outgoing_unconditional");
        SettingsManager.getInstance().bindSetting("settings_call_barring_outgoing_international");
        SettingsManager.getInstance().bindSetting("settings_call_barring_outgoing_international_exhc");
        // Call forwarding keys: an enabled flag and the no-reply time, then status and target
        // pairs for each condition (unconditional, not reachable, not registered, busy, no
        // answer), first for voice and then for video.
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_enabled");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_no_reply_time");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_voice_status_unconditional");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_voice_target_unconditional");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_voice_status_not_reachable");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_voice_target_not_reachable");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_voice_status_not_registered");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_voice_target_not_registered");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_voice_status_busy");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_voice_target_busy");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_voice_status_no_answer");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_voice_target_no_answer");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_video_status_unconditional");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_video_target_unconditional");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_video_status_not_reachable");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_video_target_not_reachable");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_video_status_not_registered");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_video_target_not_registered");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_video_status_busy");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_video_target_busy");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_video_status_no_answer");
        SettingsManager.getInstance().bindSetting("settings_call_forwarding_video_target_no_answer");
    }
}
