/*
 * Tracks call composer data per remote peer and drives its outgoing and incoming flows. Outgoing
 * data waits in pendingDataByPeer after sendCallComposer; when onSessionUpdate reports that peer's
 * session CONNECTED it moves into dataByPeer and is sent, and FAILED, CLOSED or CANCELED clears
 * both maps for the peer. Incoming data from peers that are not blocked is stored in dataByPeer
 * and pushed to the new-data listeners, and transferred deliveries go to the delivery listeners. A
 * separate photo upload path creates a CallComposerState and lets UploadProgressCallback and
 * UploadStateCallback read composerSession and uploadActionCallback from this object.
 */
package com.calmetra.wmc.calls;

import android.text.TextUtils;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerAPI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;
import com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI;
import com.dortatra.wcl.api.msrpextension.MSRPExtensionDefinitions;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.calls.composer.CallComposerState;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.CallComposerInfo;
import obfuscated.CallComposerListener;
import obfuscated.CallEventObserver;
import obfuscated.PhotoUploadCallback;

/**
 * Acts as the session, incoming data and delivery handler for the composer API and as the upload
 * handler for the file transfer API, so one instance serves every peer.
 */
public class CallComposerManager implements CallComposerAPI.DeliveryUpdateCallback,
        CallComposerAPI.IncomingDataCallback, CallComposerAPI.SessionUpdateCallback,
        GenericFileTransferAPI.UploadFileCallback {

    /**
     * Keeps the call composer data of each peer
     **/
    private ConcurrentHashMap<URI, CallComposerInfo> dataByPeer = new ConcurrentHashMap<>();

    /**
     * Keeps a list of call composer data pending to be sent for each party
     **/
    private ConcurrentHashMap<URI, CallComposerInfo> pendingDataByPeer = new ConcurrentHashMap<>();

    /**
     * Listeners notified of new incoming call composer data
     */
    private List<CallComposerListener> newDataListeners = new CopyOnWriteArrayList<>();

    /**
     * Listeners notified when call composer data is delivered
     */
    private List<CallEventObserver> deliveryListeners = new CopyOnWriteArrayList<>();

    /**
     * Upload progress callback. Retrieves the state of the upload progress.
     */
    private GenericFileTransferAPI.ProgressCallback progressCallback;

    /**
     * State changed callback. Retrieves the state of the upload state changed.
     */
    private GenericFileTransferAPI.StateChangedCallback stateChangedCallback;

    /**
     * State of the latest accepted uploadFile request; it stays null until a non-empty path is
     * uploaded and is replaced by each later upload, so the upload callbacks always see the newest
     * one.
     */
    CallComposerState composerSession;

    /**
     * Held weakly so a pending upload does not keep the requester alive; each reader must handle
     * get() returning null once the requester is collected.
     */
    WeakReference<PhotoUploadCallback> uploadActionCallback;

    /**
     * Subscription happens in the constructor, so when the feature flag is on the instance
     * receives composer events as soon as it exists.
     */
    public CallComposerManager() {
        subscribeEvents();
    }

    public void subscribeEvents() {
        // With the flag off no composer events arrive, so the maps only fill through
        // sendCallComposer.
        if (CapabilityFlags.isCallComposerEnabled()) {
            ReportManagerAPI.debug("CallsComposerManager", "init call composer");
            CallComposerAPI.subscribeSessionUpdateEvent(this);
            CallComposerAPI.subscribeIncomingDataEvent(this);
            CallComposerAPI.subscribeDeliveryUpdateEvent(this);
        }
    }

    /**
     * Unsubscribes unconditionally, including when subscribeEvents skipped registration because
     * the flag was off.
     */
    public void unsubscribeEvents() {
        CallComposerAPI.unsubscribeSessionUpdateEvent(this);
        CallComposerAPI.unsubscribeIncomingDataEvent(this);
        CallComposerAPI.unsubscribeDeliveryUpdateEvent(this);
    }

    public void addNewDataListener(CallComposerListener newDataCallback) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CallsComposerManager",
                "subscribeNewDataEvents | cb=" + newDataCallback.getClass());
        // Duplicates are ignored, so a listener registered twice is still notified once per event.
        if (newDataCallback != null && !newDataListeners.contains(newDataCallback)) {
            newDataListeners.add(newDataCallback);
        }
    }

    public void addDeliveryListener(CallEventObserver deliveryCallback) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CallsComposerManager",
                "subscribeDeliveryEvents | cb=" + deliveryCallback.getClass());
        if (deliveryCallback != null && !deliveryListeners.contains(deliveryCallback)) {
            deliveryListeners.add(deliveryCallback);
        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    public void removeNewDataListener(CallComposerListener newDataCallback) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CallsComposerManager",
                "unsubscribeNewDataEvents | cb=" + newDataCallback.getClass());
        if (newDataCallback != null && newDataListeners.contains(newDataCallback)) {
            newDataListeners.remove(newDataCallback);
        }
    }

    public void removeDeliveryListener(CallEventObserver deliveryCallback) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CallsComposerManager",
                "unsubscribeDeliveryEvents | cb=" + deliveryCallback.getClass());
        if (deliveryCallback != null && deliveryListeners.contains(deliveryCallback)) {
            deliveryListeners.remove(deliveryCallback);
        }
    }

    /**
     * Drops the handlers of the current upload; uploadFile also does this before creating new
     * ones.
     */
    public void unsubscribeUploadEvents() {
        GenericFileTransferAPI.unsubscribeProgressFilteredEvent(progressCallback);
        GenericFileTransferAPI.unsubscribeStateChangedEventById(stateChangedCallback);
    }

    /**
     * Looks at stored data first and falls back to pending outgoing data, so a peer whose session
     * is still connecting also counts; a null uri gives false.
     */
    public boolean hasCallComposerData(URI remoteUri) {
        boolean result = remoteUri != null && !dataByPeer.isEmpty() && dataByPeer.get(remoteUri) != null;
        ReportManagerAPI.debug("CallsComposerManager", "hasCallComposerData. uri=" + remoteUri + "; result=" + result);
        if (!result) {
            ReportManagerAPI.debug("CallsComposerManager", "no call composer data found, check for pending call composer");
            result = remoteUri != null && !pendingDataByPeer.isEmpty() && pendingDataByPeer.get(remoteUri) != null;
            ReportManagerAPI.debug("CallsComposerManager", "hasPendingCallComposerData. uri=" + remoteUri + "; result=" + result);
        }
        return result;
    }

    /**
     * Returns the call composer data for the specified remote uri, falling back to the pending
     * data
     */
    public CallComposerInfo getCallComposerData(URI remoteUri) {
        // The null check keeps a null uri away from ConcurrentHashMap, which rejects null keys;
        // the isEmpty check only skips the lookup.
        CallComposerInfo data = remoteUri != null && !dataByPeer.isEmpty() ? dataByPeer.get(remoteUri) : null;
        ReportManagerAPI.debug("CallsComposerManager", "getCallComposerData. uri=" + remoteUri + "; data=" + data);
        if (data == null) {
            ReportManagerAPI.debug("CallsComposerManager", "no call composer data found, check for pending call composer");
            data = remoteUri != null && !pendingDataByPeer.isEmpty() ? pendingDataByPeer.get(remoteUri) : null;
            ReportManagerAPI.debug("CallsComposerManager", "getPendingCallComposerData. uri=" + remoteUri + "; data=" + data);
        }
        return data;
    }

    public CallComposerState getComposerSession() {
        return composerSession;
    }

    /**
     * Sends an urgent call composer immediately. It will generate a new call composer data
     * containing the important flag and a random composer id
     */
    public void sendUrgentCallComposer(URI destination, final Capabilities capabilities) {
        // Without composer capability nothing is stored or sent.
        if (!capabilities.isCallComposerEnabled()) {
            ReportManagerAPI.debug("CallsComposerManager", "No call composer capabilities found");
        } else {
            CallComposerData callComposerData = new CallComposerData();
            // A fresh Random seeded from nanoTime gives an id from 0 to 999999999, sent as its
            // decimal string, so 42 becomes "42".
            int id = new Random(System.nanoTime()).nextInt(1000000000);
            callComposerData.setComposerId(id + "");
            callComposerData.setImportance(CallComposerData.CallImportance.IMPORTANT);
            callComposerData.setPeer(destination);
            ReportManagerAPI.debug("CallsComposerManager", "send urgent call composer");
            sendCallComposer(new CallComposerInfo(callComposerData), destination);
        }
    }

    /**
     * Stores the call composer as pending for the peer and starts the call composer session
     */
    public void sendCallComposer(CallComposerInfo callComposerInfo, URI peer) {
        ReportManagerAPI.debug("CallsComposerManager", "start send call composer: " + callComposerInfo + " to: " + peer);
        ReportManagerAPI.debug("CallsComposerManager", "put data in pending list for peer: " + peer);
        // Marks the data as starting a rich call before it is parked as pending.
        callComposerInfo.getComposerData().setRichCallStarted(true);
        // A second send to the same peer before its session connects overwrites the earlier
        // pending data.
        pendingDataByPeer.put(peer, callComposerInfo);
        ReportManagerAPI.debug("CallsComposerManager", "start call composer session to: " + peer);
        // The data is not sent here; onSessionUpdate sends it once this peer's session reports
        // CONNECTED.
        CallComposerAPI.startSession(peer);
    }

    /**
     * Returns false only for a null or empty path; otherwise it starts the upload and returns true
     * before it finishes, reporting through the caller's PhotoUploadCallback.
     */
    public boolean uploadFile(String filePath, URI destination, PhotoUploadCallback actionCallback) {

        ReportManagerAPI.debug("CallsComposerManager", "request file upload: " + filePath);
        // Stored before the path check, so even a rejected request replaces the previous
        // requester.
        uploadActionCallback = new WeakReference<>(actionCallback);
        // Drop the previous upload callbacks before creating new ones
        GenericFileTransferAPI.unsubscribeProgressFilteredEvent(progressCallback);
        GenericFileTransferAPI.unsubscribeStateChangedEventById(stateChangedCallback);

        // The new handlers are not subscribed yet; onUploadFileCreated subscribes them once the
        // transfer id is known.
        stateChangedCallback = createStateChangedCallback();
        progressCallback = createProgressCallback();

        if (TextUtils.isEmpty(filePath)) {
            ReportManagerAPI.error("CallsComposerManager", "error uploading invalid file");
            return false;
        } else {
            FileStorePath fileStorePath = new FileStorePath(filePath,
                    FileStorePath.View.ORIGINAL);
            // Each upload replaces the previous session object, and the callbacks write progress
            // and state into whichever one is current.
            composerSession = new CallComposerState();
            composerSession.setAddress(filePath);
            composerSession.setActive(true);
            if (uploadActionCallback != null) {
                PhotoUploadCallback callback = uploadActionCallback.get();
                if (callback != null) {
                    // The requester hears about the request before any transfer exists; the second
                    // argument is null at this stage.
                    callback.onPhotoUploadRequested(filePath, null);
                } else {
                    ReportManagerAPI.warn("CallsComposerManager", "null call composer upload action callback");
                }
            } else {
                ReportManagerAPI.error("CallsComposerManager", "error, null weak call composer upload action callback");
            }
            // This object is passed as the upload handler, so it receives onUploadFileCreated for
            // the new transfer.
            GenericFileTransferAPI.uploadFile(this, destination, fileStorePath, null, null);
            return true;
        }
    }

    /**
     * Closes the session for the specified remote uri
     */
    public void closeCallComposerSession(URI remote) {
        // Stops the session only when data for the peer was still pending; data already stored is
        // just forgotten without stopping a session.
        ReportManagerAPI.debug("CallsComposerManager", "request close call composer session to: " + remote);
        // remove from pending if exist
        if (pendingDataByPeer.containsKey(remote)) {
            pendingDataByPeer.remove(remote);
            CallComposerAPI.stopSession(remote);
        }
        // remove data from list
        dataByPeer.remove(remote);
    }

    private GenericFileTransferAPI.StateChangedCallback createStateChangedCallback() {
        return new UploadStateCallback(this);
    }

    private GenericFileTransferAPI.ProgressCallback createProgressCallback() {
        return new UploadProgressCallback(this);
    }

    /**
     * Incoming data needs both the data and its peer; otherwise it is logged as an error and
     * dropped.
     */
    @Override
    public void onIncomingData(CallComposerData data, FileTransferInfo file) {
        URI uri = data != null ? data.getPeer() : null;
        if (data != null && uri != null) {
            // Data from a blocked peer is neither stored nor passed to listeners.
            if (BlackListManager.getInstance().isBlocked(uri)) {
                ReportManagerAPI.debug("CallsComposerManager", "CallComposer | peer=" + uri + " is blocked");

            } else {
                ReportManagerAPI.debug("CallsComposerManager", "on incoming call composer data for peer: " + uri);

                CallComposerInfo callComposerInfo = new CallComposerInfo(data, file);
                // Newer data from the same peer replaces the stored entry.
                dataByPeer.put(data.getPeer(), callComposerInfo);
                ReportManagerAPI.debug("CallsComposerManager", "stored call composer data: " + dataByPeer.size());

                // The copy-on-write list lets listeners be added or removed while this loop runs
                // without disturbing it.
                for (CallComposerListener callback : newDataListeners) {
                    ReportManagerAPI.debug("CallsComposerManager", "send new incoming call composer data to: " + callback);
                    callback.onNewCallComposer(data.getPeer(), data);
                }
            }

        } else {
            ReportManagerAPI.error("CallsComposerManager", "CallComposer | data=" + data + " | peer=" + uri);
        }
    }

    @Override
    public void onSessionUpdate(URI uri, MSRPExtensionDefinitions.MSRPSessionState state) {
        ReportManagerAPI.debug("CallsComposerManager", "on call composer session update, peer: " + uri + " state: " + state);
        // States other than CONNECTED, FAILED, CLOSED and CANCELED are ignored.
        switch (state) {
            case CONNECTED: {
                CallComposerInfo callComposerInfo = pendingDataByPeer.get(uri);
                if (callComposerInfo != null) {
                    // Stored under the peer from the composer data, while the pending entry is
                    // removed under the session uri; storing before removing means one of the two
                    // maps always holds the data, so hasCallComposerData stays true throughout.
                    dataByPeer.put(callComposerInfo.getComposerData().getPeer(), callComposerInfo);
                    ReportManagerAPI.debug("CallsComposerManager", "stored call composer data: " + dataByPeer.size());
                    CallComposerAPI.sendData(callComposerInfo.getComposerData());
                    pendingDataByPeer.remove(uri);
                } else {
                    ReportManagerAPI.debug("CallsComposerManager", "no pending data found");
                }
            }
                break;
            case FAILED:
            case CLOSED:
            case CANCELED: {
                // A session ending for any of these reasons discards both stored and pending data
                // for the peer.
                dataByPeer.remove(uri);
                pendingDataByPeer.remove(uri);
            }
                break;
        }
    }

    @Override
    public void onDeliveryUpdate(CallComposerData callComposerData, FileTransferInfo fileTransferInfo) {
        ReportManagerAPI.debug("CallsComposerManager",
                "on data delivery update for peer: " + callComposerData.getPeer() + ", state: " + callComposerData.getState());
        // Only STATE_TRANSFERRED reaches the delivery listeners; every other state is only logged.
        switch (callComposerData.getState()) {
            case STATE_TRANSFERRED:
                for (CallEventObserver callback : deliveryListeners) {
                    ReportManagerAPI.debug("CallsComposerManager", "send new incoming call composer data to: " + callback);
                    callback.onDeliveryUpdate(callComposerData.getPeer(), callComposerData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called once the upload has a transfer id; the handlers built in uploadFile are subscribed
     * for that id only.
     */
    @Override
    public void onUploadFileCreated(int transferId) {
        ReportManagerAPI.debug("CallsComposerManager", "on call composer file created, id: " + transferId);
        GenericFileTransferAPI.subscribeProgressFilteredEvent(progressCallback, transferId);
        GenericFileTransferAPI.subscribeStateChangedEventById(stateChangedCallback, transferId);

        if (uploadActionCallback != null) {
            PhotoUploadCallback callback = uploadActionCallback.get();
            if (callback != null) {
                // Passes the path saved in composerSession, or null when no session exists.
                callback.onPhotoUploadStarted(composerSession != null ? composerSession.getAddress()
                        : null, null);
            } else {
                ReportManagerAPI.warn("CallsComposerManager", "null call composer upload action callback");
            }
        } else {
            ReportManagerAPI.error("CallsComposerManager", "error, null weak call composer upload action " + "callback");
        }
    }
}
