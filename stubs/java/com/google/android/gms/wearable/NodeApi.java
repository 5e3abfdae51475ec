package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

/*
 * Stand-in for Google Play services' wearable NodeApi (play-services-wearable). The services' host
 * app isn't on these machines: Wearable.NodeApi reports no watch connected.
 */
public interface NodeApi {

    PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client);

    PendingResult<Status> addListener(GoogleApiClient client, NodeListener listener);

    PendingResult<Status> removeListener(GoogleApiClient client, NodeListener listener);

    interface GetConnectedNodesResult extends Result {

        List<Node> getNodes();
    }

    interface NodeListener {

        void onPeerConnected(Node peer);

        void onPeerDisconnected(Node peer);
    }
}
