/*
 * Listens to paired watches over the Wearable API and turns recorded audio into an ogg file that
 * is handed to a chat. onCreate connects a GoogleApiClient and registers the message and node
 * listeners, either at once or from onConnected through connectPending. onDestroy removes the
 * listeners and disconnects. saveAndConvertAudio writes audioChunks to a temp file after checking
 * that both file names stay inside their folders, then starts the conversion, whose result goes to
 * WavConversionCallback.
 */
package com.calmetra.wmc.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.dortatra.wcl.MediaAPI;
import com.dortatra.wcl.MediaDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Service listener for communication with smartwatches
 */
public class WearMessageListenerService extends WearableListenerService implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * True from onCreate until the first onConnected when the client was not yet connected at
     * creation.
     */
    private boolean connectPending;
    private GoogleApiClient apiClient;
    private com.google.android.gms.wearable.MessageApi.MessageListener messageListener;
    private NodeApi.NodeListener nodeListener;
    /**
     * Package-visible. It is written to the temp file in list order and is never assigned in this
     * class.
     */
    List<byte[]> audioChunks;

    public WearMessageListenerService() {
        connectPending = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReportManagerAPI.log(
                ReportManagerAPI.LogLevel.LL_DEBUG,
                "WearMessageListenerService",
                "onCreate"
        );

        apiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        apiClient.connect();

        // connect() returns before the connection is up, so this branch is usually false and
        // registration waits for onConnected.
        if (apiClient.isConnected()) {
            registerListeners();
        } else {
            connectPending = true;
        }
    }

    private void registerListeners() {
        ReportManagerAPI.log(
                ReportManagerAPI.LogLevel.LL_DEBUG,
                "WearMessageListenerService",
                "addListener"
        );
        messageListener = createMessageListener();
        nodeListener = createNodeListener();
        // Both listeners are kept in fields so onDestroy can remove exactly these instances.
        Wearable.MessageApi.addListener(apiClient, messageListener);
        Wearable.NodeApi.addListener(apiClient, nodeListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed. The intent is not read.
        return START_STICKY;
    }

    /**
     * Data item changes are ignored. Only messages and node events reach this service, through its
     * listeners.
     */
    @Override
    public void onDataChanged(com.google.android.gms.wearable.DataEventBuffer event) {}

    private com.google.android.gms.wearable.MessageApi.MessageListener createMessageListener() {
        return new WearMessageListener(this);
    }

    private NodeApi.NodeListener createNodeListener() {
        return new WearNodeListener(this);
    }

    /**
     * Saves the received audio chunks to a file and converts it to ogg
     */
    final void saveAndConvertAudio(String uriString, String fileName) {
        // save file to be processed
        final File wear_audio = new File(StorageManager.getInstance().getTempPath() + File.separator + fileName);
        // Every ".wav" in the name is replaced, e.g. note.wav becomes note.ogg in the received
        // files folder.
        final File wear_audio_converted = new File(StorageManager.getInstance().getRootPath() + File.separator + fileName.replace(
                ".wav",
                ".ogg"
        ));
        try {
            // Canonical paths resolve ".." and links. A name such as ../x.wav, whose canonical
            // path lies outside the temp folder, is rejected before any file is written.
            if (!isInsideFolder(new File(StorageManager.getInstance().getTempPath() + File.separator), wear_audio)
                    || !isInsideFolder(new File(StorageManager.getInstance().getRootPath() + File.separator), wear_audio_converted)) {
                ReportManagerAPI.log(
                        ReportManagerAPI.LogLevel.LL_ERROR,
                        "WearMessageListenerService",
                        "Invalid file name from Wear Device"
                );
                return;
            }
            // The stream is closed in finally even if a write fails. Any IOException, including
            // one from getCanonicalPath, logs and returns without starting the conversion.
            FileOutputStream fos = new FileOutputStream(wear_audio.getPath());
            try {
                for (byte[] chunk : audioChunks) {
                    fos.write(chunk);
                }
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            ReportManagerAPI.log(
                    ReportManagerAPI.LogLevel.LL_ERROR,
                    "WearMessageListenerService",
                    "Exception storing file from Wear Device"
            );
            return;
        }

        FileStorePath path = new FileStorePath(wear_audio.getAbsolutePath(), FileStorePath.View.ORIGINAL);
        FileStorePath converted_path = new FileStorePath(wear_audio_converted.getAbsolutePath(), FileStorePath.View.ORIGINAL);
        ReportManagerAPI.debug("WearMessageListenerService", "start audio conversion");
        // The callback receives the URI string, and on success deletes this wav file and opens the
        // chat.
        MediaAPI.convertAudioFile(
                new WavConversionCallback(this, uriString),
                path,
                converted_path,
                MediaDefinitions.AudioFormat.AUDIOFORMAT_OGG
        );
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        // Appending the separator stops a sibling folder with the same prefix from passing. For
        // example, folder /a/tmp would otherwise accept /a/tmpx/f.wav.
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are still null when onConnected never registered them, and removal is
        // skipped in that case.
        if (messageListener != null) {
            Wearable.MessageApi.removeListener(apiClient, messageListener);
            messageListener = null;
        }
        if (nodeListener != null) {
            Wearable.NodeApi.removeListener(apiClient, nodeListener);
            nodeListener = null;
        }
        apiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Registration happens once. A later onConnected, after the flag is cleared, does nothing.
        if (connectPending) {
            connectPending = false;
            registerListeners();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {}

    /**
     * Neither connection callback acts, so a failed connection leaves both listeners unregistered.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {}
}
