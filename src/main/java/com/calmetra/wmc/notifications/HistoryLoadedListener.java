/*
 * Turns a loaded message history into the notification's conversation text and then shows the
 * notification. Each entry becomes a bold sender label, a space and its message text, and entries
 * are separated by a blank line. Incoming entries are labelled with the sender's display name and
 * outgoing ones with the localized "you" string. The notification is shown even when the history
 * is null or empty, and in that case no history text is set.
 */
package com.calmetra.wmc.notifications;

import android.text.SpannableStringBuilder;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.StringFormatter;

import java.util.List;

import obfuscated.ContactDisplayNames;

final class HistoryLoadedListener implements HistoryAPI.HistoryLoadedCallback {

    final BaseNotification notification;

    HistoryLoadedListener(BaseNotification baseNotification) {
        notification = baseNotification;
    }

    @Override
    public void onHistoryLoaded(List<Entry> history) {
        if (history != null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "StatusNotificationManager", "onHistoryLoaded message count=" + history.size());

            SpannableStringBuilder builder = new SpannableStringBuilder();
            int historySize = history.size();
            int firstIndex = 0;

            // Only a size of exactly 21 triggers this. For example, 21 entries yield the ellipsis
            // line and then entries 1 to 20, twenty in all, while 20 or 22 entries are all shown
            // with no ellipsis.
            if (historySize == 21) {
                // Notify that there are earlier messages
                builder.append("\u2026\n");
                // Skip the first history entry
                firstIndex = 1;
            }

            if (historySize > 0) {
                for (int i = firstIndex; i < historySize; i++) {
                    Entry entry = history.get(i);
                    // Separate the entries with a blank line
                    if (i != firstIndex) {
                        builder.append("\n\n");
                    }
                    // Check if it's incoming, if it is, append the sender's name
                    // if not, append "You"
                    if (entry.isIncoming()) {
                        URI uri;
                        // File transfer (2) and location share (16) entries carry the sender in their data
                        if (entry.getType() == 2 || entry.getType() == 16) {
                            // The cast relies on entries of these two types holding
                            // FileTransferInfo data; for them the sender is taken from that data
                            // instead of from the entry's peer.
                            FileTransferInfo data = (FileTransferInfo) entry.getData();
                            uri = data.getFrom();
                        } else {
                            uri = entry.getPeer();
                        }
                        builder.append(ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                                .setUri(uri)
                                .setNameStyle(StringFormatter.TextStyle.BOLD)
                                .setSecondaryStyle(StringFormatter.TextStyle.BOLD))).append(" ");
                    } else {
                        builder.append(StringFormatter.applyStyle(WmcApplication.getContext().getString(R.string.android_wear_contact_you), StringFormatter.TextStyle.BOLD)).append(" ");
                    }
                    // Append file transfer/location detail or message
                    String message;
                    if (entry.getType() == 2) {
                        message = WmcApplication.getContext()
                                .getString(R.string.feature_filetransfer_details);
                    } else if (entry.getType() == 16) {
                        message = WmcApplication.getContext()
                                .getString(R.string.feature_locationshare_details);
                    } else {
                        message = entry.getTextPreview();
                    }
                    builder.append(message);
                }
                notification.setHistory(builder);
            }
        }
        // Runs whether or not history was set, and the sound mode is read from
        // StatusNotificationManager at this moment rather than passed in.
        StatusNotificationManager.showNotification(notification, StatusNotificationManager.getSoundMode(), false, true, false, false);
    }
}
