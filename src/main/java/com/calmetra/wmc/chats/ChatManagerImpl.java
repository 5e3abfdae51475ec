/*
 * Implements ChatActions as shared chat state and helpers: it remembers which chat is open and
 * keeps two username sets that hold back repeat notifications. It builds entry-type bitmasks for
 * history and chat queries and manages group chat mutes through MuteManagerProvider and the
 * mute-all preference. It also shows flash messages as high-priority dialogs. Callers check
 * isDisplayed or hasPlayedNotification, mark the chat with markDisplayed or setPlayedNotification,
 * and a later setCurrentChat for that chat resets both marks. Each mute method returns false and
 * logs an error for a null or non-group URI.
 */
package com.calmetra.wmc.chats;

import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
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

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ChatManagerImpl implements ChatActions {

    /**
     * URI of the chat on screen, null when none is
     */
    private URI groupChatUri = null;

    /**
     * Usernames of the chats already notified (or shown) since they were last opened
     */
    private final Set<String> displayedChats = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Usernames of the group chats whose in-chat sound was played since they were last opened
     */
    private final Set<String> playedNotifications = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void setCurrentChat(URI uri) {
        groupChatUri = uri;
        // Opening a chat lets its next notifications through again.
        if (uri != null) {
            // Entries are keyed by username alone, so any URI with the same username resets the
            // same entry; a null uri only clears groupChatUri and leaves both sets as they were.
            displayedChats.remove(uri.getUsername());
            playedNotifications.remove(uri.getUsername());
        }
    }

    @Override
    public URI getCurrentChatUri() {
        return groupChatUri;
    }

    @Override
    public int getHistoryTypes(boolean isNoGroupChatEntries) {
        // Starts from an empty mask and ORs in one Entry flag for each type that ChatUtils does
        // not exclude; for example, with only ENTRY_LOCATION excluded and isNoGroupChatEntries
        // true, the result is ENTRY_CHAT | ENTRY_FILE_TRANSFER.
        int entryType = 0;
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_CHAT)) {
            entryType |= Entry.ENTRY_CHAT;
        }
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_FILE_TRANSFER)) {
            entryType |= Entry.ENTRY_FILE_TRANSFER;
        }
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_LOCATION)) {
            entryType |= Entry.ENTRY_LOCATION;
        }
        // The flag also gates ENTRY_DRAFT, not just the group entries, so when it is true the mask
        // holds at most ENTRY_CHAT, ENTRY_FILE_TRANSFER and ENTRY_LOCATION.
        if (!isNoGroupChatEntries) {
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_DRAFT)) {
                entryType |= Entry.ENTRY_DRAFT;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_CHAT)) {
                entryType |= Entry.ENTRY_GROUP_CHAT;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_DRAFT)) {
                entryType |= Entry.ENTRY_GROUP_DRAFT;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_PARTICIPANTS)) {
                entryType |= Entry.ENTRY_PARTICIPANTS;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_CHAT_INFO)) {
                entryType |= Entry.ENTRY_GROUP_CHAT_INFO;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_LOCATION)) {
                entryType |= Entry.ENTRY_GROUP_LOCATION;
            }
        }

        // Returns 0 when every type is excluded.
        return entryType;
    }

    /**
     * Builds the same mask as getHistoryTypes but never sets the ENTRY_PARTICIPANTS bit 0x40.
     * If nothing is excluded and the flag is false, the result is 0x6181B.
     */
    @Override
    public int getChatTypes(boolean isNoGroupChatEntries) {
        // The two mask builders share no code, so a new entry type needs its own ChatUtils check
        // here as well as in getHistoryTypes.
        int entryType = 0;
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_CHAT)) {
            entryType |= Entry.ENTRY_CHAT;
        }
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_FILE_TRANSFER)) {
            entryType |= Entry.ENTRY_FILE_TRANSFER;
        }
        if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_LOCATION)) {
            entryType |= Entry.ENTRY_LOCATION;
        }
        if (!isNoGroupChatEntries) {
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_DRAFT)) {
                entryType |= Entry.ENTRY_DRAFT;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_CHAT)) {
                entryType |= Entry.ENTRY_GROUP_CHAT;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_DRAFT)) {
                entryType |= Entry.ENTRY_GROUP_DRAFT;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_CHAT_INFO)) {
                entryType |= Entry.ENTRY_GROUP_CHAT_INFO;
            }
            if (!ChatUtils.isEntryTypeExcluded(ChatUtils.EntryType.ENTRY_GROUP_LOCATION)) {
                entryType |= Entry.ENTRY_GROUP_LOCATION;
            }
        }

        return entryType;
    }

    @Override
    public String formatSubject(String displayName) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so both fall back to
        // the recent_start_group_chat string resource; a name of only spaces, such as " ", is
        // returned unchanged.
        return TextUtils.isEmpty(displayName) ?
                WmcApplication.getContext().getString(R.string.recent_start_group_chat) :
                displayName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isChatMuted(URI uri) {
        ReportManagerAPI.debug("ChatManagerImpl", "check if groupchat " + uri
                + " is muted");

        // Stays false for a null or non-group URI, which is logged as an error rather than thrown.
        boolean isMuted = false;

        // Check uri
        if (uri != null && GroupChatUtils.isGroupChatURI(uri)) {
            // Check if this groupchat is muted or mute all groupchats is enabled
            if (MuteManagerProvider.getInstance().isMuted(uri.getUsername())
                    || AppPreferences.isNotificationMuteGroupChat()) {
                // Either the chat's own mute entry, looked up by username, or the global mute-all
                // preference is enough to report muted.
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
    public boolean muteGroupChat(URI uri, MuteNotification.Duration duration) {
        ReportManagerAPI.debug("ChatManagerImpl",
                "mute groupchat for uri: " + uri);

        if (uri != null && GroupChatUtils.isGroupChatURI(uri)) {
            // The username and duration are wrapped in a MuteNotification and passed to
            // addOrUpdate; true is returned as soon as that call completes.
            MuteManagerProvider.getInstance()
                            .addOrUpdate(new MuteNotification(uri.getUsername(), duration));
            return true;
        } else {
            // Invalid uri, do nothing
            ReportManagerAPI.error("ChatManagerImpl",
                    "invalid groupchat uri");
        }

        // Reached only for a null or non-group URI.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean unmuteGroupChat(URI uri) {
        // Returns whether a mute was removed.
        ReportManagerAPI.debug("ChatManagerImpl",
                "unmute groupchat for uri: " + uri);

        boolean isUnmuted = false;

        // Check uri
        if (uri != null && GroupChatUtils.isGroupChatURI(uri)) {
            // Check if this is a mute all groupchats
            if (AppPreferences.isNotificationMuteGroupChat()) {
                // Turning mute-all off changes isChatMuted for every group chat. This chat's own
                // entry is removed as well, and true is returned whether or not that entry
                // existed.
                AppPreferences.setNotificationMuteGroupChat(false);
                MuteManagerProvider.getInstance().remove(uri.getUsername());
                isUnmuted = true;
            } else {
                // Without mute-all, the result is remove's own answer for this username.
                isUnmuted = MuteManagerProvider.getInstance().remove(uri.getUsername());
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

        if (uri != null && GroupChatUtils.isGroupChatURI(uri)) {
            // Removes only the chat's own mute entry and returns remove's result; unlike
            // unmuteGroupChat, the mute-all preference is neither read nor changed here.
            return MuteManagerProvider.getInstance().remove(uri.getUsername());
        } else {
            // Invalid uri, do nothing
            ReportManagerAPI.error("ChatManagerImpl",
                    "invalid groupchat uri");
        }

        return false;
    }

    /**
     * The pending flash notification is cancelled before the dialog is queued, so the message is
     * not shown as both. The message id travels as the dialog's input text and the content as the
     * positive button text; the dismiss button's DialogShowCallback removes the dialog.
     */
    @Override
    public void showFlashMessage(int messageId, String content) {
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

    @Override
    public boolean isDisplayed(URI uri) {
        // A null URI counts as not displayed; a mark is kept per username until setCurrentChat
        // opens a chat with that username.
        return uri != null && displayedChats.contains(uri.getUsername());
    }

    @Override
    public void markDisplayed(URI uri) {
        if (uri != null) {
            // Adding a username that is already present leaves the set unchanged.
            displayedChats.add(uri.getUsername());
        }
    }

    @Override
    public boolean hasPlayedNotification(URI uri) {
        // A null URI counts as not played; like displayedChats, the mark lasts until
        // setCurrentChat opens that username.
        return uri != null && playedNotifications.contains(uri.getUsername());
    }

    @Override
    public void setPlayedNotification(URI uri) {
        if (uri != null) {
            playedNotifications.add(uri.getUsername());
        }
    }
}
