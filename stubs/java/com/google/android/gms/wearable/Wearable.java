package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/*
 * Stand-in for Google Play services' Wearable (play-services-wearable). The services' host app
 * isn't on these machines and no watch is paired: the node API reports no watch connected, a sent
 * message fails with "target node not connected", and node listeners are kept but never called;
 * watchSends plays a watch whose message the services hand to the message listeners.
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

    private static final Set<MessageApi.MessageListener> messageListeners = new CopyOnWriteArraySet<>();

    public static final MessageApi MessageApi = new MessageApi() {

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
            messageListeners.add(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
            messageListeners.remove(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    private Wearable() {
    }

    /**
     * A watch sends the phone the message PATH with the bytes of FILE (what it recorded) as its
     * data; the services hand it to every message listener on the main thread.
     */
    public static void watchSends(final String path, String file) throws IOException {
        final byte[] data = Files.readAllBytes(Paths.get(file));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (MessageApi.MessageListener listener : messageListeners) {
                listener.onMessageReceived(new MessageEvent() {
                    @Override
                    public String getPath() {
                        return path;
                    }

                    @Override
                    public byte[] getData() {
                        return data;
                    }
                });
            }
        });
    }
}
