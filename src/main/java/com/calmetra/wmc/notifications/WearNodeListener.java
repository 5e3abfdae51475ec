/*
 * Logs the id of each wearable node that connects to or disconnects from the service's client. The
 * service reference is kept, but neither callback uses it.
 */
package com.calmetra.wmc.notifications;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.dortatra.wcl.ReportManagerAPI;

class WearNodeListener implements NodeApi.NodeListener {

    final WearMessageListenerService service;

    /**
     * Created by the service's createNodeListener and registered in registerListeners once the
     * client is connected.
     */
    WearNodeListener(WearMessageListenerService service) {
        this.service = service;
    }

    @Override
    public void onPeerConnected(Node peer) {
        ReportManagerAPI.log(
                ReportManagerAPI.LogLevel.LL_DEBUG,
                "WearMessageListenerService",
                "Node connected = " + peer.getId()
        );
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        ReportManagerAPI.log(
                ReportManagerAPI.LogLevel.LL_DEBUG,
                "WearMessageListenerService",
                "Node disconnected = " + peer.getId()
        );
    }
}
