/*
 * Passes message events from the host side to native callbacks, but only while a shared static
 * flag is on. Each public event method first checks its required ids, then the flag, logging an
 * error and returning early if either check fails. Only the id is forwarded for updates and
 * deletes. For received messages the id, the sender, a MediaType built from mime and the mms flag
 * are forwarded. Everything else is accepted but not passed on.
 */
package com.dortatra.wcl.sdk.plugin;

import android.os.Bundle;

import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

public class PluginAgent {
    private static final String TAG = "PluginAgent";

    /**
     * Starts false and is changed only through start() and stop(). While it is false, each of the
     * three event methods logs an error and drops the event without reaching native code.
     */
    private static boolean sEnabled = false;

    private static void start() {
        sEnabled = true;
    }

    private static void stop() {
        sEnabled = false;
    }

    public static void onMessageReceived(String id, String sender,
                                         String recipient, String origRecipient, String subject, String body,
                                         int parts, String urls, String mime, String attachmentUrl, boolean mms,
                                         Bundle msgFilePathsAndChannel) {
        // A received message needs a sender as well as an id, because the sender is forwarded as
        // senderId. This validity check runs before the enabled check, so a bad message is
        // reported as invalid even while the agent is disabled.
        if ((id == null) || (sender == null)) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "onMessageReceived: invalid message | id=" + id + ", messageSender=" + sender);
            return;
        }

        if (!sEnabled) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "onMessageReceived: not enabled");
            return;
        }
        // No attachment file store path is passed; it is always null
        cbOnMessageReceived(id, sender, new MediaType(mime), null, mms);
    }

    public static void onMessageUpdated(String id, String sender,
                                        String recipient, String origRecipient, String subject, String body,
                                        int parts, String urls, String mime, String attachmentUrl,
                                        Bundle msgFilePathsAndChannel) {
        // Only the id is forwarded for an update, so a missing sender is accepted here, unlike in
        // onMessageReceived.
        if (id == null) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "onMessageUpdated: invalid message | id=" + id);
            return;
        }

        if (!sEnabled) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "onMessageReceived: not enabled");
            return;
        }

        cbOnMessageUpdated(id);
    }

    public static void onMessageDeleted(String id, String sender,
                                        String recipient, String origRecipient, String subject, String body,
                                        int parts, String urls, String mime, String attachmentUrl,
                                        Bundle msgFilePathsAndChannel) {
        // As with updates, only the id is required, because it is the only value handed to the
        // native delete callback.
        if (id == null) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "onMessageDeleted: invalid message | id=" + id);
            return;
        }

        if (!sEnabled) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "onMessageReceived: not enabled");
            return;
        }

        cbOnMessageDeleted(id);
    }


    /**
     * The mms flag from onMessageReceived arrives here as isArchiving, and filePath is always null
     * from that caller.
     */
    private static native void cbOnMessageReceived(String id, String senderId, MediaType mediaType, FileStorePath filePath, boolean isArchiving);

    private static native void cbOnMessageUpdated(String id);

    private static native void cbOnMessageDeleted(String id);

}
