/*
 * Shows a low-priority list dialog with each participant's delivery state for a group chat
 * message. It runs when GroupChatAPI hands back the message. Participant URIs become display
 * names, each logged at debug level with its state and then added as a row with a status string
 * and themed icon. The dialog is queued with DialogManager.
 */
package com.calmetra.wmc.chats;

import android.app.Activity;
import android.util.Pair;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import obfuscated.ContactDisplayNames;
import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

/**
 * Callback for group chat message details.
 */
final class GroupChatMessageDetailsCallback implements GroupChatAPI.GroupChatMessageCallback {

    /**
     * Provides the strings; the callback reads it after the asynchronous lookup completes.
     */
    final Activity activity;

    /**
     * Message given at construction; it is used only for the group chat URI in the debug log,
     * while participant states come from the callback's parameter.
     */
    final GroupChatMessage message;

    GroupChatMessageDetailsCallback(Activity activity, GroupChatMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onGroupChatMessage(GroupChatMessage message) {
        final DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW).setInputText("Group chat message details").setSubtitle(activity.getString(R.string.chat_dialog_notifications));

        // Uses the parameter, which shadows the field of the same name, as the source of
        // per-participant states.
        final Map<URI, Pair<ChatMessage.State, Date>> participants = message.getParticipantsStates();
        final Set<URI> keys = participants.keySet();
        // Add contacts in participants list to dialog
        for (URI contact : keys) {

            final String name = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(contact)).toString();
            final Pair<ChatMessage.State, Date> p = participants.get(contact);
            // One debug line per participant records the group chat URI, the display name and the
            // raw state before it is mapped to a row.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatUtils", "Message id: " + this.message.getGroupChatURI() + " | participant: " + name + " | state: " + p.first);

            // Four chat states map onto the seen, delivered, sent and failed rows, each with its
            // matching theme icon.
            switch (p.first) {
                case STATE_DISPLAYED:
                    builder.addItem(name, activity.getString(R.string.chat_message_seen_status), BaseActivity.getThemeAttributeResourceId(R.attr.chatReadIconLarge), null, false);
                    break;
                case STATE_DELIVERED:
                    builder.addItem(name, activity.getString(R.string.chat_message_delivered_status), BaseActivity.getThemeAttributeResourceId(R.attr.chatDeliveredIconLarge), null, false);
                    break;
                case STATE_SENT:
                    builder.addItem(name, activity.getString(R.string.chat_message_sent_status), BaseActivity.getThemeAttributeResourceId(R.attr.chatSentIconLarge), null, false);
                    break;
                case STATE_FAILED:
                    builder.addItem(name, activity.getString(R.string.chat_message_failed_status), BaseActivity.getThemeAttributeResourceId(R.attr.chatErrorIconLarge), null, false);
                    break;
                // States not handled above get the "undelivered" text, and -1 is passed where a
                // theme icon id would go.
                default:
                    builder.addItem(name, activity.getString(R.string.chat_message_undelivered_status), -1, null, false);
                    break;
            }
        }

        // If there are no participants
        if (participants.isEmpty()) {
            builder.addItem(activity.getString(R.string.chat_dialog_notifications_none), (DialogAction) null);
        }

        // DialogManager owns when the queued dialog is actually shown.
        DialogManager.enqueue(builder.build());
    }
}
