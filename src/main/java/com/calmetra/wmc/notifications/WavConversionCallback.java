/*
 * Receives the result of converting a watch recording to ogg. On success it deletes the wav file
 * and parses the stored URI string. For a group URI it hands off to GroupChatInfoHandler;
 * otherwise it opens a file transfer screen with the ogg file attached. A failed conversion only
 * logs.
 */
package com.calmetra.wmc.notifications;

import android.content.Intent;
import android.net.Uri;

import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.MediaAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.chats.GroupChatInfoCache;
import com.calmetra.wmc.utils.IntentCreator;

import java.io.File;
import java.util.ArrayList;

class WavConversionCallback implements MediaAPI.AudioConvertCallback {

    /**
     * The service whose context builds and starts the intents. GroupChatInfoHandler reaches it
     * through this field.
     */
    final WearMessageListenerService service;
    /**
     * Parsed only after a successful conversion. Any exception from the URI constructor logs an
     * error and returns, leaving the ogg file unsent.
     */
    final String uriString;

    WavConversionCallback(WearMessageListenerService service, String uriString) {
        this.service = service;
        this.uriString = uriString;
    }

    @Override
    public void onAudioConvertCallback(boolean success,
                                       FileStorePath wavpath,
                                       FileStorePath oggpath) {

        ReportManagerAPI.debug("WearMessageListenerService", "audio conversion completed, success: " + success);
        if (success) {

            // Delete wav file
            FileStore.delete(wavpath);

            URI uri;

            // Get URI
            try {
                uri = new URI(uriString);
            } catch (Exception e) {
                ReportManagerAPI.log(
                        ReportManagerAPI.LogLevel.LL_ERROR,
                        "WearMessageListenerService",
                        "Invalid URI"
                );
                return;
            }

            if (GroupChatUtils.isGroupChatURI(uri)) {
                // Retrieve group information
                GroupChatInfoCache.getInstance().requestGroupChatInfo(
                        new GroupChatInfoHandler(this, uri, oggpath),
                        uri
                );
            } else {

                // Put the ogg file in an intent
                ArrayList<Uri> uris = new ArrayList<>();
                // The ogg path is resolved to a full file path and wrapped as a file Uri, giving a
                // one-item list for the transfer intent.
                uris.add(Uri.fromFile(new File(FileStore.fullpath(oggpath))));

                // Create intent to start conversation with file attached
                Intent startIntent = IntentCreator.FileTransferIntents.createFileTransferUrisIntent(
                        service.getApplicationContext(),
                        uris,
                        uri
                );

                // Needed because the activity is started from a service context.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ReportManagerAPI.debug("WearMessageListenerService", "start single chat from smartwatch");
                service.startActivity(startIntent);
            }
        } else {
            // On failure the wav file is not deleted and no screen opens.
            ReportManagerAPI.log(
                    ReportManagerAPI.LogLevel.LL_ERROR,
                    "WearMessageListenerService",
                    "Error converting Wav file"
            );
        }
    }

}
