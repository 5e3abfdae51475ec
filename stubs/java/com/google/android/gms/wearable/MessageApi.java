package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/*
 * Stand-in for Google Play services' wearable MessageApi (play-services-wearable). The services'
 * host app isn't on these machines: no watch is connected, so Wearable.MessageApi fails every send
 * with "target node not connected".
 */
public interface MessageApi {

    PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);

    PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener);

    PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener);

    interface SendMessageResult extends Result {
    }

    interface MessageListener {

        void onMessageReceived(MessageEvent messageEvent);
    }
}
