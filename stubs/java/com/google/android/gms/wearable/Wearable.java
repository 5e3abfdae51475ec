package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/*
 * Stand-in for Google Play services' Wearable (play-services-wearable). The services' host app
 * isn't on these machines and no watch is paired: the node API reports no watch connected, a sent
 * message fails with "target node not connected", and listeners are kept but never called.
 */
public final class Wearable {

    /** WearableStatusCodes.TARGET_NODE_NOT_CONNECTED of the real API. */
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;

    public static final Api API = new Api("Wearable.API");

    public static final NodeApi NodeApi = new NodeApi() {

        private final Set<NodeListener> listeners = new CopyOnWriteArraySet<>();

        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            return PendingResults.<GetConnectedNodesResult>immediatePendingResult(new GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return Collections.emptyList();
                }

                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, NodeListener listener) {
            listeners.add(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient client, NodeListener listener) {
            listeners.remove(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    public static final MessageApi MessageApi = new MessageApi() {

        private final Set<MessageListener> listeners = new CopyOnWriteArraySet<>();

        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path,
                byte[] data) {
            final Status status = new Status(TARGET_NODE_NOT_CONNECTED);
            return PendingResults.<SendMessageResult>immediatePendingResult(new SendMessageResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
            listeners.add(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
            listeners.remove(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    private Wearable() {
    }
}
