/*
 * Asks each connected wearable node to start its audio recorder by sending it an
 * "ACTION.START.AUDIO.RECORDER" message whose payload is the receiver's username, logging the
 * outcome for each node.
 */
package com.calmetra.wmc.notifications;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;
import com.dortatra.wcl.ReportManagerAPI;

class WearAudioRequestTask implements Runnable {
    private final NotificationBroadcastReceiver receiver;

    WearAudioRequestTask(NotificationBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "NotificationBroadcastReceiver",
                "Request Wear Audio Recorder");

        for (String nodeID : receiver.getConnectedNodeIds()) {
            // await() blocks this thread until each send completes, so nodes are contacted one at
            // a time and this should not run on the main thread.
            MessageApi.SendMessageResult sendMessageResult = Wearable.MessageApi.sendMessage(receiver.apiClient, nodeID, "ACTION.START.AUDIO.RECORDER", receiver.username.getBytes()).await();

            // A failure on one node is only logged; the loop goes on with the remaining nodes.
            if (!sendMessageResult.getStatus().isSuccess()) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "NotificationBroadcastReceiver",
                        "ERROR: failed to send Message: " + sendMessageResult.getStatus());
            } else {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "NotificationBroadcastReceiver",
                        "Audio recorder request sent to Wear Device");
            }
        }
    }
}
