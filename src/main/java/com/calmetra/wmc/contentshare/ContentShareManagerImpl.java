package com.calmetra.wmc.contentshare;

import android.graphics.Bitmap;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ImageShareAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.VideoShare;
import com.dortatra.wcl.VideoShareAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.contentshare.ContentShareManager.Callback;
import com.calmetra.wmc.contentshare.ContentShareManager.Listener;
import com.calmetra.wmc.contentshare.ContentShareManager.ProgressListener;
import com.calmetra.wmc.contentshare.ContentShareManager.Range;
import com.calmetra.wmc.contentshare.ContentShareManager.ResultCallback;
import com.calmetra.wmc.filetransfer.FileTransferManager;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.CallInfo;
import obfuscated.CallUtils;
import obfuscated.ShareAction;
import obfuscated.ImageShareItem;
import obfuscated.VideoShareItem;

/**
 * Utility to keep track in real time of the available content shares.
 */
public class ContentShareManagerImpl implements ImageShareAPI.EventImageShareStateChangedCallback, ImageShareAPI.EventImageShareProgressCallback,
        VideoShareAPI.EventVideoShareStateChangedCallback, CallAPI.CallStateEventCallback, CallAPI.ModifyCallTypeStateEventCallback,
        ContentShareStore {

    private static final String TAG = "ContentShareManager";

    /**
     * Exposes the current known content shares
     */
    private ContentShareList contentShares = new ContentShareList();

    /**
     * Save the progress of content shares informed via progress callbacks
     */
    private Map<ImageShareItem, Range> imageShareProgressByShare = new ConcurrentHashMap<ImageShareItem, Range>();

    /**
     * State subscribers keyed by each subscriber's peer
     */
    Map<URI, List<Listener>> stateListenersByPeer = new ConcurrentHashMap<URI, List<Listener>>();

    /**
     * Progress subscribers keyed by each subscriber's peer
     */
    private Map<URI, List<ProgressListener>> progressListenersByPeer = new ConcurrentHashMap<URI, List<ProgressListener>>();

    /**
     * Constructor
     */
    public ContentShareManagerImpl() {
        // Subscribe to video share state events
        VideoShareAPI.subscribeEventVideoShareStateChanged(this);
        // Subscribe to image share state and progress events
        ImageShareAPI.subscribeImageShareStateChangedEvent(this);
        // Progress events only update image shares that are already in the list, and the state
        // events subscribed above are what add them.
        ImageShareAPI.subscribeImageShareProgressEvent(this);
        // Subscribe to WCL calls state events
        CallAPI.subscribeCallStateEvent(this);
        CallAPI.subscribeModifyCallTypeStateEvent(this);
    }

    /**
     * Returns a new list, so callers can change it freely. A null filter returns every known
     * share. Otherwise all criteria must hold: incoming 0 means either direction, 1 means incoming
     * only, and any other value means outgoing only. A null type or peer, or an empty id set,
     * matches any share.
     */
    @Override
    public List<ShareAction<?>> getShares(ContentShareFilter filter) {
        ReportManagerAPI.debug(TAG, "getContentShares. filter=" + filter);
        List<ShareAction<?>> shares;

        if (filter == null) {
            shares = new ArrayList<ShareAction<?>>(contentShares);
        } else {
            shares = new ArrayList<ShareAction<?>>();
            for (ShareAction<?> share : contentShares) {
                // Apply direction filter
                if (filter.getIncoming() != 0 && (filter.getIncoming() == 1) != share.isShareable())
                    continue;
                // Apply type filter
                if (filter.getType() != null && filter.getType() != share.getShareType())
                    continue;
                // Apply peer filter
                if (filter.getPeer() != null && !URIUtils.compare(share.getUri(), filter.getPeer()))
                    continue;
                // Exclude the share if it's not one of the selected IDs
                if (!filter.getIds().isEmpty() && !filter.getIds().contains(share.getCode()))
                    continue;
                // Exclude the share if it's one of the IDs to exclude
                if (!filter.getIdsToExclude().isEmpty() && filter.getIdsToExclude().contains(share.getCode()))
                    continue;
                shares.add(share);
            }
        }

        return shares;
    }

    /**
     * Accepts the share by id through its type's API. The list is not changed here; it changes
     * when the matching state event arrives. Other types are only logged.
     */
    @Override
    public void acceptShare(ShareAction<?> share) {
        ReportManagerAPI.debug(TAG, "acceptContentShare. contentShare=" + share);
        switch (share.getShareType()) {
            case IMAGE_SHARE:
                ImageShareAPI.acceptImageShare(share.getCode());
                break;
            case VIDEO_SHARE:
                VideoShareAPI.acceptVideoShare(share.getCode());
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unexpected type: " + share.getShareType());
        }
    }

    /**
     * Rejects the share by id through its type's API. As with accepting, the list changes only
     * through later state events.
     */
    @Override
    public void rejectShare(ShareAction<?> share) {
        ReportManagerAPI.debug(TAG, "rejectImageShare. contentShare=" + share);
        switch (share.getShareType()) {
            case IMAGE_SHARE:
                ImageShareAPI.rejectImageShare(share.getCode());
                break;
            case VIDEO_SHARE:
                VideoShareAPI.rejectVideoShare(share.getCode());
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unexpected type: " + share.getShareType());
        }
    }

    /**
     * Terminates the share with no result callback.
     */
    @Override
    public void stopShare(ShareAction<?> share) {
        terminateContentShareWithCallback(share, null);
    }

    /**
     * Helper to terminate an ongoing content share
     */
    public void terminateContentShareWithCallback(final ShareAction<?> share, ResultCallback callback) {
        // Image shares in a delivered, displayed or transferred state are dropped locally without
        // calling the API. All other image shares and every video share are terminated through the
        // API, and the callback, if any, fires on the matching cancel or disconnect event.
        ReportManagerAPI.debug(TAG, "terminateContentShare. contentShare=" + share);
        switch (share.getShareType()) {
            case IMAGE_SHARE:
                final ImageShareItem imageShare = (ImageShareItem) share;
                switch (imageShare.getFileTransferInfo().getState()) {
                    case FT_STATE_DELIVERED:
                    case FT_STATE_DISPLAYED:
                    case FT_STATE_TRANSFERRED:
                        // If the image share is already sent, update the shares list and return
                        contentShares.remove(imageShare);
                        imageShareProgressByShare.remove(imageShare);
                        // The callback and the peer's listeners run on a new thread, so they fire
                        // after this method returns. The callback may be null here.
                        new Thread(new TerminationRunnable(this, callback, imageShare)).start();
                        break;
                    // The watcher is subscribed before the terminate call, so a cancel event that
                    // comes back quickly still reaches it.
                    default:
                        // Check if the client wants to be notified when the current share gets cancelled
                        if (callback != null) {
                            // Notify the callback once the image share is cancelled
                            ImageShareAPI.subscribeImageShareStateChangedEvent(new ImageShareCancelWatcher(this, share, callback,
                                    imageShare));
                        }

                        // Cancel the current image share
                        ImageShareAPI.terminateImageShare(share.getCode());
                }
                break;
            case VIDEO_SHARE:
                // Subscribed before the terminate call, so the disconnect event cannot arrive
                // before the watcher is listening.
                if (callback != null) {
                    // Notify the callback once the video share is disconnected
                    VideoShareAPI.subscribeEventVideoShareStateChanged(new VideoShareDisconnectWatcher(this, share, callback));
                }
                VideoShareAPI.terminateVideoShare(share.getCode());
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unexpected type: " + share.getShareType());
        }
    }

    /**
     * Terminates every share that matches the filter, with no completion callback. Returns true if
     * at least one share matched; a null filter covers all shares.
     */
    @Override
    public boolean stopShares(ContentShareFilter filter) {
        return stopShares(filter, null);
    }

    /**
     * Terminates every share that matches the filter and returns whether any matched. With a
     * callback, onComplete fires once each share's termination has been reported. When nothing
     * matches, false is returned and the callback is never called.
     */
    @Override
    public boolean stopShares(ContentShareFilter filter, Callback callback) {
        ReportManagerAPI.debug(TAG, "terminateContentShares. filter=" + filter + "; callback=" + callback);
        List<ShareAction<?>> shares = getShares(filter);
        ReportManagerAPI.debug(TAG, "terminateContentShares. Number of content shares found: " + shares.size());

        // Terminate all of the shares
        boolean result;
        if (shares.isEmpty()) {
            result = false;
        } else {
            result = true;
            // If a callback is given then prepare a list to notify the client when all the shares would be terminated
            List<TerminationCountdownCallback> pendingShares = new CopyOnWriteArrayList<TerminationCountdownCallback>();

            // Terminate all the ongoing shares
            for (ShareAction<?> share : shares) {
                if (callback == null) {
                    // End the share with no callback
                    stopShare(share);
                } else {
                    // Otherwise prepare a termination listener to notify the client when the share would be terminated
                    TerminationCountdownCallback countdownListener = new TerminationCountdownCallback(this, pendingShares, callback);
                    // Each countdown entry is added before its own termination starts, so its own
                    // result always finds it in the list.
                    pendingShares.add(countdownListener);
                    terminateContentShareWithCallback(share, countdownListener);
                }
            }
        }

        return result;
    }

    /**
     * Returns the last progress stored for the image share with this id. Returns null if no such
     * image share is listed, if no progress has been reported yet, or if it was cleared when the
     * share finished.
     */
    @Override
    public Range getProgressRange(int id) {
        ReportManagerAPI.debug(TAG, "getImageShareProgress. id=" + id);
        List<ShareAction<?>> shares = getShares(new ContentShareFilter().addId(id).setType(ShareAction.ShareType.IMAGE_SHARE));
        Range progress = null;
        if (shares.isEmpty()) {
            ReportManagerAPI.warn(TAG, "getImageShareProgress. Invalid image share ID");
        } else {
            // Only the first match is used, because a single id is expected to match at most one
            // image share.
            progress = imageShareProgressByShare.get(shares.get(0));
        }
        return progress;
    }

    /**
     * Starts an outgoing image share to the peer, with a thumbnail made from the file at the
     * configured thumbnail size.
     */
    @Override
    public void startImageShare(URI peer, FileStorePath imageFile) {
        ReportManagerAPI.debug(TAG, "startImageShare. peer=" + peer + "; imageFile=" + imageFile);

        // Calculate thumbnail size to send with the image share
        int thumbnailSize = FileTransferManager.getInstance().getChatThumbnailSize(WmcApplication.getContext());
        FileStorePath thumbnail = BitmapUtils.getThumbnail(FileStore.fullpath(imageFile), thumbnailSize);

        // Send the image share
        ImageShareAPI.startImageShare(peer, imageFile, thumbnail);
    }

    /**
     * Starts an outgoing video share to the peer. The start result is ignored; the share enters
     * the list through its state events.
     */
    @Override
    public void startVideoShare(URI peer) {
        ReportManagerAPI.debug(TAG, "startVideoShare. peer=" + peer);
        VideoShareAPI.startVideoShare(new VideoShareStartCallback(this), peer);
    }

    /**
     * Registers a state listener for one peer. A null peer is ignored, and adding the same
     * listener twice for the same peer has no effect. Events find listeners by URI equality on the
     * share's peer.
     */
    @Override
    public void addListener(URI peer, Listener listener) {
        ReportManagerAPI.debug(TAG, "subscribeContentShareStateChangedEvents. peer=" + peer + "; listener=" + listener);

        if (peer == null) {
            ReportManagerAPI.debug(TAG, "subscribeContentShareStateChangedEvents. Invalid peer");
            return;
        }

        // Lists are copy-on-write, so event dispatch can iterate them while listeners are added or
        // removed.
        if (!stateListenersByPeer.containsKey(peer)) {
            // Insert the new peer in the map of content share listeners
            stateListenersByPeer.put(peer, new CopyOnWriteArrayList<Listener>());
        } else {
            // Discard the listener if it's null or if it's already subscribed
            if (stateListenersByPeer.get(peer) == null) {
                ReportManagerAPI.warn(TAG, "subscribeContentShareStateChangedEvents. Discarded null listener");
                return;
            } else if (stateListenersByPeer.get(peer).contains(listener)) {
                ReportManagerAPI.warn(TAG, "subscribeContentShareStateChangedEvents. Discarded a duplicate subscriber");
                return;
            }
        }

        // Add the new content share listener
        stateListenersByPeer.get(peer).add(listener);
    }

    /**
     * Removes the listener from every peer, then drops peers that have no listeners left. An
     * unknown listener is a no-op.
     */
    @Override
    public void removeListener(Listener listener) {
        ReportManagerAPI.debug(TAG, "unsubscribeContentShareStateChangedEvents. listener=" + listener);
        // Iterate over all the available listeners to remove all the instances of the discarded listener
        for (List<Listener> listeners : stateListenersByPeer.values()) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }

        // Remove the peers that have no listeners left from the map of listeners
        Iterator<URI> it = stateListenersByPeer.keySet().iterator();
        // The key-set iterator of a ConcurrentHashMap supports remove, so entries can be dropped
        // while iterating.
        while (it.hasNext()) {
            URI key = it.next();
            List<Listener> listeners = stateListenersByPeer.get(key);
            if (listeners != null && listeners.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Registers a progress listener for one peer. A null peer is ignored, and duplicates for the
     * same peer have no effect.
     */
    @Override
    public void registerProgressListener(URI peer, ProgressListener listener) {
        ReportManagerAPI.debug(TAG, "subscribeImageShareProgressUpdatedEvents. listener=" + listener);

        if (peer == null) {
            ReportManagerAPI.debug(TAG, "subscribeContentShareStateChangedEvents. Invalid peer");
            return;
        }

        if (!progressListenersByPeer.containsKey(peer)) {
            // Insert the new peer in the map of content share listeners
            progressListenersByPeer.put(peer, new CopyOnWriteArrayList<ProgressListener>());
        } else if (progressListenersByPeer.get(peer).contains(listener)) {
            ReportManagerAPI.warn(TAG, "subscribeImageShareProgressUpdatedEvents. Discarded a duplicate subscriber");
            return;
        }

        progressListenersByPeer.get(peer).add(listener);
    }

    /**
     * Removes the progress listener from every peer, then drops peers that have no listeners left.
     */
    @Override
    public void unregisterProgressListener(ProgressListener listener) {
        ReportManagerAPI.debug(TAG, "unsubscribeImageShareProgressUpdatedEvents. listener=" + listener);

        // Iterate over all the available listeners to remove all the instances of the discarded listener
        for (List<ProgressListener> listeners : progressListenersByPeer.values()) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }

        // Remove the peers that have no listeners left from the map of listeners
        Iterator<URI> it = progressListenersByPeer.keySet().iterator();
        while (it.hasNext()) {
            URI key = it.next();
            List<ProgressListener> listeners = progressListenersByPeer.get(key);
            if (listeners != null && listeners.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Builds the share from the event and looks up an equal share in the list. A repeat of the
     * state already stored is dropped before any listener is told.
     */
    @Override
    public void onEventImageShareStateChanged(FileTransferInfo fileTransferInfo) {
        ReportManagerAPI.debug(TAG, "onEventImageShareStateChanged. fileTransferInfo=" + ToStringHelper.toFileTransferInfoString(fileTransferInfo));

        ImageShareItem newContentShare = new ImageShareItem(fileTransferInfo);

        // Drop duplicate states
        if (contentShares.contains(newContentShare)) {
            ImageShareItem currentContentShare = (ImageShareItem) contentShares.get(contentShares.indexOf(newContentShare));
            if (currentContentShare.getFileTransferInfo().getState() == newContentShare.getFileTransferInfo().getState()) {
                ReportManagerAPI.warn(TAG, "Dropping duplicate image share state: " + newContentShare.getFileTransferInfo().getState());
                return;
            }
        }

        switch (newContentShare.getFileTransferInfo().getState()) {
            // Only this state shows a notification; every other handled state clears the peer's
            // notification.
            case FT_STATE_PENDING_ACCEPT:
                // Add to list
                contentShares.addOrMoveToFront(newContentShare);
                ContentShareNotifier.createImageShareNotification(newContentShare);
                break;
            case FT_STATE_CONNECTING:
                // Add to list
                contentShares.addOrMoveToFront(newContentShare);
                ContentShareNotifier.cancelShareNotification(newContentShare.getUri());
                break;
            case FT_STATE_TRANSFER_QUEUE:
            case FT_STATE_TRANSFERRING:
                // Add or update in the list
                contentShares.addOrMoveToFront(newContentShare);
                ContentShareNotifier.cancelShareNotification(newContentShare.getUri());
                break;
            case FT_STATE_IDLE:
                // Add or update in the list
                contentShares.addOrMoveToFront(newContentShare);
                ContentShareNotifier.cancelShareNotification(newContentShare.getUri());
                break;
            // Finished shares stay in the list with their progress cleared. They leave the list
            // only when terminated or on a later terminal state.
            case FT_STATE_DELIVERED:
            case FT_STATE_DISPLAYED:
            case FT_STATE_TRANSFERRED:
                // Update in the list and clean progress
                contentShares.addOrMoveToFront(newContentShare);
                imageShareProgressByShare.remove(newContentShare);
                ContentShareNotifier.cancelShareNotification(newContentShare.getUri());
                break;
            // PENDING_RESUME is handled like a failure: the share leaves the list and its progress
            // is dropped.
            case FT_STATE_PENDING_RESUME:
            case FT_STATE_FAILED:
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_CANCELLED_REMOTELY:
            case FT_STATE_EXPIRED:
                // Remove and clean progress
                contentShares.remove(newContentShare);
                imageShareProgressByShare.remove(newContentShare);
                ContentShareNotifier.cancelShareNotification(newContentShare.getUri());
                break;
            // Unknown states clear the notification but leave the list unchanged and notify no
            // listener.
            default:
                ReportManagerAPI.warn(TAG, "Unexpected state: " + newContentShare.getFileTransferInfo().getState());
                ContentShareNotifier.cancelShareNotification(newContentShare.getUri());
                return;
        }

        // Get any listener for the peer that started the image share
        List<Listener> listeners = stateListenersByPeer.get(newContentShare.getUri());
        if (listeners != null) {
            for (Listener listener : listeners) {
                listener.onFilterResult(newContentShare);
            }
        }
    }

    /**
     * Progress for an id that matches no listed image share is only logged.
     */
    @Override
    public void onEventImageShareProgress(final int id, final long transferred, final long total) {
        ReportManagerAPI.debug(TAG, "onEventImageShareProgress. id=" + id + "; transferred=" + transferred + "; total=" + total);

        // Get the list of shares that matches the specified identifier
        List<ShareAction<?>> shares = getShares(new ContentShareFilter().addId(id).setType(ShareAction.ShareType.IMAGE_SHARE));

        // Store the progress and notify the progress listeners
        List<ProgressListener> listeners;
        if (shares.isEmpty()) {
            ReportManagerAPI.warn(TAG, "onEventImageShareProgress. Invalid image share");
        } else {
            ImageShareItem contentShare = (ImageShareItem) shares.get(0);
            // Built as (transferred, total). For example, 512 transferred of 2048 gives Range(512,
            // 2048).
            Range range = new Range(transferred, total);

            // Update the progress of the image share
            imageShareProgressByShare.put(contentShare, range);

            // Get all listeners for the peer that started the image share
            listeners = progressListenersByPeer.get(contentShare.getUri());
            if (listeners != null) {
                // Notify each listener
                for (ProgressListener listener : listeners) {
                    listener.onProgress(contentShare, range);
                }
            }
        }
    }

    @Override
    public void onVideoShareStateChanged(VideoShare videoShareData) {
        ReportManagerAPI.debug(TAG, "onVideoShareStateChanged. videoShareData=" + ToStringHelper.toVideoShareString(videoShareData));

        VideoShareItem newContentShare = new VideoShareItem(videoShareData);

        // Drop duplicate states
        if (contentShares.contains(newContentShare)) {
            VideoShareItem currentContentShare = (VideoShareItem) contentShares.get(contentShares.indexOf(newContentShare));
            if (currentContentShare.getVideoShare().getState() == newContentShare.getVideoShare().getState()) {
                ReportManagerAPI.warn(TAG, "Dropping duplicate video share state: " + newContentShare.getVideoShare().getState());
                return;
            }
        }

        switch (newContentShare.getVideoShare().getState()) {
            // Outgoing shares enter the list here, without a notification.
            case STATE_CALLING:
                // Add to list
                contentShares.addOrMoveToFront(newContentShare);
                break;
            case STATE_RINGING:
                // Add or update in the list
                contentShares.addOrMoveToFront(newContentShare);
                // Only incoming shares raise a notification while ringing.
                if (newContentShare.isShareable()) {
                    // Notify the user of the new video share
                    ContentShareNotifier.createVideoShareNotification(newContentShare);
                }
                break;
            case STATE_CONNECTING:
                // Add or update in the list
                contentShares.addOrMoveToFront(newContentShare);
                break;
            case STATE_CONNECTED:
                // Add or update in the list
                contentShares.addOrMoveToFront(newContentShare);
                // For an outgoing share, the call with the same peer is marked on remote hold and
                // moved to the back camera if one exists. This happens only when the call is not
                // already on hold.
                if (newContentShare.isShareable()) {
                    // Dismiss the notification if the video share was received
                    ContentShareNotifier.cancelShareNotification(newContentShare.getUri());
                } else {
                    // Update the ongoing call with the peer and switch it to the back camera when available
                    CallInfo callInfo = CallsManager.getInstance().getOngoingCalls().get(newContentShare.getUri());
                    if (callInfo != null && !callInfo.isRemoteHold()) {
                        callInfo.setRemoteHold(true);
                        if (VideoCaptureAPI.hasCamera(VideoCaptureAPI.CameraFacing.BackCamera)) {
                            callInfo.setCameraFacing(VideoCaptureAPI.CameraFacing.BackCamera);
                        }
                    }
                }
                break;
            // DISCONNECTED, NULL and UNKNOWN all remove the share. For outgoing shares, the remote
            // hold set on connect is released.
            case STATE_DISCONNECTED:
            case STATE_NULL:
            case STATE_UNKNOWN:
                // Remove from the list
                contentShares.remove(newContentShare);
                if (newContentShare.isShareable()) {
                    // Dismiss the notification if the video share was received
                    ContentShareNotifier.cancelShareNotification(newContentShare.getUri());
                } else {
                    // Reset the ongoing call with the peer
                    CallInfo callInfo = CallsManager.getInstance().getOngoingCalls().get(newContentShare.getUri());
                    if (callInfo != null) {
                        callInfo.setRemoteHold(false);
                    }
                }
                break;
            // Unknown states clear the notification but leave the list unchanged and notify no
            // listener.
            default:
                ReportManagerAPI.warn(TAG, "Unexpected state: " + newContentShare.getVideoShare().getState());
                ContentShareNotifier.cancelShareNotification(newContentShare.getUri());
                return;
        }

        // Get any listener for the peer of the video share
        List<Listener> listeners = stateListenersByPeer.get(newContentShare.getUri());
        if (listeners != null) {
            for (Listener listener : listeners) {
                listener.onFilterResult(newContentShare);
            }
        }
    }

    /**
     * When a call disconnects, every share with the call's peer is terminated. The match result is
     * not used.
     */
    @Override
    public void onCallStateEvent(Call call) {
        ReportManagerAPI.debug(TAG, "onCallStateEvent. call=" + ToStringHelper.toCallString(call));
        switch (call.getState()) {
            case STATE_DISCONNECTED:
                // Terminate every content share with the call's peer
                stopShares(new ContentShareFilter().setPeer(call.getPeer()));
                break;
            default:
                break;
        }
    }

    /**
     * Shares with the peer are terminated only when a change to a video call type ends with NULL
     * state and a successful-termination reason. The trailing flag is not read.
     */
    @Override
    public void onModifyCallTypeStateEvent(Call call, CallDefinitions.CallType callType, CallDefinitions.ModifyCallTypeState modifyCallTypeState,
            CallDefinitions.ModifyCallTypeStateReason modifyCallTypeStateReason, boolean b) {
        ReportManagerAPI.debug(TAG, "onModifyCallTypeStateEvent. call=" + ToStringHelper.toCallString(call) + "; callType=" + callType + "; state=" +
                modifyCallTypeState + "; reason=" + modifyCallTypeStateReason);
        if (modifyCallTypeState == CallDefinitions.ModifyCallTypeState.MODIFY_CALLTYPE_STATE_NULL &&
                modifyCallTypeStateReason == CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_TERMINATED_SUCCESS
                && CallUtils.isVideoCallType(callType)) {
            // Terminate every content share with the call's peer once the call type change succeeded
            stopShares(new ContentShareFilter().setPeer(call.getPeer()));
        }
    }

    /**
     * Helper class used to store a list of image and video shares, newest first
     */
    private static class ContentShareList extends CopyOnWriteArrayList<ShareAction<?>> {

        public ContentShareList() {
        }

        /**
         * Routes add through addOrMoveToFront, so an equal share already in the list is replaced
         * rather than duplicated.
         */
        @Override
        public boolean add(ShareAction<?> contentShare) {
            return addOrMoveToFront(contentShare);
        }

        /**
         * Inserts a new content share at the start of the list or replaces it in place if it's already present in the list
         */
        public synchronized boolean addOrMoveToFront(ShareAction<?> contentShare) {
            // An existing share keeps its index; only new shares go to the front. For example, [B,
            // A] plus a new C gives [C, B, A], and then an update of A gives [C, B, A'].
            if (contains(contentShare)) {
                int contentShareIndex = indexOf(contentShare);
                // The stored object is swapped out because an equal share can carry a newer state.
                remove(contentShareIndex);
                super.add(contentShareIndex, contentShare);
            } else {
                super.add(0, contentShare);
            }
            return true;
        }
    }
}
