/*
 * Lists the delivery state of a shared location for each group participant in a low-priority
 * dialog, after GeolocationAPI retrieves the location. Participant states use
 * FileTransferInfo.State, so the mapping from state to row matches the file-transfer participant
 * dialog. Each participant is logged at debug level with the location id. The built dialog is
 * queued with DialogManager.
 */
package com.calmetra.wmc.chats;

import android.app.Activity;
import android.util.Pair;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.Location;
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
 * Callback for group location participants.
 */
final class LocationParticipantsCallback implements GeolocationAPI.LocationGetCallback {

    /**
     * Source of the localized strings used when the location callback fires later.
     */
    final Activity activity;

    LocationParticipantsCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationRetrieved(Location location) {
        final DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW).setInputText("Group chat message details").setSubtitle(activity.getString(R.string.chat_dialog_notifications));
        // Location participant states use the file-transfer state type, which is why the cases
        // below are FT_ constants.
        final Map<URI, Pair<FileTransferInfo.State, Date>> participants = location.getParticipantStates();
        final Set<URI> keys = participants.keySet();
        // Add contacts in participants list to dialog
        for (URI contact : keys) {

            final String name = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(contact)).toString();
            final Pair<FileTransferInfo.State, Date> p = participants.get(contact);
            // Logs the location id under the "Message id" label, together with the participant
            // name and raw state.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatUtils", "Message id: " + location.getId() + " | participant: " + name + " | state: " + p.first);

            // FT_STATE_TRANSFERRED is shown as "sent", matching how file transfers are reported.
            switch (p.first) {
                case FT_STATE_DISPLAYED:
                    builder.addItem(name, activity.getString(R.string.chat_message_seen_status), BaseActivity.getThemeAttributeResourceId(R.attr.chatReadIconLarge), null, false);
                    break;
                case FT_STATE_DELIVERED:
                    builder.addItem(name, activity.getString(R.string.chat_message_delivered_status), BaseActivity.getThemeAttributeResourceId(R.attr.chatDeliveredIconLarge), null, false);
                    break;
                case FT_STATE_TRANSFERRED:
                    builder.addItem(name, activity.getString(R.string.chat_message_sent_status), BaseActivity.getThemeAttributeResourceId(R.attr.chatSentIconLarge), null, false);
                    break;
                // Failed, cancelled on either side, expired and pending-resume locations all
                // appear as failed.
                case FT_STATE_FAILED:
                case FT_STATE_CANCELLED_REMOTELY:
                case FT_STATE_CANCELLED_LOCALLY:
                case FT_STATE_EXPIRED:
                case FT_STATE_PENDING_RESUME:
                    builder.addItem(name, activity.getString(R.string.chat_message_failed_status), BaseActivity.getThemeAttributeResourceId(R.attr.chatErrorIconLarge), null, false);
                    break;
                // Any other state shows "undelivered", with -1 in the icon argument.
                default:
                    builder.addItem(name, activity.getString(R.string.chat_message_undelivered_status), -1, null, false);
                    break;
            }
        }

        // If there are no participants
        if (participants.isEmpty()) {
            builder.addItem(activity.getString(R.string.chat_dialog_notifications_none), (DialogAction) null);
        }

        // Queued through DialogManager, like the other participant dialogs.
        DialogManager.enqueue(builder.build());
    }
}
