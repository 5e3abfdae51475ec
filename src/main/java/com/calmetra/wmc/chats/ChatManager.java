package com.calmetra.wmc.chats;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.JoynService;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.AvatarLoader;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.BasicNotification;
import com.calmetra.wmc.notifications.GroupChatNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.notifications.UriNotification;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.BitmapUtils;

import obfuscated.AppModuleManager;
import obfuscated.ContactDisplayNames;

/**
 * Chat Manager
 */
@KeepProguard
public class ChatManager {

    private static final String TAG = "ChatManager";

    /**
     * This is volatile so that a thread seeing it non-null also sees the fully constructed
     * ChatManagerImpl. The double-checked lock in getInstance depends on that.
     */
    private static volatile ChatActions sInstance;

    /**
     * Gets the ChatActions instance.
     *
     * @return ChatActions
     */
    public static ChatActions getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (sInstance == null) {
            synchronized (ChatManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Bind relevant settings.
     */
    public static void bindSettings() {
        SettingsManager.getInstance().bindSetting("setting_notification_displayed_chat");
        SettingsManager.getInstance().bindSetting("setting_mms_auto_retrieve");
        SettingsManager.getInstance().bindSetting("setting_roaming_mms_auto_retrieve");
        SettingsManager.getInstance().bindSetting("setting_send_as_xms");
        SettingsManager.getInstance().bindSetting("mms_apn_manual_config");
        SettingsManager.getInstance().bindSetting("mms_apn_mmsc_address");
        SettingsManager.getInstance().bindSetting("mms_apn_mms_proxy");
        SettingsManager.getInstance().bindSetting("mms_apn_mms_port");
        SettingsManager.getInstance().bindSetting("setting_multiline_input");
        SettingsManager.getInstance().bindSetting("setting_sms_delivery_report_req");
        SettingsManager.getInstance().bindSetting("setting_mms_delivery_report_req");
        SettingsManager.getInstance().bindSetting("setting_mms_read_report_req");
        SettingsManager.getInstance().bindSetting("setting_mms_read_report_res");
        SettingsManager.getInstance().bindSetting("setting_sms_inputmode");
        SettingsManager.getInstance().bindSetting("setting_show_last_active");
        SettingsManager.getInstance().bindSetting("setting_notification_chat");
        SettingsManager.getInstance().bindSetting("setting_notification_group_chat");
        SettingsManager.getInstance().bindSetting("setting_notification_mute_group_chat");
        SettingsManager.getInstance().bindSetting("setting_notification_in_chat_play_sound");
        SettingsManager.getInstance().bindSetting("setting_notifications_show_undelivered_notification");
        SettingsManager.getInstance().bindSetting("setting_display_preview_in_notification");
    }

    /**
     * Subscribe to chat related notifications.
     */
    public static void subscribeNotifications() {
        JoynService.addListener(new ChatEventSubscriber());
    }

    /**
     * Whether the app is ready to handle notifications or not, according to the user settings.
     *
     * @return boolean
     */
    private static boolean isAppReadyForNotifications() {
        boolean isReady = true;

        // State 1 is gated by the background notification preference and state 2 by the foreground
        // one. Any other state leaves isReady true, so notifications are allowed.
        switch (PlatformService.getApplicationState()) {
            case 1:
                isReady = AppPreferences.isNotificationBackground();
                break;
            case 2:
                isReady = AppPreferences.isNotificationForeground();
                break;
        }

        return isReady;
    }

    /**
     * Handle onEventMessageUpdated.
     * Includes showing undelivered message notifications.
     *
     * @param message ChatMessage updated
     */
    static void handleOnEventMessageUpdated(ChatMessage message) {
        ReportManagerAPI.debug(TAG, "handle onEventMessageUpdated: " + message.getContent() + " " + message.getTimeoutState());
        if (isAppReadyForNotifications() && AppPreferences.isNotificationChat()) {
            // XMS messages are only considered when SMS interception is configured. Every other
            // tech passes.
            if (message.getTech() != ChatMessage.Tech.TECH_XMS ||
                    AppModuleManager.getInstance().getBooleanArgument("Configurations", "intercept_sms")) {
                // Only notify for outgoing messages that are in the timeout state
                if (!message.getIncoming() && message.getTimeoutState() == ChatMessage.TimeoutState.TIMEOUT_STATE_TIMEOUT) {
                    // Only notify if the setting for undelivered messages is enabled
                    if (AppPreferences.isUndeliveredMessagesNotification()) {
                        URI from = message.getPeer();
                        // Only notify if the current chat is not opened
                        if (!ChatUtils.isCurrentChat(from)) {
                            // Nothing is shown here. UndeliveredMessageCapabilitiesCallback gets
                            // the peer and message and continues once capabilities arrive.
                            CapabilitiesManager.getInstance().requestCapabilities(from,
                                                                                  new UndeliveredMessageCapabilitiesCallback(from, message));
                        }
                    }
                }
            }
        }
    }

    /**
     * Show chat message notification when it is received.
     *
     * @param chatMessage received chat message
     */
    static void showChatMessageNotification(final ChatMessage chatMessage) {
        // Unlike flash messages, regular chat notifications also need the chat notification
        // preference.
        if (isAppReadyForNotifications() && AppPreferences.isNotificationChat()) {
            if (chatMessage.getTech() != ChatMessage.Tech.TECH_XMS
                    || AppModuleManager.getInstance().getBooleanArgument("Configurations", "intercept_sms")) {
                // Only incoming messages that are not yet displayed notify. Outgoing or already
                // read messages are ignored.
                if (chatMessage.getIncoming() && !chatMessage.getDisplayed()) {
                    if (!ChatUtils.isCurrentChat(chatMessage.getPeer())) {
                        // The avatar loads asynchronously. ChatMessageContactCallback builds the
                        // notification afterwards, so this method returns before anything is
                        // shown.
                        AvatarLoader.loadAvatar(chatMessage.getPeer(), new ChatMessageContactCallback(chatMessage));
                    }
                }
            }
        }
    }

    /**
     * Show flash message notification when it is received.
     *
     * @param chatMessage flash message received
     */
    static void showFlashMessageNotification(ChatMessage chatMessage) {
        // Flash messages ignore the chat notification preference; only the app-state preference
        // applies.
        if (isAppReadyForNotifications()) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "showChatMessageNotificationForPeer. chatMessage=" + chatMessage);

            String content = chatMessage.getContent();
            // The message id is used as the notification id, so every flash message gets its own
            // id. The content serves as both ticker and text.
            Intent intent = StatusNotificationManager.getFileIntent(chatMessage.getId(), chatMessage.getPeer(), content);
            int icon = BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon);
            UriNotification uriNotification = new UriNotification(chatMessage.getPeer(), chatMessage.getId(), BaseNotification.NotificationType.NOTIFICATION_FLASH_IM,
                                                                  icon, content, null, content, -1, intent, -1);
            StatusNotificationManager.showNotification(uriNotification);
        }
    }

    /**
     * Once we have all necessary information available, show the undelivered message notification.
     *
     * @param chatMessage          undelivered ChatMessage.
     * @param deviceContact        Contact of the peer.
     * @param contactProfilePicture Bitmap for the user's contact picture.
     */
    static void showUndeliveredMessageNotification(ChatMessage chatMessage, Contact deviceContact, Bitmap contactProfilePicture) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "show undelivered message notification. chatMessage=" + chatMessage);

        // Get contact display name
        String displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                                                                        .setUri(chatMessage.getPeer()).setContact(deviceContact)).toString();
        String ticker = WmcApplication.getContext().getString(R.string.chat_dialog_title_undelivered);
        String title = WmcApplication.getContext().getString(R.string.chat_dialog_message_undelivered_generic);
        // The intent opens the default XMS conversation, not one for the message's own tech.
        ChatMessage.Tech tech = TechUtils.getDefaultXmsTech();
        String details = displayName;
        Intent intent = StatusNotificationManager.getConversationIntent(chatMessage.getPeer(), tech);
        // The id is the peer URI's hash code, so all undelivered notifications for one peer share
        // a single id.
        BaseNotification notification = new BasicNotification(chatMessage.getPeer().hashCode(),
                                                               BaseNotification.NotificationType.NOTIFICATION_UNDELIVERED_MESSAGES,
                                                               BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                                                               ticker, details, title, -1, intent, -1);

        // Resize the contact picture in order to show it in the notification panel
        int[] customIconSize = BitmapUtils.getNotificationIconSize();
        // The picture is scaled only when both dimensions are positive. Otherwise the original
        // bitmap is used unscaled.
        if (contactProfilePicture != null && customIconSize[0] > 0 && customIconSize[1] > 0) {
            contactProfilePicture = Bitmap.createScaledBitmap(contactProfilePicture, customIconSize[0], customIconSize[1], true);
        }

        if (contactProfilePicture != null) {
            notification.setBigIcon(contactProfilePicture);
        }

        StatusNotificationManager.showNotification(notification);
    }

    /**
     * Once we have all necessary information available, show the notification.
     *
     * @param chatMessage          ChatMessage received.
     * @param deviceContact        Contact of the peer.
     * @param contactProfilePicture Bitmap for the user's contact picture.
     */
    static void showChatMessageNotification(ChatMessage chatMessage, Contact deviceContact, Bitmap contactProfilePicture) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "showChatMessageNotificationForContact. chatMessage=" + chatMessage);

        // Get contact display name
        String displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                                                                        .setUri(chatMessage.getPeer()).setContact(deviceContact)).toString();
        // Set hidden message
        String title = AppPreferences.isPreviewInNotification()
                ? chatMessage.getContent()
                : WmcApplication.getContext().getString(R.string.notification_chat_no_preview_text);

        // Calculate total unread messages
        int messages = (int) StatusNotificationManager.getUnreadCount();
        String ticker = WmcApplication.getContext().getString(R.string.notification_ticker_joyn_chat_new_message, displayName);

        // Create the notification intent
        Intent notifIntent = StatusNotificationManager.getConversationIntent(chatMessage.getPeer(), chatMessage.getTech());
        // The peer URI's hash code is the id, so messages from one peer share a single
        // notification id.
        BaseNotification uriNotification = new UriNotification(chatMessage.getPeer(), chatMessage.getPeer().hashCode(),
                                                              BaseNotification.NotificationType.NOTIFICATION_IM,
                                                              BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                                                              ticker, displayName, title, messages, notifIntent, -1);

        // Resize the contact picture in order to show it in the notification panel
        int[] customIconSize = BitmapUtils.getNotificationIconSize();
        if (contactProfilePicture != null && customIconSize[0] > 0 && customIconSize[1] > 0) {
            contactProfilePicture = Bitmap.createScaledBitmap(contactProfilePicture, customIconSize[0], customIconSize[1], true);
        }

        if (contactProfilePicture != null) {
            uriNotification.setBigIcon(contactProfilePicture);
        }

        // Unlike showNotification, this path loads history before notifying.
        StatusNotificationManager.loadHistoryAndNotify(uriNotification);
    }

    /**
     * Handle onEventGroupChatUpdated.
     *
     * @param gcInfo GroupChatInfo received
     */
    static void handleOnEventGroupChatUpdated(GroupChatInfo gcInfo) {
        if (isAppReadyForNotifications() && AppPreferences.isNotificationGroupChat()) {
            if (gcInfo.getState() == GroupChatInfo.GroupChatState.GC_STATE_INVITED && !ChatUtils.isCurrentChat(gcInfo.getUri())) {
                showInviteGroupChatMessageNotification(gcInfo);
            }
        }
    }

    /**
     * Handle onEventGroupChatMessageAdded.
     *
     * @param gcUri     GroupChat URI
     * @param gcMessage GroupChatMessage received
     */
    static void handleOnEventGroupChatMessageAdded(URI gcUri, GroupChatMessage gcMessage) {
        if (isAppReadyForNotifications() && AppPreferences.isNotificationGroupChat()) {
            if (gcMessage.getIncoming() && gcMessage.getState() == ChatMessage.State.STATE_DELIVERED) {
                if (!ChatUtils.isCurrentChat(gcUri)) {
                    // A muted group returns before the info request, so no lookup is made.
                    if (getInstance().isChatMuted(gcUri)) {
                        // if the group chat is muted we don't show a notification
                        return;
                    }

                    getInstance().isArchived(gcUri);

                    // Retrieves the GC info to obtain the associated contact/s and continue
                    GroupChatInfoCache.getInstance().requestGroupChatInfo(new GroupChatInfoListener(gcMessage), gcUri);
                }
            }
        }
    }

    /**
     * Once we have all necessary information available, show the group chat notification.
     *
     * @param contact   Contact object previously received from the notification listener.
     * @param gcInfo    GroupChatInfo object from which the group chat subject title is obtained.
     * @param gcMessage GroupChatMessage received
     */
    static void showGroupChatMessageNotification(Contact contact, GroupChatInfo gcInfo, GroupChatMessage gcMessage) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "showGroupChatMessageNotification. gcMessage=" + gcMessage);

        // Notification 'title' can vary depending on the sender DisplayName.
        String notificationTitle;
        String userDisplayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                                                                            .setUri(gcMessage.getFrom()).setContact(contact)).toString();

        notificationTitle = WmcApplication.getContext().getString(R.string.notification_ticker_joyn_chat_new_message, userDisplayName);
        // Notification body can be a GroupChat generic message or the actual GroupChat subject.
        String groupChatSubject;

        // Get subject or set a default one if it doesn't exist
        if (TextUtils.isEmpty(gcInfo.getSubject())) {
            groupChatSubject = WmcApplication.getContext().getString(R.string.recent_start_group_chat);
        } else {
            groupChatSubject = gcInfo.getSubject();
        }

        String messagePreview;

        // Display the message content or a generic message
        if (AppPreferences.isPreviewInNotification()) {
            GroupChatMessageEntry message = new GroupChatMessageEntry(gcMessage);
            String preview = message.getTextPreview();
            // Now we have to include the User INFO to the 'preview'.
            messagePreview = WmcApplication.getContext().getString(R.string.notification_groupchat_message, userDisplayName, preview);
        } else {
            messagePreview = WmcApplication.getContext().getString(R.string.notification_group_chat_no_preview_text);
        }

        // Create all necessary data in order to display the generated notification
        int messages = (int) StatusNotificationManager.getUnreadCount();

        URI to = gcInfo.getUri();

        Intent notifIntent = StatusNotificationManager.getGroupChatIntent(gcInfo);

        // The group URI's hash code is the id, the same one the invite notification for that group
        // uses.
        GroupChatNotification gcNotification = new GroupChatNotification(gcInfo, to, to.hashCode(), BaseNotification.NotificationType.NOTIFICATION_IM,
                                                                         BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                                                                         notificationTitle, groupChatSubject, messagePreview, messages,
                                                                         notifIntent, -1);
        StatusNotificationManager.loadHistoryAndNotify(gcNotification);
    }

    /**
     * Show invite group chat message notification
     *
     * @param gcInfo GroupChatInfo object
     */
    private static void showInviteGroupChatMessageNotification(GroupChatInfo gcInfo) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "showInviteGroupChatMessageNotification. GC subject=" + gcInfo.getSubject());

        final String notificationTitle;

        if (TextUtils.isEmpty(gcInfo.getSubject())) {
            notificationTitle = WmcApplication.getContext().getString(R.string.notification_untitled_groupchat_invite);
        } else {
            notificationTitle = WmcApplication.getContext().getString(R.string.notification_groupchat_invite, gcInfo.getSubject());
        }
        String details = WmcApplication.getContext().getString(R.string.recent_start_group_chat);

        int messages = (int) StatusNotificationManager.getUnreadCount();

        Intent notifIntent = StatusNotificationManager.getGroupChatIntent(gcInfo);

        // The title serves as both ticker and text.
        StatusNotificationManager.showNotification(new GroupChatNotification(gcInfo, gcInfo.getUri(), gcInfo.getUri().hashCode(),
                                                                             BaseNotification.NotificationType.NOTIFICATION_IM,
                                                                             BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                                                                             notificationTitle, details, notificationTitle, messages, notifIntent,
                                                                             -1));
    }
}
