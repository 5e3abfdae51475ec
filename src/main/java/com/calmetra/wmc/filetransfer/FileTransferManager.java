/*
 * Turns incoming file transfer events into status bar notifications. Both subscribed callbacks
 * feed handleFileTransferEvent, which filters by application state, preferences, direction and the
 * open chat, then picks a vCard, sticker or generic path. Each path drops repeated events per
 * transfer id through sNotifications. It then asks asynchronously for the avatar (one-to-one) or
 * for the group info and then a contact listener (group), and those callback classes call back
 * into the static show methods that build and post the notification. The class also holds the
 * lazily created FileTransferManagerApi singleton and binds the file transfer settings.
 */
package com.calmetra.wmc.filetransfer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.GroupChatInfoCache;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.AvatarLoader;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.GroupChatNotification;
import com.calmetra.wmc.notifications.GroupChatStatusNotification;
import com.calmetra.wmc.notifications.MessageNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.notifications.UriNotification;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.FileTypes;

import obfuscated.AppModuleManager;
import obfuscated.ContactDisplayNames;
import android.util.SparseArray;

@KeepProguard
public class FileTransferManager {

    /**
     * Tag for the debug reports written by the show methods.
     */
    private static final String TAG = "FileTransferManager";

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile FileTransferManagerApi sInstance;

    /**
     * Last event seen for each transfer id, read and written only by entryAlreadyExists; nothing
     * in this class removes entries.
     */
    private static SparseArray<FileTransferInfo> sNotifications = new SparseArray<>();

    /**
     * Creates the FileTransferManagerImpl lazily on first call; the second null check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static FileTransferManagerApi getInstance() {
        if (sInstance == null) {
            synchronized (FileTransferManager.class) {
                if (sInstance == null) {
                    sInstance = new FileTransferManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Binds the eight setting keys for file transfer, roaming transfer, image and video resize, HD
     * recording, the image cache and the received files folder.
     */
    public static void bindSettings() {
        SettingsManager.getInstance().bindSetting("setting_file_transfer");
        SettingsManager.getInstance().bindSetting("setting_roaming_file_transfer");
        SettingsManager.getInstance().bindSetting("setting_resize_size");
        SettingsManager.getInstance().bindSetting("setting_video_resize_size");
        SettingsManager.getInstance().bindSetting("setting_record_hd_video");
        SettingsManager.getInstance().bindSetting("setting_image_cache_size");
        SettingsManager.getInstance().bindSetting("setting_image_cache_clear");
        SettingsManager.getInstance().bindSetting("setting_received_sent_files_folder");
    }

    /**
     * Both event kinds, new incoming transfers and state changes, end in handleFileTransferEvent.
     */
    public static void subscribeNotifications() {
        FileTransferAPI.subscribeIncomingFileTransferEvent(new IncomingFileTransferCallback());
        FileTransferAPI.subscribeFileTransferStateChangedEvent(new FileTransferStateCallback());
    }

    /**
     * Runs a chain of early returns and notifies only when every check passes: application state,
     * SMS tech, auto-accept, direction, already displayed, then open chat and notification
     * preferences.
     */
    static void handleFileTransferEvent(FileTransferInfo transfer) {
        if (!isAppReadyForNotifications()) {
            return;
        }
        // Transfers over the XMS tech are dropped unless the intercept_sms configuration argument
        // is true.
        if (transfer.getTech() == FileTransferInfo.Tech.FT_TECH_XMS
                && !AppModuleManager.getInstance().getBooleanArgument("Configurations", "intercept_sms")) {
            return;
        }
        // With auto-accept on, the pending-accept event is skipped; a later state change for the
        // same transfer still goes through the checks.
        if (AppPreferences.isFtAutoAccept() && transfer.getState() ==
                FileTransferInfo.State.FT_STATE_PENDING_ACCEPT) {
            return;
        }
        // Outgoing transfers never notify.
        if (!transfer.isIncoming()) {
            return;
        }
        if (transfer.isDisplayed()) {
            return;
        }
        // Notify only when no chat is open, the open chat's URI differs from the peer by hash
        // code, or the device is locked. Example: the peer's chat is open and the screen unlocked,
        // so nothing is shown; with the screen locked the same event goes on.
        if (ChatManager.getInstance().getCurrentChatUri() == null
                || ChatManager.getInstance().getCurrentChatUri().hashCode() != transfer.getPeer().hashCode()
                || DeviceUtils.isKeyguardLocked()) {
            // Group transfers need the group notification preference on and the group not muted;
            // one-to-one transfers need only the chat notification preference.
            if (GroupChatUtils.isGroupChatURI(transfer.getPeer())) {
                if (AppPreferences.isNotificationGroupChat()) {
                    if (ChatManager.getInstance().isChatMuted(transfer.getPeer())) {
                        return;
                    } else {
                        // As for a group message, a lapsed mute of the group is removed. This runs
                        // before entryAlreadyExists, so also for events later dropped as repeats.
                        ChatManager.getInstance().isArchived(transfer.getPeer());
                    }
                } else {
                    return;
                }
            } else {
                if (!AppPreferences.isNotificationChat()) {
                    return;
                }
            }
        } else {
            return;
        }

        // The vCard check uses the stored file's name and runs before the sticker check, so a file
        // with a vCard name takes the vCard path whatever its file type.
        String filename = FileStore.filename(transfer.getFilePath());
        if (FileTypes.isVcardFileName(filename)) {
            showVcardNotification(transfer);
        } else if (FileTypes.isSticker(transfer.getFileType())) {
            showStickerNotification(transfer);
        } else {
            showFileTransferNotification(transfer);
        }
    }

    private static void showVcardNotification(FileTransferInfo transfer) {
        // The feature argument is tested first, so with vCards disabled entryAlreadyExists is not
        // reached and the event is not recorded in sNotifications.
        if (AppModuleManager.getInstance().getBooleanArgument("Recent", "vcards_enabled")
                && !entryAlreadyExists(transfer)) {
            // Group peers wait for group info and then the contact listener; one-to-one peers wait
            // only for the avatar. Either way the notification is posted later from a callback.
            if (GroupChatUtils.isGroupChatURI(transfer.getPeer())) {
                GroupChatInfoCache.getInstance().requestGroupChatInfo(
                        new VcardGroupChatCallback(transfer), transfer.getPeer());
            } else {
                AvatarLoader.loadAvatar(transfer.getPeer(), new VcardSingleChatCallback(transfer));
            }
        }
    }

    private static void showStickerNotification(FileTransferInfo transfer) {
        // Same routing as for vCards but with no feature argument, so every sticker event passes
        // the repeat check.
        if (!entryAlreadyExists(transfer)) {
            if (GroupChatUtils.isGroupChatURI(transfer.getPeer())) {
                GroupChatInfoCache.getInstance().requestGroupChatInfo(
                        new StickerGroupChatCallback(transfer), transfer.getPeer());
            } else {
                AvatarLoader.loadAvatar(transfer.getPeer(), new StickerSingleChatCallback(transfer));
            }
        }
    }

    /**
     * Generic files end in showGroupChatFileTransferNotification or
     * showSingleChatFileTransferNotification through the callbacks.
     */
    private static void showFileTransferNotification(FileTransferInfo transfer) {
        if (!entryAlreadyExists(transfer)) {
            if (GroupChatUtils.isGroupChatURI(transfer.getPeer())) {
                GroupChatInfoCache.getInstance().requestGroupChatInfo(
                        new FileTransferGroupChatCallback(transfer), transfer.getPeer());
            } else {
                AvatarLoader.loadAvatar(transfer.getPeer(), new FileTransferSingleChatCallback(transfer));
            }
        }
    }

    /**
     * Application states 1 and 2 are gated by the background and foreground notification
     * preferences; any other state allows notifications.
     */
    private static boolean isAppReadyForNotifications() {
        boolean canShow = true;
        switch (PlatformService.getApplicationState()) {
            case 1:
                canShow = AppPreferences.isNotificationBackground();
                break;
            case 2:
                canShow = AppPreferences.isNotificationForeground();
                break;
            default:
                break;
        }
        return canShow;
    }

    /**
     * True once FileTransferUtils reports the transfer failed or it is fully transferred; used as
     * the finished flag of the vCard and file transfer notifications.
     */
    private static boolean isFinished(FileTransferInfo transfer) {
        return FileTransferUtils.isTransferFailed(transfer) ||
                transfer.getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED;
    }

    /**
     * Despite its name this also records state. The first event for an id is stored and returns
     * false. An event repeating the stored state returns true and is dropped. Any other event
     * replaces the stored state.
     */
    private static boolean entryAlreadyExists(final FileTransferInfo transfer) {
        FileTransferInfo existingSession = sNotifications.get(transfer.getId());
        if (existingSession == null) {
            sNotifications.put(transfer.getId(), transfer);
        } else {
            // Example: stored TRANSFERRING, then two TRANSFERRED events. The first replaces the
            // stored state and notifies; the second repeats it and is dropped.
            if (existingSession.getState() == transfer.getState()) {
                return true;
            }
            sNotifications.put(transfer.getId(), transfer);
        }
        return false;
    }

    /**
     * Builds a MessageNotification for a one-to-one vCard, named after the peer, carrying the
     * transfer id, file name and full path, the finished and accepted flags, and the avatar as big
     * icon.
     */
    static void showVcardSingleChatNotification(final FileTransferInfo transfer,
                                                Contact contact, Bitmap picture) {
        ReportManagerAPI.debug(TAG, "showSingleVcardNotification. peer=" + transfer.getPeer());

        String displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                .setUri(transfer.getPeer())
                .setContact(contact))
                .toString();
        String tickerText = WmcApplication.getContext().getString(R.string.notification_ticker_joyn_vcard_transfer, displayName);
        int unreadCount = (int) StatusNotificationManager.getUnreadCount();
        // Tapping opens the one-to-one conversation with the peer, using the chat tech derived
        // from the transfer tech.
        Intent richMessagingIntent = StatusNotificationManager.getConversationIntent(transfer.getPeer(),
                TechUtils.toChatMessageTech(transfer.getTech()));
        FileTransferInfo info = transfer;

        // The accepted flag is false only while the transfer waits for acceptance; the body is a
        // fixed vCard label rather than the file's display type.
        BaseNotification notification =
                new MessageNotification(info.getId(),
                        info.getPeer(),
                        info.getFileName(),
                        FileStore.fullpath(info.getFilePath()),
                        isFinished(transfer),
                        transfer.getState() != FileTransferInfo.State.FT_STATE_PENDING_ACCEPT,
                        info.getPeer().hashCode(),
                        BaseNotification.NotificationType.NOTIFICATION_IM,
                        BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                        tickerText, displayName, WmcApplication.getContext().getResources().getString(R.string.notification_ft_media_vcard),
                        unreadCount, richMessagingIntent, -1);

        // A completed transfer is marked read; the cast holds because the notification was just
        // built as a MessageNotification.
        if (info.getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
            ((MessageNotification) notification).setRead(true);
        }

        // Scaled to the notification icon size only when both dimensions are positive; otherwise
        // the picture is set unscaled below.
        if (picture != null) {
            int[] size = BitmapUtils.getNotificationIconSize();
            if (size[0] > 0 && size[1] > 0) {
                picture = Bitmap.createScaledBitmap(picture, size[0], size[1], true);
            }
        }

        if (picture != null) {
            notification.setBigIcon(picture);
        }

        // Each show method ends by handing its notification to
        // StatusNotificationManager.loadHistoryAndNotify.
        StatusNotificationManager.loadHistoryAndNotify(notification);
    }

    /**
     * The name comes from the sender's from URI, the title is the group subject or a default group
     * chat label when the subject is empty, and the status line joins sender name and file type.
     * groupChatInfo must be non-null here; only showGroupChatFileTransferNotification accepts
     * null.
     */
    static void showVcardGroupChatNotification(FileTransferInfo transfer,
                                               GroupChatInfo groupChatInfo, Contact contact) {
        // Setting prepare data to show in notify
        String displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                .setUri(transfer.getFrom())
                .setContact(contact))
                .toString();
        String tickerText = WmcApplication.getContext().getString(R.string.notification_ticker_joyn_vcard_transfer, displayName);
        int unreadCount = (int) StatusNotificationManager.getUnreadCount();
        Intent richMessagingIntent = StatusNotificationManager.getGroupChatIntent(groupChatInfo);
        String groupChatName = TextUtils.isEmpty(groupChatInfo.getSubject()) ?
                WmcApplication.getContext().getString(R.string.recent_start_group_chat) :
                groupChatInfo.getSubject();
        String partsDescription = FileTypes.getDisplayType(transfer.getFileType(), transfer.getFileName());
        String status = WmcApplication.getContext().getResources().getString(
                R.string.localnotification_default_title_message_format, displayName, partsDescription);

        // Create the group chat status notification
        GroupChatNotification groupStatusNotification = new GroupChatNotification(groupChatInfo,
                transfer.getPeer(),
                transfer.getPeer().hashCode(),
                BaseNotification.NotificationType.NOTIFICATION_IM,
                BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                tickerText, groupChatName, status,
                unreadCount, richMessagingIntent, -1);

        StatusNotificationManager.loadHistoryAndNotify(groupStatusNotification);
    }

    /**
     * Builds a UriNotification for a one-to-one sticker with no transfer id, file path or finished
     * and accepted flags, and no read marking; the body is a fixed sticker label.
     */
    static void showStickerSingleChatNotification(final FileTransferInfo transfer,
                                                  Contact contact, Bitmap picture) {
        // Setting prepare data to show in notify
        String displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                .setUri(transfer.getPeer())
                .setContact(contact))
                .toString();
        String tickerText = WmcApplication.getContext().getString(R.string.notification_ticker_joyn_sticker_transfer, displayName);
        int unreadCount = (int) StatusNotificationManager.getUnreadCount();
        Intent richMessagingIntent = StatusNotificationManager.getConversationIntent(transfer.getPeer(),
                TechUtils.toChatMessageTech(transfer.getTech()));
        FileTransferInfo info = transfer;

        BaseNotification stickerStatusNotification =
                new UriNotification(
                        info.getPeer(),
                        info.getPeer().hashCode(),
                        BaseNotification.NotificationType.NOTIFICATION_IM,
                        BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                        tickerText, displayName, WmcApplication.getContext().getResources()
                        .getString(R.string.notification_ft_media_sticker_v2),
                        unreadCount, richMessagingIntent, -1);

        // The picture is scaled when it exists and both icon dimensions are positive; with a
        // non-positive size it is set unscaled.
        int[] size = BitmapUtils.getNotificationIconSize();
        if (picture != null && size[0] > 0 && size[1] > 0) {
            picture = Bitmap.createScaledBitmap(picture, size[0], size[1], true);
        }

        if (picture != null) {
            stickerStatusNotification.setBigIcon(picture);
        }

        StatusNotificationManager.loadHistoryAndNotify(stickerStatusNotification);
    }

    /**
     * Built the same way as the group vCard notification; only the ticker text names a sticker.
     */
    static void showStickerGroupChatNotification(FileTransferInfo transfer,
                                                 GroupChatInfo groupChatInfo, Contact contact) {
        // Setting prepare data to show in notify
        String displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                .setUri(transfer.getFrom())
                .setContact(contact))
                .toString();
        String tickerText = WmcApplication.getContext().getString(R.string.notification_ticker_joyn_sticker_transfer, displayName);
        int unreadCount = (int) StatusNotificationManager.getUnreadCount();
        Intent richMessagingIntent = StatusNotificationManager.getGroupChatIntent(groupChatInfo);
        String groupChatName = TextUtils.isEmpty(groupChatInfo.getSubject()) ?
                WmcApplication.getContext().getString(R.string.recent_start_group_chat) :
                groupChatInfo.getSubject();
        String partsDescription = FileTypes.getDisplayType(transfer.getFileType(), transfer.getFileName());
        String status = WmcApplication.getContext().getResources().getString(
                R.string.localnotification_default_title_message_format, displayName, partsDescription);

        // Create the group chat status notification
        GroupChatNotification groupStatusNotification = new GroupChatNotification(groupChatInfo,
                transfer.getPeer(),
                transfer.getPeer().hashCode(),
                BaseNotification.NotificationType.NOTIFICATION_IM,
                BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                tickerText, groupChatName, status,
                unreadCount, richMessagingIntent, -1);

        StatusNotificationManager.loadHistoryAndNotify(groupStatusNotification);
    }

    /**
     * Like the one-to-one vCard notification, but the body is the file's display type and a
     * decoded thumbnail adds a big-picture style.
     */
    static void showSingleChatFileTransferNotification(final FileTransferInfo transfer,
                                                       Contact contact, Bitmap picture) {
        ReportManagerAPI.debug(TAG, "showSingleChatFileTransferMessageNotification. peer=" + transfer.getPeer());

        // Setting prepare data to show in notify
        String displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                .setUri(transfer.getPeer())
                .setContact(contact))
                .toString();
        // The thumbnail is decoded only when a full path exists; BitmapFactory.decodeFile returns
        // null for a file it cannot decode, and then no big-picture style is set.
        String thumbnailPath = FileStore.fullpath(transfer.getThumbnailPath());
        Bitmap thumbnail = null;

        if (thumbnailPath != null) {
            thumbnail = BitmapFactory.decodeFile(thumbnailPath);
        }
        String tickerText = WmcApplication.getContext().getString(R.string.notification_ticker_joyn_file_transfer, displayName);
        int unreadCount = (int) StatusNotificationManager.getUnreadCount();
        Intent richMessagingIntent = StatusNotificationManager.getConversationIntent(transfer.getPeer(),
                TechUtils.toChatMessageTech(transfer.getTech()));
        FileTransferInfo info = transfer;
        String descType = FileTypes.getDisplayType(info.getFileType(), info.getFileName());

        BaseNotification fileTransferStatusNotification =
                new MessageNotification(info.getId(),
                        info.getPeer(),
                        info.getFileName(),
                        FileStore.fullpath(info.getFilePath()),
                        isFinished(transfer),
                        transfer.getState() != FileTransferInfo.State.FT_STATE_PENDING_ACCEPT,
                        info.getPeer().hashCode(),
                        BaseNotification.NotificationType.NOTIFICATION_IM,
                        BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                        tickerText, displayName, descType,
                        unreadCount, richMessagingIntent, -1);

        // The cast holds because the notification was built as a MessageNotification.
        if (info.getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
            ((MessageNotification) fileTransferStatusNotification).setRead(true);
        }

        // Here the avatar is set only when it can be scaled; with a non-positive icon size no big
        // icon is set at all.
        int[] size = BitmapUtils.getNotificationIconSize();
        if (picture != null && size[0] > 0 && size[1] > 0) {
            fileTransferStatusNotification.setBigIcon(
                    Bitmap.createScaledBitmap(picture, size[0], size[1], true));
        }

        if (thumbnail != null) {
            fileTransferStatusNotification.setBigPictureStyle(thumbnail);
        }

        StatusNotificationManager.loadHistoryAndNotify(fileTransferStatusNotification);
    }

    /**
     * groupChatInfo may be null: the tap intent then opens the conversation with the group peer
     * and the title falls back to the default group chat label.
     */
    static void showGroupChatFileTransferNotification(final FileTransferInfo transfer,
                                                      GroupChatInfo groupChatInfo, Contact contact) {
        ReportManagerAPI.debug(TAG, "showGroupChatFileTransferNotification. from=" + transfer.getFrom());

        // Setting prepare data to show in notify
        String displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                .setUri(transfer.getFrom())
                .setContact(contact))
                .toString();

        String thumbnailPath = FileStore.fullpath(transfer.getThumbnailPath());
        Bitmap thumbnail = null;

        if (thumbnailPath != null) {
            thumbnail = BitmapFactory.decodeFile(thumbnailPath);
        }

        String tickerText = WmcApplication.getContext().getString(R.string.notification_ticker_joyn_file_transfer, displayName);
        int unreadCount = (int) StatusNotificationManager.getUnreadCount();
        Intent richMessagingIntent = null;
        if (groupChatInfo == null) {
            richMessagingIntent = StatusNotificationManager.getConversationIntent(transfer.getPeer(),
                    TechUtils.toChatMessageTech(transfer.getTech()));
        } else {
            richMessagingIntent = StatusNotificationManager.getGroupChatIntent(groupChatInfo);
        }

        String groupChatName = groupChatInfo == null || TextUtils.isEmpty(groupChatInfo.getSubject()) ?
                WmcApplication.getContext().getString(R.string.recent_start_group_chat) :
                groupChatInfo.getSubject();
        String descType = FileTypes.getDisplayType(transfer.getFileType(), transfer.getFileName());
        String status = WmcApplication.getContext().getResources().getString(
                R.string.localnotification_default_title_message_format, displayName, descType);

        // Receives both the group peer and the sender's from URI, along with the transfer id, file
        // details and the finished and accepted flags.
        BaseNotification fileTransferStatusNotification =
                new GroupChatStatusNotification(transfer.getId(),
                        groupChatInfo,
                        transfer.getPeer(),
                        transfer.getFrom(),
                        transfer.getFileName(),
                        FileStore.fullpath(transfer.getFilePath()),
                        isFinished(transfer),
                        transfer.getState() != FileTransferInfo.State.FT_STATE_PENDING_ACCEPT,
                        transfer.getPeer().hashCode(),
                        BaseNotification.NotificationType.NOTIFICATION_IM,
                        BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                        tickerText, groupChatName, status,
                        unreadCount, richMessagingIntent, -1);

        // The cast holds because the notification was built as a GroupChatStatusNotification.
        if (transfer.getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
            ((GroupChatStatusNotification) fileTransferStatusNotification).setRead(true);
        }

        // No avatar is set on the group path; only a decoded thumbnail is attached.
        if (thumbnail != null) {
            fileTransferStatusNotification.setBigPictureStyle(thumbnail);
        }

        StatusNotificationManager.loadHistoryAndNotify(fileTransferStatusNotification);
    }
}
