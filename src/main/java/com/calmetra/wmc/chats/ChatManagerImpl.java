package com.calmetra.wmc.chats;

import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.MuteManagerProvider;
import obfuscated.MuteNotification;

/**
 * Holds the current group chat URI and handles mute state for group chats, keyed by the URI
 * username.
 */
public class ChatManagerImpl implements ChatActions {

    /**
     * Group chat URI
     */
    private URI groupChatUri = null;

    @Override
    public void setUri(URI uri) {
        groupChatUri = uri;
    }

    @Override
    public URI getUri() {
        return groupChatUri;
    }

    /**
     * Returns a bitmask of non-excluded entry types, not a count. The chat, file transfer and
     * location bits are always checked. The group and draft bits are checked only when
     * isNoGroupChatEntries is false. If nothing is excluded, the result is 0x6185B, or 0x13 when
     * the flag is true.
     */
    @Override
    public int getParticipantCount(boolean isNoGroupChatEntries) {
        int entryType = 0;
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_CHAT)) {
            entryType |= 1;
        }
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_FILE_TRANSFER)) {
            entryType |= 2;
        }
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_LOCATION)) {
            entryType |= 0x10;
        }
        if (!isNoGroupChatEntries) {
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_DRAFT)) {
                entryType |= 0x20000;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_CHAT)) {
                entryType |= 8;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_DRAFT)) {
                entryType |= 0x40000;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_PARTICIPANTS)) {
                entryType |= 0x40;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_CHAT_INFO)) {
                entryType |= 0x1000;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_LOCATION)) {
                entryType |= 0x800;
            }
        }

        return entryType;
    }

    /**
     * Builds the same mask as getParticipantCount but never sets the ENTRY_PARTICIPANTS bit 0x40.
     * If nothing is excluded and the flag is false, the result is 0x6181B.
     */
    @Override
    public int getMessageCount(boolean isNoGroupChatEntries) {
        int entryType = 0;
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_CHAT)) {
            entryType |= 1;
        }
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_FILE_TRANSFER)) {
            entryType |= 2;
        }
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_LOCATION)) {
            entryType |= 0x10;
        }
        if (!isNoGroupChatEntries) {
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_DRAFT)) {
                entryType |= 0x20000;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_CHAT)) {
                entryType |= 8;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_DRAFT)) {
                entryType |= 0x40000;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_CHAT_INFO)) {
                entryType |= 0x1000;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_LOCATION)) {
                entryType |= 0x800;
            }
        }

        return entryType;
    }

    @Override
    public String getDisplayName(String displayName) {
        // A null or empty name falls back to the localized start-group-chat string.
        return TextUtils.isEmpty(displayName) ?
                WmcApplication.getContext().getString(R.string.recent_start_group_chat) :
                displayName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMuted(URI uri) {
        // True when this group is muted or all group chats are muted. A null or non-group URI logs
        // an error and yields false.
        ReportManagerAPI.debug("ChatManagerImpl", "check if groupchat " + uri
                + " is muted");

        boolean isMuted = false;

        // Check uri
        if (uri != null && GroupChatUtils.isGroupChatURI(uri)) {
            // Check if this groupchat is muted or mute all groupchats is enabled
            if (MuteManagerProvider.getInstance().isMuted(uri.getUsername())
                    || AppPreferences.isNotificationMuteGroupChat()) {
                isMuted = true;
            }
        } else {
            // Invalid uri, do nothing
            ReportManagerAPI.error("ChatManagerImpl",
                    "invalid groupchat uri");
        }

        return isMuted;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean applyFilter(URI uri, MuteNotification.Duration duration) {
        // The mute is stored under the URI username. Null or non-group URIs add nothing and return
        // false.
        ReportManagerAPI.debug("ChatManagerImpl",
                "mute groupchat for uri: " + uri);

        if (uri != null && GroupChatUtils.isGroupChatURI(uri)) {
            MuteManagerProvider.getInstance()
                            .addMute(new MuteNotification(uri.getUsername(), duration));
            return true;
        } else {
            // Invalid uri, do nothing
            ReportManagerAPI.error("ChatManagerImpl",
                    "invalid groupchat uri");
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBlocked(URI uri) {
        // Removes the mute for this group rather than checking a block, and returns whether it was
        // removed.
        ReportManagerAPI.debug("ChatManagerImpl",
                "unmute groupchat for uri: " + uri);

        boolean isUnmuted = false;

        // Check uri
        if (uri != null && GroupChatUtils.isGroupChatURI(uri)) {
            // Check if this is a mute all groupchats
            if (AppPreferences.isNotificationMuteGroupChat()) {
                // With the global group mute on, it is switched off as well. The result is true
                // even if no per-group mute existed.
                AppPreferences.setNotificationMuteGroupChat(false);
                MuteManagerProvider.getInstance().removeMute(uri.getUsername());
                isUnmuted = true;
            } else {
                // Without the global mute, the result only reflects whether a per-group mute was
                // removed.
                isUnmuted = MuteManagerProvider.getInstance().removeMute(uri.getUsername());
            }
        } else {
            ReportManagerAPI.error("ChatManagerImpl",
                    "invalid groupchat uri");
        }

        return isUnmuted;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isArchived(URI uri) {
        ReportManagerAPI.debug("ChatManagerImpl",
                "delete mute groupchat for uri: " + uri);

        // Removes only the per-group mute; the global group mute preference is left unchanged.
        if (uri != null && GroupChatUtils.isGroupChatURI(uri)) {
            return MuteManagerProvider.getInstance().removeMute(uri.getUsername());
        } else {
            // Invalid uri, do nothing
            ReportManagerAPI.error("ChatManagerImpl",
                    "invalid groupchat uri");
        }

        return false;
    }

    @Override
    public void setState(int messageId, String content) {
        // Removes flash message notification
        StatusNotificationManager.cancelNotification(messageId,
                BaseNotification.NotificationType.NOTIFICATION_FLASH_IM);

        // Shows dialog
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_HIGH)
                .setInputText(String.valueOf(messageId))
                .setPositiveButton(content)
                .setCancelable(true)
                .setTitle("FLASH_SMS_TAG")
                .addButton(WmcApplication.getContext().getString(R.string.dialog_dismiss),
                        DialogButton.ButtonType.BUTTON_POSITIVE, new DialogShowCallback(this))
                .build());
    }
}
