/*
 * Answers feature-availability questions by combining module switches and arguments from
 * AppModuleManager with authorizations and settings in ConfigurationCache, SIM readiness from
 * DeviceUtils and, in one check, the connection state of ControlManager. Every method is static
 * and keeps no state, so each call reads its sources again and follows configuration changes. Many
 * checks are built from others: group vCard sharing needs group chat share, which needs recent
 * group chat, which needs chat authorization. Tightening a base check therefore narrows every
 * check layered above it.
 */
package com.calmetra.wmc.capabilities;

import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.AppModuleManager;

public class CapabilityFlags {

    /**
     * Single chat needs three things: the Recent module active, its single_chat_enabled argument
     * set, and chat authorization. The && chain short-circuits, so later sources are not read once
     * an earlier one is false.
     */
    public static boolean isRecentSingleChatEnabled() {
        return AppModuleManager.getInstance().isModuleActive("Recent")
                && AppModuleManager.getInstance().getBooleanArgument("Recent", "single_chat_enabled")
                && ConfigurationCache.INSTANCE.isChatAuthorized();
    }

    public static boolean isRecentGroupChatEnabled() {
        return AppModuleManager.getInstance().isModuleActive("Recent")
                && AppModuleManager.getInstance().getBooleanArgument("Recent", "group_chat_enabled")
                && ConfigurationCache.INSTANCE.isChatAuthorized();
    }

    /**
     * Pure alias of the recent group chat check, so any change to that method changes this one
     * too.
     */
    public static boolean isGroupChatEnabled() {
        return isRecentGroupChatEnabled();
    }

    /**
     * Unlike the chat checks, this does not test whether the Recent module is active; it needs
     * only the argument and the file transfer authorization.
     */
    public static boolean isFileTransferEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Recent", "file_transfer_enabled")
                && ConfigurationCache.INSTANCE.isFileTransferAuthorized();
    }

    /**
     * Requires all of these: recent group chat (which already brings chat authorization), the
     * group_chat_share argument, the file transfer capability always-on flag and file transfer
     * authorization.
     */
    public static boolean isGroupChatShareEnabled() {
        return isRecentGroupChatEnabled()
                && AppModuleManager.getInstance().getBooleanArgument("Recent", "group_chat_share")
                && ConfigurationCache.INSTANCE.isFtCapAlwaysOn()
                && ConfigurationCache.INSTANCE.isFileTransferAuthorized();
    }

    /**
     * Needs SMS interception to be available, which includes an active Recent module, plus the
     * HTTP file transfer fallback to SMS flag.
     */
    public static boolean isComposerShareEnabled() {
        return isSmsInterceptAvailable() && ConfigurationCache.INSTANCE.isFtHttpFallbackSmsEnabled();
    }

    /**
     * Combines its own argument with SMS interception (ready SIM plus intercept_sms) and the file
     * transfer check.
     */
    public static boolean isFileTransferOverMmsEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Recent", "file_transfer_over_mms")
                && isSmsInterceptEnabled()
                && isFileTransferEnabled();
    }

    public static boolean isVcardSharingEnabled() {
        return isFileTransferEnabled()
                && AppModuleManager.getInstance().getBooleanArgument("Recent", "vcards_enabled");
    }

    /**
     * The single and group vCard checks share the vcards_enabled argument, so clearing it turns
     * off both.
     */
    public static boolean isGroupVcardSharingEnabled() {
        return isRecentGroupChatEnabled()
                && isGroupChatShareEnabled()
                && AppModuleManager.getInstance().getBooleanArgument("Recent", "vcards_enabled");
    }

    /**
     * Geolocation push sits on file transfer and adds its own argument and authorization; the
     * share check below further requires the SMS fallback flag.
     */
    public static boolean isGeolocationPushEnabled() {
        return isFileTransferEnabled()
                && AppModuleManager.getInstance().getBooleanArgument("Recent", "geolocation_push_enabled")
                && ConfigurationCache.INSTANCE.isGeolocPushAuthorized();
    }

    public static boolean isGeolocationShareEnabled() {
        return isGeolocationPushEnabled() && ConfigurationCache.INSTANCE.isGeolocFallbackSmsEnabled();
    }

    /**
     * Each content-share check pairs one Calls argument with one authorization: image share with
     * IMS, video share with video share, on-call chat with chat. The CS variants below repeat the
     * same pairs for circuit-switched calls.
     */
    public static boolean isVoipImageShareEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_content_share_voip_image_share")
                && ConfigurationCache.INSTANCE.isImsAuthorized();
    }

    public static boolean isVoipVideoShareEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_content_share_voip_video_share")
                && ConfigurationCache.INSTANCE.isVideoShareAuthorized();
    }

    public static boolean isVoipOnCallChatEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_content_share_voip_oncall_chat")
                && ConfigurationCache.INSTANCE.isChatAuthorized();
    }

    public static boolean isCsImageShareEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_content_share_cs_image_share")
                && ConfigurationCache.INSTANCE.isImsAuthorized();
    }

    public static boolean isCsVideoShareEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_content_share_cs_video_share")
                && ConfigurationCache.INSTANCE.isVideoShareAuthorized();
    }

    public static boolean isCsOnCallChatEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_content_share_cs_oncall_chat")
                && ConfigurationCache.INSTANCE.isChatAuthorized();
    }

    /**
     * The listener argument is gated by the voice call setting here and by the video call setting
     * in the online variant. The voice and video call checks then add the ContactProfile action
     * flags.
     */
    public static boolean isVoipCallsListenerEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_voip_calls_listener")
                && ConfigurationCache.INSTANCE.isVoiceCallEnabled();
    }

    public static boolean isVoiceCallEnabled() {
        return isVoipCallsListenerEnabled()
                && AppModuleManager.getInstance().getBooleanArgument("ContactProfile", "action_voice_call_enabled");
    }

    /**
     * The three breakout checks share calls_allow_breakout and differ only in which
     * ConfigurationCache breakout flag they read.
     */
    public static boolean isBreakoutEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_allow_breakout")
                && ConfigurationCache.INSTANCE.isIpCallBreakoutEnabled();
    }

    public static boolean isBreakoutLiveEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_allow_breakout")
                && ConfigurationCache.INSTANCE.isIpCallBreakoutCsEnabled();
    }

    public static boolean isVoipCallsListenerOnlineEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_voip_calls_listener")
                && ConfigurationCache.INSTANCE.isVideoCallEnabled();
    }

    public static boolean isVideoCallEnabled() {
        return isVoipCallsListenerOnlineEnabled()
                && AppModuleManager.getInstance().getBooleanArgument("ContactProfile", "action_video_call_enabled");
    }

    public static boolean isBreakoutImageEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_allow_breakout")
                && ConfigurationCache.INSTANCE.isIpVideoCallBreakoutEnabled();
    }

    /**
     * Reads only SIM readiness, with no module or configuration check. The CS call check builds on
     * it.
     */
    public static boolean isContentSharingSupported() {
        return DeviceUtils.isSimReady();
    }

    /**
     * True when either SIM interception or the SMS-over-IP messaging service is on, and the Recent
     * module is active. Example: SIM not ready, SMS over IP indicated and Recent active gives
     * true.
     */
    public static boolean isSmsInterceptAvailable() {
        return (isSmsInterceptEnabled() || isMessagingServiceEnabled())
                && AppModuleManager.getInstance().isModuleActive("Recent");
    }

    /**
     * Unlike the availability check above, this does not require the Recent module to be active.
     */
    public static boolean isSmsSharingEnabled() {
        return isSmsInterceptEnabled() || isDefaultSmsAppEnabled();
    }

    /**
     * A SIM that is not ready disables interception whatever the intercept_sms argument says.
     */
    public static boolean isSmsInterceptEnabled() {
        return DeviceUtils.isSimReady()
                && AppModuleManager.getInstance().getBooleanArgument("Configurations", "intercept_sms");
    }

    public static boolean isMessagingServiceEnabled() {
        return ConfigurationCache.INSTANCE.isSmsOverIpIndicated();
    }

    /**
     * Example: with SMS over IP indicated but no connection, the result is true only when the
     * allowed-offline flag is set.
     */
    public static boolean isDefaultSmsAppEnabled() {
        // The default SMS app path needs SMS-over-IP plus either a registered session or the
        // SMS-over-IP allowed-offline flag.
        return isMessagingServiceEnabled() && (ControlManager.getInstance().isConnected() || ConfigurationCache.INSTANCE.isSmsOverIpAllowedOffline());
    }

    /**
     * The VoIP broadcast variant is not part of this disjunction, so it can be true while this
     * returns false.
     */
    public static boolean isSmsBroadcastEnabled() {
        return isSmsBroadcastInterceptEnabled() || isSmsBroadcastCsEnabled();
    }

    public static boolean isSmsBroadcastCsEnabled() {
        return isMessagingServiceEnabled() && (AppModuleManager.getInstance().getBooleanArgument("Recent", "sms_broadcast"));
    }

    public static boolean isSmsBroadcastInterceptEnabled() {
        return isSmsInterceptEnabled() && (AppModuleManager.getInstance().getBooleanArgument("Recent", "sms_broadcast"));
    }

    public static boolean isSmsBroadcastVoipEnabled() {
        return isDefaultSmsAppEnabled() && (AppModuleManager.getInstance().getBooleanArgument("Recent", "sms_broadcast"));
    }

    /**
     * share_sticker holds chat type names and is tested for the SINGLE_CHAT name. This single-chat
     * check does not require chat to be enabled, while the group variant also needs recent group
     * chat.
     */
    public static boolean isStickerShareSingleEnabled() {
        return AppModuleManager.getInstance().argumentContains("Recent", "share_sticker", ChatEnums.ChatType.SINGLE_CHAT.name());
    }

    public static boolean isStickerShareGroupEnabled() {
        return isRecentGroupChatEnabled() && AppModuleManager.getInstance().argumentContains("Recent", "share_sticker", ChatEnums.ChatType.GROUP_CHAT.name());
    }

    /**
     * The VoIP upgrade relies on the video-call listener check. The calls variant below relies on
     * the voice listener check instead.
     */
    public static boolean isVideoUpgradeVoipEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_allow_video_upgrade_downgrade") // Atencao: este valor e para determinar se o upgrade/downgrade e permitido
                && isVoipCallsListenerOnlineEnabled();
    }

    public static boolean isVideoUpgradeCallsEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_allow_video_upgrade_downgrade")
                && isVoipCallsListenerEnabled();
    }

    /**
     * Needs its own argument plus every condition of the calls video upgrade check.
     */
    public static boolean isVideoDowngradeOnHoldEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_allow_video_downgrade_when_on_hold")
                && isVideoUpgradeCallsEnabled();
    }

    public static boolean isNativeCallEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_show_native_call");
    }

    public static boolean isCsCallEnabled() {
        // A CS call needs a ready SIM card and the native call option of the Calls module.
        return isContentSharingSupported() && isNativeCallEnabled();
    }

    public static boolean isCsCallFromChatEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_cs_call_from_chat");
    }

    public static boolean isChatAndFileTransferEnabled() {
        return isRecentSingleChatEnabled() && isFileTransferEnabled();
    }

    /**
     * The call composer needs RCS extensions allowed and its Calls argument; the availability
     * check further down only delegates here.
     */
    public static boolean isCallComposerEnabled() {
        return ConfigurationCache.INSTANCE.isRcsExtensionsAllowed()
                && AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_composer_enabled");
    }

    /**
     * Requires the conference setting and at least one of the voice or video arguments. Example:
     * voice true and video false gives true here, true for voice availability and false for video
     * availability.
     */
    public static boolean isConferenceEnabled() {
        return ConfigurationCache.INSTANCE.isConferenceCallEnabled() && (isConferenceVoiceEnabled() || isConferenceVideoEnabled());
    }

    private static boolean isConferenceVoiceEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Conferences", "conference_voice_enabled");
    }

    private static boolean isConferenceVideoEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Conferences", "conference_video_enabled");
    }

    public static boolean isConferenceVoiceAvailable() {
        return isConferenceEnabled() && isConferenceVoiceEnabled();
    }

    public static boolean isConferenceVideoAvailable() {
        return isConferenceEnabled() && isConferenceVideoEnabled();
    }

    /**
     * The stored create mode is an int compared with an enum ordinal, so reordering the
     * ConferenceCreateMode constants changes this result.
     */
    public static boolean isConferenceNotCallsMode() {
        return isConferenceEnabled() && ConfigurationCache.INSTANCE.getConferenceCreateMode() != ConfigurationCache.ConferenceCreateMode.CALLS.ordinal();
    }

    /**
     * ALL satisfies both this check and the calls-mode check below, so with ALL both return true.
     */
    public static boolean isConferenceParticipantsMode() {
        return isConferenceEnabled()
                && (ConfigurationCache.INSTANCE.getConferenceAddMode() == ConfigurationCache.ConferenceAddMode.PARTICIPANTS.ordinal()
                || ConfigurationCache.INSTANCE.getConferenceAddMode() == ConfigurationCache.ConferenceAddMode.ALL.ordinal());
    }

    public static boolean isConferenceCallsMode() {
        return isConferenceEnabled()
                && (ConfigurationCache.INSTANCE.getConferenceAddMode() == ConfigurationCache.ConferenceAddMode.CALLS.ordinal()
                || ConfigurationCache.INSTANCE.getConferenceAddMode() == ConfigurationCache.ConferenceAddMode.ALL.ordinal());
    }

    public static boolean isCallComposerAvailable() {
        return isCallComposerEnabled();
    }

    /**
     * Tablets get false before the argument is read.
     */
    public static boolean isQuickShareEnabled() {
        if (DeviceUtils.isTabletDevice()) {
            return false;
        }
        return AppModuleManager.getInstance().getBooleanArgument("Recent", "quick_share_enabled");
    }

    /**
     * Auto-accept needs the voice-call listener check and call waiting enabled.
     */
    public static boolean isCallsAutoAcceptEnabled() {
        return isVoipCallsListenerEnabled() && ConfigurationCache.INSTANCE.isCallWaitingEnabled();
    }

    public static boolean isVowifiEnabled() {
        return ConfigurationCache.INSTANCE.isVoiceOverWifiEnabled()
                && AppModuleManager.getInstance().isModuleActive("VoWIFI");
    }

    /**
     * Inverted test: YouTube search stays on unless share_youtube_video_search contains the NONE
     * chat type name.
     */
    public static boolean isYoutubeSearchEnabled() {
        return !(AppModuleManager.getInstance().argumentContains("Recent", "share_youtube_video_search", ChatEnums.ChatType.NONE.name()));
    }

    /**
     * The literal is the receiver of equalsIgnoreCase, so a null handler type yields false rather
     * than throwing; matching ignores case.
     */
    public static boolean isCapabilityDiscoveryEnabled() {
        return "CAPABILITY".equalsIgnoreCase(ConfigurationCache.INSTANCE.getPresenceHandlerType())
                && AppModuleManager.getInstance().isModuleActive("Presence");
    }

}
