package com.dortatra.wcl.api.genericfiletransfer;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.HTTPFileInfo;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.UASIPHeaderParam;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.HashMap;

/**
 * Static entry point to native file transfer. Each subscription kept here maps a callback to the
 * native handle returned on subscribe, so unsubscribe can release that handle. Every collection is
 * its own lock, so different event kinds never block one another.
 */
public class GenericFileTransferAPI {

    /**
     * Interface definition for a callback to be invoked when an incoming file transfer is received.
     *
     * @see GenericFileTransferAPI#subscribeIncomingEvent(IncomingCallback)
     * @see GenericFileTransferAPI#unsubscribeIncomingEvent(IncomingCallback)
     */
    public static interface IncomingCallback {
        /**
         * Invoked when a new incoming file transfer is received.
         *
         * @param fileTransferInfo Incoming file transfer info.
         * @param fTEntityId Incoming file transfer entity identifier.
         */
        void onFileTransferIncoming(FileTransferInfo fileTransferInfo, int fTEntityId);
    }

    /**
     * Interface definition for a callback to be invoked when an file transfer progress is reported.
     *
     * @see GenericFileTransferAPI#subscribeProgressEvent(ProgressCallback)
     * @see GenericFileTransferAPI#unsubscribeProgressEvent(ProgressCallback)
     */
    public static interface ProgressCallback {
        /**
         * Invoked when the progress of a file transfer is reported.
         *
         * @param fTEntityId File transfer entity identifier.
         * @param lBytesTransferred Number of bytes transferred.
         * @param lBytesTotal Sum of the number of bytes transferred and bytes remaining to transfer.
         */
        void onFileTransferProgress(int fTEntityId,
                                    long lBytesTransferred,
                                    long lBytesTotal);
    }

    /**
     * Interface definition for a callback to be invoked when the state of a file transfer changes.
     *
     * @see GenericFileTransferAPI#subscribeStateChangedEvent(StateChangedCallback)
     * @see GenericFileTransferAPI#unsubscribeStateChangedEvent(StateChangedCallback)
     */
    public static interface StateChangedCallback {
        /**
         * Invoked when the state of a file transfer changes.
         *
         * @param fileTransferInfo File transfer info.
         */
        void onFileTransferStateChanged(FileTransferInfo fileTransferInfo);
    }

    /**
     * Receives the entity id of the file transfer that uploadFile creates. It is the same kind of
     * id that terminate and the filtered subscriptions take.
     */
    public interface UploadFileCallback {
        void onUploadFileCreated(int fTEntityId);
    }

    /**
     * Receives the entity id of the file transfer that downloadFile creates.
     */
    public interface DownloadFileCallback {
        void onDownloadFileCreated(int fTEntityId);
    }

    /**
     * Subscribe is used by clients of the API to regiter with the API and get notified about incoming file transfers.
     *
     * @param callback The callback associated with the event
     */
    public static void subscribeIncomingEvent(IncomingCallback callback) {
        // The check, the native subscribe and the put all run under the map's lock. Without it,
        // two threads subscribing the same callback could both reach the native side, and the
        // first handle would be overwritten in the map and never released.
        synchronized (sIncomingCallbacks) {
            // Subscribing a callback that is already subscribed does nothing. Equality follows the
            // callback's equals and hashCode, so one instance gets at most one native
            // subscription. The native call runs before put, so if it throws, nothing is stored.
            if(!sIncomingCallbacks.containsKey(callback))
                sIncomingCallbacks.put(callback, jniSubscribeIncomingEvent(callback));
        }
    }

    /**
     * Subscribe is used by clients of the API to regiter with the API and get notified about incoming file transfers that match the specified SIP header parameter.
     *
     * @param callback The callback associated with the event
     * @param uasIPHeaderParam The SIP header parameter to match towards.
     */
    public static void subscribeIncomingFilteredEvent(IncomingCallback callback, UASIPHeaderParam uasIPHeaderParam) {
        // Locked like the unfiltered variant, but on a separate collection. The unfiltered and
        // filtered subscriptions of one callback are independent, and each must be unsubscribed on
        // its own.
        synchronized (sIncomingFilteredCallbacks) {
            // Duplicates are checked per callback and header parameter pair. The same callback
            // with two different parameters gets two native subscriptions, each with its own
            // handle.
            if(!sIncomingFilteredCallbacks.contains(callback, uasIPHeaderParam))
                sIncomingFilteredCallbacks.put(callback, uasIPHeaderParam,
                                               jniSubscribeIncomingFilteredEvent(callback, uasIPHeaderParam));
        }
    }

    /**
     * Subscribe is used by clients of the API to regiter with the API and get notified about file transfer progress reporting.
     *
     * @param callback The callback associated with the event
     */
    public static void subscribeProgressEvent(ProgressCallback callback) {
        synchronized (sProgressCallbacks) {
            // Repeat calls with the same callback are no-ops, so progress for all transfers
            // arrives once per callback.
            if(!sProgressCallbacks.containsKey(callback))
                sProgressCallbacks.put(callback, jniSubscribeProgressEvent(callback));
        }
    }

    /**
     * Subscribe is used by the clients to register with API and get notified about file transfer progress reporting for a specific file transfer.
     *
     * @param callback The callback associated with the event
     * @param fileTransferId The file transfer id.
     */
    public static void subscribeProgressFilteredEvent(ProgressCallback callback,
                                                      int fileTransferId) {
        synchronized (sProgressFilteredCallbacks) {
            // One callback may follow several transfer ids. Each new id adds a separate native
            // subscription, and a repeated id is ignored.
            if(!sProgressFilteredCallbacks.contains(callback, fileTransferId))
                sProgressFilteredCallbacks.put(callback,
                                               fileTransferId,
                                               jniSubscribeProgressFilteredEvent(callback, fileTransferId));
        }
    }

    /**
     * Subscribe is used by clients of the API to regiter with the API and get notified about file transfer state changes.
     *
     * @param callback The callback associated with the event
     */
    public static void subscribeStateChangedEvent(StateChangedCallback callback) {
        synchronized (sStateChangedCallbacks) {
            // A callback is registered once, whatever the number of calls.
            if(!sStateChangedCallbacks.containsKey(callback))
                sStateChangedCallbacks.put(callback, jniSubscribeStateChangedEvent(callback));
        }
    }

    /**
     * Subscribe is used by clients of the API to regiter with the API and get notified about file transfer state changes generated by file transfers that match the speified feature tag
     *
     * @param callback The callback associated with the event.
     * @param uasIPHeaderParam The feature tag to match file transfer towards.
     */
    public static void subscribeStateChangedEventByFeatureTag(StateChangedCallback callback,
                                                              UASIPHeaderParam uasIPHeaderParam) {
        synchronized (sStateChangedCallbacksByFeatureTag) {
            // Keyed per callback and feature tag. One callback may watch several tags, each with
            // its own handle.
            if(!sStateChangedCallbacksByFeatureTag.contains(callback, uasIPHeaderParam))
                sStateChangedCallbacksByFeatureTag.put(callback, uasIPHeaderParam,
                                                       jniSubscribeStateChangedEventByFeatureTag(callback, uasIPHeaderParam));
        }
    }

    /**
     * Subscribe is used by clients of the API to regiter with the API and get notified about file transfer state changes generated by file transfers that match the speified file transfer id.
     *
     * @param callback The callback associated with the event
     * @param fileTransferId The file transfer entity id to match file transfer towards.
     */
    public static void subscribeStateChangedEventById(StateChangedCallback callback,
                                                      int fileTransferId) {
        synchronized (sStateChangedCallbacksById) {
            // Keyed per callback and id. Subscribing the same pair twice keeps the first handle
            // and makes no second native call.
            if(!sStateChangedCallbacksById.contains(callback, fileTransferId))
                sStateChangedCallbacksById.put(callback, fileTransferId,
                                               jniSubscribeStateChangedEventById(callback, fileTransferId));
        }
    }

    /**
     * Unsubcribe is used by clients of the API to unregiter from the API previously registered events.
     *
     * @param callback The callback associated with the event.
     */
    public static void unsubscribeIncomingEvent(IncomingCallback callback) {
        synchronized (sIncomingCallbacks) {
            // Removing first yields the stored handle. Null means the callback was never
            // subscribed or was already unsubscribed, so a second unsubscribe does nothing.
            Long subId = sIncomingCallbacks.remove(callback);
            // Passing a null Long to the long parameter would unbox it and throw
            // NullPointerException.
            if(subId!=null)
                jniUnsubscribeIncomingEvent(subId);
        }
    }

    /**
     * Unsubcribe is used by clients of the API to unsubscribe from the API previously registered events notifying about incoming file transfers that match the specified SIP header parameter.
     *
     * @param callback The callback associated with the event.
     */
    public static void unsubscribeIncomingFilteredEvent(IncomingCallback callback) {
        synchronized (sIncomingFilteredCallbacks) {
            // Drops every header parameter registered for this callback at once and releases each
            // handle. One parameter cannot be removed while keeping the others.
            for(Long subId : sIncomingFilteredCallbacks.remove(callback)) {
                jniUnsubscribeIncomingFilteredEvent(subId);
            }
        }
    }

    /**
     * Unsubcribe is used by clients of the API to unregiter from the API previously registered events.
     *
     * @param callback The callback associated with the event.
     */
    public static void unsubscribeProgressEvent(ProgressCallback callback) {
        synchronized (sProgressCallbacks) {
            // Same pattern as unsubscribeIncomingEvent: remove, then release only a handle that
            // was actually stored.
            Long subId = sProgressCallbacks.remove(callback);
            if(subId!=null)
                jniUnsubscribeProgressEvent(subId);
        }
    }

    /**
     * Unsubcribe is used by clients of the API to unregiter from the API previously registered events.
     *
     * @param callback The callback associated with the event.
     */
    public static void unsubscribeProgressFilteredEvent(ProgressCallback callback) {
        synchronized (sProgressFilteredCallbacks) {
            // Releases the callback's subscriptions for every transfer id, not just one.
            for(Long subId : sProgressFilteredCallbacks.remove(callback)) {
                jniUnsubscribeProgressFilteredEvent(subId);
            }
        }
    }

    /**
     * Unsubcribe is used by clients of the API to unregiter from the API previously registered events.
     *
     * @param callback The callback associated with the event.
     */
    public static void unsubscribeStateChangedEvent(StateChangedCallback callback) {
        synchronized (sStateChangedCallbacks) {
            // A null handle means nothing to release; it is also never unboxed.
            Long subId = sStateChangedCallbacks.remove(callback);
            if(subId!=null)
                jniUnsubscribeStateChangedEvent(subId);
        }
    }

    /**
     * Unsubcribe is used by clients of the API to unsubscribe from the API previously registered events notifying about file transfer state changes generated by file transfers that match the speified feature tag.
     *
     * @param callback The callback associated with the event.
     */
    public static void unsubscribeStateChangedEventByFeatureTag(StateChangedCallback callback) {
        synchronized (sStateChangedCallbacksByFeatureTag) {
            // Releases every feature tag subscription held by this callback.
            for(Long subId : sStateChangedCallbacksByFeatureTag.remove(callback)) {
                jniUnsubscribeStateChangedEventByFeatureTag(subId);
            }
        }
    }

    /**
     * Unsubcribe is used by clients of the API to unsubscribe from the API previously registered events notifying about file transfer state changes generated by file transfers that match the speified file transfer id.
     *
     * @param callback The callback associated with the event.
     */
    public static void unsubscribeStateChangedEventById(StateChangedCallback callback) {
        synchronized (sStateChangedCallbacksById) {
            // Releases the subscriptions for all transfer ids this callback was following.
            for(Long subId : sStateChangedCallbacksById.remove(callback)) {
                jniUnsubscribeStateChangedEventById(subId);
            }
        }
    }

    /**
     * Accepts an incoming file transfer.
     *
     * @param fTEntityId The file transfer entity identifier.
     */
    public static native void accept(int fTEntityId);

    /**
     * Asynchronous call to enable the first download step of a file transfer. This specific method enable the reception of the file on this very client instance.
     *
     * @param downloadFileCallback The callback associated the event of file creation.
     * @param uBFTInstanceUri The instance identifier.
     * @param localFileInfo The local file specification defining how the file shall be saved locally.
     * @param remoteFileInfo The remote file specification defining where the file shall be retrieved.
     */
    public static native void downloadFile(DownloadFileCallback downloadFileCallback,
                                           URI uBFTInstanceUri,
                                           HTTPFileInfo localFileInfo,
                                           HTTPFileInfo remoteFileInfo);

    /**
     * Registers to the network the specificed feature tag.
     *
     * @param uasIPHeaderParam The feature tag to register.
     */
    public static native void registerFeatureTag(UASIPHeaderParam uasIPHeaderParam);

    /**
     * Rejects an incoming file transfer.
     *
     * @param fTEntityId The file transfer entity identifier.
     */
    public static native void reject(int fTEntityId);

    /**
     * Marks a file transfer as displayed to the user.
     *
     * @param fTEntityId The file transfer entity identifier.
     */
    public static native void setDisplayed(int fTEntityId);

    /**
     * Starts an outgoing file transfer.
     *
     * @param to The URI of the target peer(s).
     * @param fromDirectory The application directory path containing the file to send.
     * @param fileName Name of the file to send.
     * @param featureTag The feature tag header.
     */
    public static native void start(URI to,
                                    FileStorePath fromDirectory,
                                    FileStorePath fileName,
                                    UASIPHeaderParam featureTag);

    /**
     * Terminates an existing file transfer.
     *
     * @param fTEntityId The file transfer entity identifier.
     */
    public static native void terminate(int fTEntityId);

    /**
     * Unregister from the network a specific feature tag related to the protocol.
     *
     * @param uasIPHeaderParam The feature tag to unregister.
     */
    public static native void unregisterFeatureTag(UASIPHeaderParam uasIPHeaderParam);

    /**
     * Asynchronous call which first step aims at preparing a file for publication.
     *
     * @param uploadFileCallback The callback associated the event of file creation.
     * @param uBFTInstanceUri The instance identifier.
     * @param fromDirectory The application directory path containing the file to upload.
     * @param fileName Name of the file to upload.
     * @param mediaType Media type of the file to upload.
     */
    public static native void uploadFile(UploadFileCallback uploadFileCallback,
                                          URI uBFTInstanceUri,
                                          FileStorePath fromDirectory,
                                          FileStorePath fileName,
                                          MediaType mediaType);

    /** Stores the C handle of the incoming subscriptions per callback so we can use it later when unsubscribing. */
    private static final HashMap<IncomingCallback, Long> sIncomingCallbacks = new HashMap<IncomingCallback, Long>();

    /** Stores the C handle of the progress subscriptions per callback so we can use it later when unsubscribing. */
    private static final HashMap<ProgressCallback, Long> sProgressCallbacks = new HashMap<ProgressCallback, Long>();

    /** Stores the C handle of the state changed subscriptions per callback so we can use it later when unsubscribing. */
    private static final HashMap<StateChangedCallback, Long> sStateChangedCallbacks = new HashMap<StateChangedCallback, Long>();

    /** Stores the C handle of the incoming filtered subscriptions per callback so we can use it later when unsubscribing. */
    private static final FilteredEventCallbackCollection<IncomingCallback, UASIPHeaderParam, Void> sIncomingFilteredCallbacks = new FilteredEventCallbackCollection<IncomingCallback, UASIPHeaderParam, Void>();

    /** Stores the C handle of the progress subscriptions by file transfer entity id specific per callback so we can use it later when unsubscribing. */
    private static final FilteredEventCallbackCollection<ProgressCallback, Integer, Void> sProgressFilteredCallbacks = new FilteredEventCallbackCollection<ProgressCallback, Integer, Void>();

    /** Stores the C handle of the state changed subscriptions by Feature Tag per callback so we can use it later when unsubscribing. */
    private static final FilteredEventCallbackCollection<StateChangedCallback, UASIPHeaderParam, Void> sStateChangedCallbacksByFeatureTag = new FilteredEventCallbackCollection<StateChangedCallback, UASIPHeaderParam, Void>();

    /** Stores the C handle of the state changed subscriptions by File Transfer Id per callback so we can use it later when unsubscribing. */
    private static final FilteredEventCallbackCollection<StateChangedCallback, Integer, Void> sStateChangedCallbacksById = new FilteredEventCallbackCollection<StateChangedCallback, Integer, Void>();

    /**
     * Returns the native handle stored per callback, which is later passed to
     * jniUnsubscribeIncomingEvent.
     */
    private static native long jniSubscribeIncomingEvent(IncomingCallback callback);

    private static native long jniSubscribeIncomingFilteredEvent(IncomingCallback callback,
                                                                 UASIPHeaderParam uasIPHeaderParam);

    private static native long jniSubscribeProgressEvent(ProgressCallback callback);

    private static native long jniSubscribeProgressFilteredEvent(ProgressCallback callback,
                                                                 int fTEntityId);

    private static native long jniSubscribeStateChangedEvent(StateChangedCallback callback);

    private static native long jniSubscribeStateChangedEventByFeatureTag(StateChangedCallback callback,
                                                                         UASIPHeaderParam uasIPHeaderParam);

    private static native long jniSubscribeStateChangedEventById(StateChangedCallback callback,
                                                                 int fTEntityId);

    /**
     * Receives a handle that the caller has just removed from its map, so each handle reaches this
     * call at most once.
     */
    private static native void jniUnsubscribeIncomingEvent(long handle);

    private static native void jniUnsubscribeIncomingFilteredEvent(long handle);

    private static native void jniUnsubscribeProgressEvent(long handle);

    private static native void jniUnsubscribeProgressFilteredEvent(long handle);

    private static native void jniUnsubscribeStateChangedEvent(long handle);

    private static native void jniUnsubscribeStateChangedEventByFeatureTag(long handle);

    private static native void jniUnsubscribeStateChangedEventById(long handle);
}
