/*
 * Turns notification-action broadcasts into calls on the file transfer, call and conference
 * managers, and turns watch reply or record requests into chat screens or an audio sync. onReceive
 * dispatches on the action string, and most branches read one extra and make one manager call. The
 * start-record branch builds a GoogleApiClient and starts WearMessageListenerService. It then
 * starts the sync on a new thread, either at once or, through connectPending, from onConnected
 * once the client connects. getConnectedNodeIds queries through that same client.
 */
package com.calmetra.wmc.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.chats.GroupChatInfoCache;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.Collection;
import java.util.HashSet;

/**
 * Receives the intents used by notification actions.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Package-visible text of the URI from the latest start-record broadcast. It is set to empty
     * when that broadcast carries no phone-number extra.
     */
    String username;
    /**
     * Built anew by each start-record broadcast, replacing any earlier client. This is the client
     * getConnectedNodeIds queries and whose callbacks arrive at this receiver.
     */
    GoogleApiClient apiClient;
    /**
     * Set when a start-record broadcast finds the client not yet connected, so onConnected starts
     * the sync once and clears it.
     */
    private boolean connectPending;

    public NotificationBroadcastReceiver() {
        connectPending = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or empty action does nothing beyond the log below, because the whole dispatch
        // sits inside the isEmpty check.
        String action = intent.getAction();

        ReportManagerAPI.log(
                ReportManagerAPI.LogLevel.LL_DEBUG,
                "NotificationBroadcastReceiver",
                "NotificationBroadcastReceiver received: " + action);

        if (!TextUtils.isEmpty(action)) {
            // Read for every action, though only the two file transfer branches use it. It is -1
            // when the extra is absent.
            int uniqueID = intent.getIntExtra("notification_ft_id", -1);
            if (action.equals("notification_ft_accept")) {
                // Accept file transfer
                ReportManagerAPI.log(
                        ReportManagerAPI.LogLevel.LL_DEBUG,
                        "NotificationBroadcastReceiver",
                        "NotificationBroadcastReceiver acceptFileTransfer: " + uniqueID
                );
                // The path the accepted file is stored under, wrapped below as a FileStorePath
                // with the ORIGINAL view.
                String fileName = intent
                        .getStringExtra("notification_ft_file_path");
                FileTransferAPI.acceptFileTransfer(
                        uniqueID,
                        new FileStorePath(fileName, FileStorePath.View.ORIGINAL)
                );
            } else if (action.equals("notification_ft_reject")) {
                // Reject file transfer
                ReportManagerAPI.log(
                        ReportManagerAPI.LogLevel.LL_DEBUG,
                        "NotificationBroadcastReceiver",
                        "NotificationBroadcastReceiver rejectFileTransfer: " + uniqueID
                );
                FileTransferAPI.rejectFileTransfer(uniqueID);
                // Rejecting also removes the notification. Its id comes from a separate extra
                // rather than the transfer id, and -1 is passed when that extra is missing.
                StatusNotificationManager.cancelNotification(intent.getIntExtra("notification_ft_notification_id", -1),
                        BaseNotification.NotificationType.NOTIFICATION_IM);
            } else if (action.equals("notification_voip_end_call")) {
                // End call
                URI uri = (URI) intent
                        .getSerializableExtra("notification_voip_call_uri");
                // When the URI extra is absent the branch only logs. The answer, reject and both
                // conference branches use the same null check.
                if (uri != null) {
                    ReportManagerAPI.log(
                            ReportManagerAPI.LogLevel.LL_DEBUG,
                            "NotificationBroadcastReceiver",
                            "NotificationBroadcastReceiver ending call: " + uri
                    );
                    CallsManager.getInstance().terminateCall(uri);
                } else {
                    ReportManagerAPI.log(
                            ReportManagerAPI.LogLevel.LL_DEBUG,
                            "NotificationBroadcastReceiver",
                            "NotificationBroadcastReceiver call URI is null"
                    );
                }
            } else if (action.equals("notification_voip_answer_call")) {
                // Answer call
                URI uri = (URI) intent
                        .getSerializableExtra("notification_voip_call_uri");
                if (uri != null) {
                    ReportManagerAPI.log(
                            ReportManagerAPI.LogLevel.LL_DEBUG,
                            "NotificationBroadcastReceiver",
                            "NotificationBroadcastReceiver rejecting call: " + uri
                    );
                    CallsManager.getInstance().answerCall(uri);
                } else {
                    ReportManagerAPI.log(
                            ReportManagerAPI.LogLevel.LL_DEBUG,
                            "NotificationBroadcastReceiver",
                            "NotificationBroadcastReceiver call URI is null"
                    );
                }
            } else if (action.equals("notification_voip_reject_call")) {
                // Reject call
                URI uri = (URI) intent
                        .getSerializableExtra("notification_voip_call_uri");
                if (uri != null) {
                    ReportManagerAPI.log(
                            ReportManagerAPI.LogLevel.LL_DEBUG,
                            "NotificationBroadcastReceiver",
                            "NotificationBroadcastReceiver rejecting call: " + uri
                    );
                    CallsManager.getInstance().rejectCall(uri);
                } else {
                    ReportManagerAPI.log(
                            ReportManagerAPI.LogLevel.LL_DEBUG,
                            "NotificationBroadcastReceiver",
                            "NotificationBroadcastReceiver call URI is null"
                    );
                }
            } else if (action.equals("notification_voip_end_conference")) {
                // End conference
                URI uri = (URI) intent
                        .getSerializableExtra("notification_voip_conference_uri");
                if (uri != null) {
                    ReportManagerAPI.log(
                            ReportManagerAPI.LogLevel.LL_DEBUG,
                            "NotificationBroadcastReceiver",
                            "NotificationBroadcastReceiver ending conference: " + uri
                    );
                    // Conference actions read their URI from the conference extra, not from the
                    // call extra used by the three call branches.
                    ConferenceCallsManagerProvider.getInstance().terminateConference(uri);
                } else {
                    ReportManagerAPI.log(
                            ReportManagerAPI.LogLevel.LL_DEBUG,
                            "NotificationBroadcastReceiver",
                            "NotificationBroadcastReceiver conference URI is null"
                    );
                }
            } else if (action.equals("notification_voip_reject_conference")) {
                // Reject conference
                URI uri = (URI) intent
                        .getSerializableExtra("notification_voip_conference_uri");
                if (uri != null) {
                    ReportManagerAPI.log(
                            ReportManagerAPI.LogLevel.LL_DEBUG,
                            "NotificationBroadcastReceiver",
                            "NotificationBroadcastReceiver rejecting conference: " + uri
                    );
                    ConferenceCallsManagerProvider.getInstance().rejectIncomingConference(uri);
                } else {
                    ReportManagerAPI.log(
                            ReportManagerAPI.LogLevel.LL_DEBUG,
                            "NotificationBroadcastReceiver",
                            "NotificationBroadcastReceiver conference URI is null"
                    );
                }
            } else if (intent.getAction().equals("com.singtel.wavee.releaseintent.action.ACTION_WEAR_TEXT")) {
                ReportManagerAPI.log(
                        ReportManagerAPI.LogLevel.LL_DEBUG,
                        "NotificationBroadcastReceiver",
                        "Received ACTION_WEAR_TEXT"
                );

                CharSequence message = null;
                // Returns null when the intent carries no remote-input results, which leaves
                // message null so nothing is opened.
                Bundle voiceInput = RemoteInput.getResultsFromIntent(intent);
                if (voiceInput != null) {
                    message = voiceInput.getCharSequence(
                            "com.singtel.wavee.release.wearable.notifications.REPLY");
                }
                // Both the URI extra and a reply text are required. If either is missing, the
                // broadcast is dropped after the earlier log.
                if (intent
                        .hasExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER")
                        && message != null) {
                    URI uri = (URI) intent
                            .getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER");
                    // A group URI needs the group chat info first, so the reply text and context
                    // go to GroupChatReplyCallback and the work continues there once
                    // GroupChatInfoCache answers.
                    if (GroupChatUtils.isGroupChatURI(uri)) {
                        // for group chat, request the group chat info first
                        GroupChatInfoCache.getInstance().requestGroupChatInfo(
                                new GroupChatReplyCallback(this, message,
                                        context),
                                uri
                        );
                    } else {
                        // start single chat activity with the message
                        Intent singleChatIntent = IntentCreator.ConversationIntents
                                .createChatWithMessageIntent(
                                        context,
                                        uri,
                                        message.toString(),
                                        true
                                );
                        // The broadcast context is not an activity, so startActivity needs the
                        // new-task flag.
                        singleChatIntent
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(singleChatIntent);
                    }
                }
            } else if (intent.getAction().equals("com.singtel.wavee.releaseintent.action.ACTION_WEAR_START_RECORD")) {
                ReportManagerAPI.log(
                        ReportManagerAPI.LogLevel.LL_DEBUG,
                        "NotificationBroadcastReceiver",
                        "Received ACTION_WEAR_START_RECORD"
                );
                // Reset on every start-record broadcast so that a missing extra does not leave the
                // previous request's URI in place.
                username = "";
                if (intent
                        .hasExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER")) {
                    username = ((URI) intent
                            .getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER")).toString();
                }
                ReportManagerAPI.log(
                        ReportManagerAPI.LogLevel.LL_DEBUG,
                        "NotificationBroadcastReceiver",
                        "ACTION_WEAR_START_RECORD username = " + username
                );

                // Registers this receiver as both the connection listener and the failure
                // listener, so onConnected or onConnectionFailed below follows connect().
                apiClient = new GoogleApiClient.Builder(context)
                        .addApi(Wearable.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                apiClient.connect();

                // Starts the service that registers the message and node listeners for the watch.
                context.startService(new Intent(
                        context,
                        WearMessageListenerService.class
                ));

                // If apiClient.isConnected() already holds, the sync starts now; otherwise connectPending
                // defers it to onConnected.
                if (apiClient.isConnected()) {
                    startWearSync();
                } else {
                    connectPending = true;
                }
            }
        }
    }

    /**
     * Starts the wear audio request task on a new thread
     */
    private void startWearSync() {
        // Runs on its own thread rather than the broadcast thread, so blocking calls such as the
        // await in getConnectedNodeIds can be made from it.
        Runnable runnable = new WearAudioRequestTask(this);
        new Thread(runnable).start();
    }

    /**
     * Returns the ids of wearable nodes currently connected through apiClient, with no duplicates.
     * It returns an empty set when the result or its node list is null.
     */
    final Collection<String> getConnectedNodeIds() {
        Collection<String> results = new HashSet<>();

        // await blocks the calling thread until the node query completes, so this method must not
        // be called on the main thread.
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(apiClient).await();
        if (nodes != null && nodes.getNodes() != null) {
            for (Node node : nodes.getNodes()) {
                results.add(node.getId());
            }
        }

        return results;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        ReportManagerAPI.log(
                ReportManagerAPI.LogLevel.LL_DEBUG,
                "NotificationBroadcastReceiver",
                "onConnected"
        );
        // Clearing the flag first means a later reconnect of the same client does not start a
        // second sync.
        if (connectPending) {
            connectPending = false;
            startWearSync();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only logs. A suspension neither clears connectPending nor starts the sync.
        ReportManagerAPI.log(
                ReportManagerAPI.LogLevel.LL_DEBUG,
                "NotificationBroadcastReceiver",
                "onConnectionSuspended " + cause
        );
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logs, so a sync pending on this client never starts.
        ReportManagerAPI.log(
                ReportManagerAPI.LogLevel.LL_DEBUG,
                "NotificationBroadcastReceiver",
                "onConnectionFailed"
        );
    }

}
