/*
 * Routes messages from the wearable by path. Audio paths carry a user, a file name and a chunk
 * position. Each chunk's bytes are appended to the service's shared audioChunks list, and the last
 * chunk triggers the service's save and convert step. Chunks are assembled in arrival order,
 * starting from chunk 1. Logger messages are replayed into the local report log.
 */
package com.calmetra.wmc.notifications;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.File;
import java.util.ArrayList;

class WearMessageListener implements MessageApi.MessageListener {

    final WearMessageListenerService service;

    /**
     * Class constructor.
     *
     * @param service Wear service
     */
    WearMessageListener(WearMessageListenerService service) {
        this.service = service;
    }

    /**
     * Callback to listen to received messages.
     * 
     * @param messageEvent Information about the event
     */
    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "WearMessageListenerService",
                "Message received - path = " + messageEvent.getPath());

        if (messageEvent.getPath().startsWith("MESSAGE.AUDIO.FILE")) {
            // The pipe is escaped because split takes a regex, so
            // "MESSAGE.AUDIO.FILE|u1|Rec.WAV|2/3" yields four parts; any other count drops the
            // message.
            String[] messageArgs = messageEvent.getPath().split("\\|");
            if (messageArgs.length != 4) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "WearMessageListenerService",
                        "Invalid message arguments");
                return;
            }

            String userName = messageArgs[1];
            String fileName = messageArgs[2];
            String messageChunk = messageArgs[3];

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "WearMessageListenerService",
                    "Message FILE | username = "
                    + userName
                    + " | filename = " + fileName
                    + " | chunkMessage = " + messageChunk);

            // A rejected name returns before the chunk is stored, so the shared list is left
            // untouched.
            if (!isPlainFileName(fileName)) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "WearMessageListenerService",
                        "Invalid file name");
                return;
            }

            // "2/3" gives chunkNumber 2 and totalChunks 3.
            int chunkNumber = Integer.parseInt(messageChunk.split("/")[0]);
            int totalChunks = Integer.parseInt(messageChunk.split("/")[1]);
            // Chunk 1 starts a fresh list, discarding anything left over from an earlier transfer.
            if (chunkNumber == 1) {
                service.audioChunks = new ArrayList<byte[]>();
            }

            service.audioChunks.add(messageEvent.getData());

            // The final chunk hands the collected list to the service with a lowercased name; a
            // "1/1" message creates, fills and saves in one call.
            if (chunkNumber == totalChunks) {
                service.saveAndConvertAudio(userName, fileName.toLowerCase());
            }
        } else if (messageEvent.getPath().equals("MESSAGE.LOGGER")) {
            // The payload is "level<>tag<>text", where level indexes LogLevel.values();
            // "1<>Sync<>done" logs at values()[1] under the tag "WEAR:Sync".
            String message = new String(messageEvent.getData());
            int logLevel = Integer.parseInt(message.split("<>")[0]);
            String tag = "WEAR:" + message.split("<>")[1];
            String text = message.split("<>")[2];
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.values()[logLevel], tag, text);
        }
    }

    /**
     * Accepts only a single path component. It refuses an empty name, ".", "..", any slash,
     * backslash or NUL, and any name that File.getName would shorten.
     */
    private static boolean isPlainFileName(String fileName) {
        return !fileName.isEmpty()
                && !fileName.equals(".")
                && !fileName.equals("..")
                && fileName.indexOf('/') < 0
                && fileName.indexOf('\\') < 0
                && fileName.indexOf('\0') < 0
                && new File(fileName).getName().equals(fileName);
    }
}
