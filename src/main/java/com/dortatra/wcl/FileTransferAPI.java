/*
 * Static facade over a native file-transfer layer. Transfers are started, accepted, rejected,
 * resumed, terminated and marked displayed through native calls keyed by int ids, and the calls
 * that produce a result (starting a transfer, reading its info) deliver it through a callback
 * interface rather than a return value. Event listeners go through paired subscribe/unsubscribe
 * wrappers: each calls a private native subscribe, keeps the returned long id in a static
 * collection, and later hands that id to the matching native unsubscribe. Six HashMaps hold
 * unfiltered subscriptions and six FilteredEventCallbackCollections hold ones narrowed by peer URI
 * or transfer id.
 */
package com.dortatra.wcl;

import android.util.Pair;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.HashMap;
import java.util.List;

/**
 * Every field and method is static, so the subscription collections are shared by all callers in
 * the process.
 */
public class FileTransferAPI {

  /**
   * Listener for incoming bundles, given the FileTransferBundle and an int reason whose values
   * this class does not define; its filtered form narrows by peer URI.
   */
  public interface EventFileTransferBundleIncomingCallback {
    public void onEventIncomingFileTransferBundle(final FileTransferBundle bundle, final int reason);
  }

  /**
   * Bundle progress listener, receiving completed and total as longs for an int transfer id; its
   * filtered form narrows by that int id rather than by peer.
   */
  public interface EventFileTransferBundleProgressCallback {
    public void onEventFileTransferBundleProgress(final int transferId, final long completed, final long total);
  }

  /**
   * Bundle state listener; it gets the whole FileTransferBundle, so the new state is read with
   * getState on it. Its filtered form narrows by peer URI.
   */
  public interface EventFileTransferBundleStateChangedCallback {
    public void onEventFileTransferBundleStateChanged(final FileTransferBundle bundle);
  }

  /**
   * Single-transfer counterpart of the incoming bundle listener, carrying a FileTransferInfo plus
   * an int reason; filtered by peer URI.
   */
  public interface EventFileTransferIncomingCallback {
    public void onEventIncomingFileTransfer(final FileTransferInfo info, final int reason);
  }

  /**
   * Single-transfer progress listener; besides completed and total it gets the
   * FileTransferProgressStep the figures belong to and a pair of long speed averages. Its filtered
   * form narrows by int transfer id.
   */
  public interface EventFileTransferProgressCallback {
    public void onEventFileTransferProgress(
      final int transferId,
      final long completed,
      final long total,
      final FileTransferDefinitions.FileTransferProgressStep step,
      final Pair<Long,Long> speedAverages);
  }

  /**
   * Single-transfer state listener receiving the full FileTransferInfo; filtered by peer URI.
   */
  public interface EventFileTransferStateChangedCallback {
    public void onEventFileTransferStateChanged(final FileTransferInfo file);
  }

  /**
   * Receives the result of getFileTransferInfo, which itself returns void.
   */
  public interface FileTransferInfoCallback {
    public void onFileTransferInfo(final FileTransferInfo info);
  }

  /**
   * Receives the FileTransferBundle reported by the list-based startFileTransfer.
   */
  public interface SendFileTransferBundleCallback {
    public void onFileTransferBundleSent(final FileTransferBundle bundle);
  }

  /**
   * Receives the FileTransferInfo reported by the single-file startFileTransfer overloads.
   */
  public interface SendFileTransferCallback {
    public void onFileTransferSent(final FileTransferInfo info);
  }

  /**
   * Unfiltered subscriptions map each callback to the id its native subscribe returned. Keys use
   * the callback's equals and hashCode, so one callback holds at most one subscription per event
   * kind; the id is kept only so it can be given back to native unsubscribe. Each map is also the
   * lock for its own subscribe/unsubscribe pair.
   */
  private static HashMap<EventFileTransferBundleProgressCallback, Long> fileTransferBundleProgressEventSubscriptions = new HashMap<EventFileTransferBundleProgressCallback, Long>();
  private static HashMap<EventFileTransferBundleStateChangedCallback,Long> fileTransferBundleStateChangedEventSubscriptions = new HashMap<EventFileTransferBundleStateChangedCallback,Long>();
  private static HashMap<EventFileTransferBundleIncomingCallback,Long> incomingFileTransferBundleEventSubscriptions = new HashMap<EventFileTransferBundleIncomingCallback,Long>();
  private static HashMap<EventFileTransferProgressCallback, Long> fileTransferProgressEventSubscriptions = new HashMap<EventFileTransferProgressCallback, Long>();
  private static HashMap<EventFileTransferStateChangedCallback, Long> fileTransferStateChangedEventSubscriptions = new HashMap<EventFileTransferStateChangedCallback, Long>();
  private static HashMap<EventFileTransferIncomingCallback,Long> incomingFileTransferEventSubscriptions = new HashMap<EventFileTransferIncomingCallback,Long>();
  /**
   * Filtered subscriptions, keyed by callback plus a filter value: an Integer transfer id for the
   * two progress kinds, a URI peer for the other four. Because contains checks the pair, one
   * callback may be subscribed with several filters at once. Each collection is its own lock.
   */
  private static FilteredEventCallbackCollection<EventFileTransferBundleProgressCallback,Integer,Void> filteredFileTransferBundleProgressEventSubscriptions = new FilteredEventCallbackCollection<EventFileTransferBundleProgressCallback,Integer,Void>();
  private static FilteredEventCallbackCollection<EventFileTransferBundleStateChangedCallback,URI,Void> filteredFileTransferBundleStateChangedEventSubscriptions = new FilteredEventCallbackCollection<EventFileTransferBundleStateChangedCallback,URI,Void>();
  private static FilteredEventCallbackCollection<EventFileTransferBundleIncomingCallback,URI,Void> filteredIncomingFileTransferBundleEventSubscriptions = new FilteredEventCallbackCollection<EventFileTransferBundleIncomingCallback,URI,Void>();
  private static FilteredEventCallbackCollection<EventFileTransferProgressCallback,Integer,Void> filteredFileTransferProgressEventSubscriptions = new FilteredEventCallbackCollection<EventFileTransferProgressCallback,Integer,Void>();
  private static FilteredEventCallbackCollection<EventFileTransferStateChangedCallback,URI,Void> filteredFileTransferStateChangedEventSubscriptions = new FilteredEventCallbackCollection<EventFileTransferStateChangedCallback,URI,Void>();
  private static FilteredEventCallbackCollection<EventFileTransferIncomingCallback,URI,Void> filteredIncomingFileTransferEventSubscriptions = new FilteredEventCallbackCollection<EventFileTransferIncomingCallback,URI,Void>();

  /**
   * Accepts transfer id; unlike the reject, resume and terminate calls it also needs a
   * FileStorePath destination.
   */
  public static native void acceptFileTransfer(final int id, final FileStorePath destinationPath);

  /**
   * The int id selects the transfer; the info arrives through callback, not as a return value.
   */
  public static native void getFileTransferInfo(final FileTransferInfoCallback callback, final int id);

  /**
   * Private native registrations; each returns a long subscription id that the wrappers store and
   * later give to the unsubscribe native of the same kind and filtering, so a filtered id must
   * never reach an unfiltered unsubscribe.
   */
  private static native long jniSubscribeFileTransferBundleProgressEvent(final EventFileTransferBundleProgressCallback callback);
  private static native long jniSubscribeFileTransferBundleStateChangedEvent(final EventFileTransferBundleStateChangedCallback callback);
  private static native long jniSubscribeFileTransferProgressEvent(final EventFileTransferProgressCallback callback);
  private static native long jniSubscribeFileTransferStateChangedEvent(final EventFileTransferStateChangedCallback callback);
  private static native long jniSubscribeFilteredFileTransferBundleProgressEvent(final EventFileTransferBundleProgressCallback callback, final int transferId);
  private static native long jniSubscribeFilteredFileTransferBundleStateChangedEvent(final EventFileTransferBundleStateChangedCallback callback, final URI peer);
  private static native long jniSubscribeFilteredFileTransferProgressEvent(final EventFileTransferProgressCallback callback, final int transferId);
  private static native long jniSubscribeFilteredFileTransferStateChangedEvent(final EventFileTransferStateChangedCallback callback, final URI peer);
  private static native long jniSubscribeFilteredIncomingFileTransferBundleEvent(final EventFileTransferBundleIncomingCallback callback, final URI peer);
  private static native long jniSubscribeFilteredIncomingFileTransferEvent(final EventFileTransferIncomingCallback callback, final URI peer);
  private static native long jniSubscribeIncomingFileTransferBundleEvent(final EventFileTransferBundleIncomingCallback callback);
  private static native long jniSubscribeIncomingFileTransferEvent(final EventFileTransferIncomingCallback callback);
  /**
   * Counterparts of the registrations above; the wrappers call them only with ids they have just
   * removed from their collection.
   */
  private static native void jniUnsubscribeFileTransferBundleProgressEvent(final long subscriptionId);
  private static native void jniUnsubscribeFileTransferBundleStateChangedEvent(final long subscriptionId);
  private static native void jniUnsubscribeFileTransferProgressEvent(final long subscriptionId);
  private static native void jniUnsubscribeFileTransferStateChangedEvent(final long subscriptionId);
  private static native void jniUnsubscribeFilteredFileTransferBundleProgressEvent(final long subscriptionId);
  private static native void jniUnsubscribeFilteredFileTransferBundleStateChangedEvent(final long subscriptionId);
  private static native void jniUnsubscribeFilteredFileTransferProgressEvent(final long subscriptionId);
  private static native void jniUnsubscribeFilteredFileTransferStateChangedEvent(final long subscriptionId);
  private static native void jniUnsubscribeFilteredIncomingFileTransferBundleEvent(final long subscriptionId);
  private static native void jniUnsubscribeFilteredIncomingFileTransferEvent(final long subscriptionId);
  private static native void jniUnsubscribeIncomingFileTransferBundleEvent(final long subscriptionId);
  private static native void jniUnsubscribeIncomingFileTransferEvent(final long subscriptionId);

  /**
   * Reject, resume and terminate act on a transfer by its int id alone and return nothing.
   */
  public static native void rejectFileTransfer(final int id);

  public static native void resumeFileTransfer(final int id);

  /**
   * Takes a bundle id; setFileTransferDisplayed below does the same for a single transfer id.
   */
  public static native void setFileTransferBundleDisplayed(final int bundleId);

  public static native void setFileTransferDisplayed(final int id);

  /**
   * Bundle variant: takes a list of FileStorePath pairs and reports through
   * SendFileTransferBundleCallback, which receives a FileTransferBundle rather than a single
   * FileTransferInfo.
   */
  public static native void startFileTransfer(final SendFileTransferBundleCallback callback,
                                              final URI peer,
                                              final List<Pair<FileStorePath,FileStorePath>> paths);

  /**
   * Single-file variant taking source, thumbnail and content type; both helper overloads below
   * route here.
   */
  public static native void startFileTransfer(final SendFileTransferCallback callback,
                                              final URI peer,
                                              final FileStorePath source,
                                              final FileStorePath thumbnail,
                                              final MediaType contentType);

  public static native void terminateFileTransfer(final int id);

  //
  // Helper overloads
  //

  public static void startFileTransfer(final SendFileTransferCallback callback,
                                       final URI peer,
                                       final FileStorePath source,
                                       final FileStorePath thumbnail)
  {
    // The null fills the MediaType slot; the fourth argument is a FileStorePath, so the call
    // resolves to the native overload rather than the deprecated one.
    startFileTransfer(callback, peer, source, thumbnail, null);
  }

  /**
   * Deprecated form taking the content type before the thumbnail; it only swaps those two
   * arguments into the native overload's order.
   */
  @Deprecated
  public static void startFileTransfer(final SendFileTransferCallback callback,
      final URI peer,
      final FileStorePath source,
      final MediaType type,
      final FileStorePath thumbnail)
  {
    startFileTransfer(callback, peer, source, thumbnail, type);
  }

  //
  // Events
  //

  public static void subscribeFileTransferBundleStateChangedEvent(final EventFileTransferBundleStateChangedCallback callback) {
    // Locking the map makes the contains check, native registration and put one step, so two
    // threads subscribing the same callback cannot both register it natively.
    synchronized (fileTransferBundleStateChangedEventSubscriptions) {
      // A callback already present is ignored, so subscribing twice registers once and a single
      // unsubscribe undoes it.
      if (!fileTransferBundleStateChangedEventSubscriptions.containsKey(callback)) {
        // Native registration comes before the put; if it throws, nothing is recorded and the
        // callback can be subscribed again later.
        final long subscriptionId = jniSubscribeFileTransferBundleStateChangedEvent(callback);
        fileTransferBundleStateChangedEventSubscriptions.put(callback, subscriptionId);
      }
    }
  }

  /**
   * Same check-register-record sequence, for single-transfer state changes.
   */
  public static void subscribeFileTransferStateChangedEvent(final EventFileTransferStateChangedCallback callback) {
    synchronized (fileTransferStateChangedEventSubscriptions) {
      if (!fileTransferStateChangedEventSubscriptions.containsKey(callback)) {
        final long subscriptionId = jniSubscribeFileTransferStateChangedEvent(callback);
        fileTransferStateChangedEventSubscriptions.put(callback, subscriptionId);
      }
    }    
  }

  /**
   * Same sequence for bundle progress; the callback hears every bundle, unlike the filtered form
   * that takes a transfer id.
   */
  public static void subscribeFileTransferBundleProgressEvent(final EventFileTransferBundleProgressCallback callback) {
    synchronized(fileTransferBundleProgressEventSubscriptions) {
      if (!fileTransferBundleProgressEventSubscriptions.containsKey(callback)) {
        final long subscriptionId = jniSubscribeFileTransferBundleProgressEvent(callback);
        fileTransferBundleProgressEventSubscriptions.put(callback, subscriptionId);
      }
    }
  }

  /**
   * Same sequence for single-transfer progress, unfiltered.
   */
  public static void subscribeFileTransferProgressEvent(final EventFileTransferProgressCallback callback) {
    synchronized(fileTransferProgressEventSubscriptions) {
      if (!fileTransferProgressEventSubscriptions.containsKey(callback)) {
        final long subscriptionId = jniSubscribeFileTransferProgressEvent(callback);
        fileTransferProgressEventSubscriptions.put(callback, subscriptionId);
      }
    }
  }

  /**
   * Same sequence for incoming bundles from any peer.
   */
  public static void subscribeIncomingFileTransferBundleEvent(final EventFileTransferBundleIncomingCallback callback) {
    synchronized (incomingFileTransferBundleEventSubscriptions) {
      if (!incomingFileTransferBundleEventSubscriptions.containsKey(callback)) {
        final long subscriptionId = jniSubscribeIncomingFileTransferBundleEvent(callback);
        incomingFileTransferBundleEventSubscriptions.put(callback, subscriptionId);
      }
    }
  }

  /**
   * Same sequence for incoming single transfers from any peer.
   */
  public static void subscribeIncomingFileTransferEvent(final EventFileTransferIncomingCallback callback) {
    synchronized (incomingFileTransferEventSubscriptions) {
      if (!incomingFileTransferEventSubscriptions.containsKey(callback)) {
        final long subscriptionId = jniSubscribeIncomingFileTransferEvent(callback);
        incomingFileTransferEventSubscriptions.put(callback, subscriptionId);
      }
    }
  }

  /**
   * Filtered variant: the duplicate check is on the callback-and-peer pair, so one callback can
   * follow peers A and B with two separate native subscription ids, while repeating A is ignored.
   */
  public static void subscribeFilteredFileTransferBundleStateChangedEvent(final EventFileTransferBundleStateChangedCallback callback, final URI peer) {
    synchronized (filteredFileTransferBundleStateChangedEventSubscriptions) {
      if (!filteredFileTransferBundleStateChangedEventSubscriptions.contains(callback,peer)) {
        final long subscriptionId = jniSubscribeFilteredFileTransferBundleStateChangedEvent(callback, peer);
        filteredFileTransferBundleStateChangedEventSubscriptions.put(callback, peer, subscriptionId);
      }
    }
  }

  /**
   * Same pair-keyed sequence for single-transfer state changes filtered by peer.
   */
  public static void subscribeFilteredFileTransferStateChangedEvent(final EventFileTransferStateChangedCallback callback, final URI peer) {
    synchronized (filteredFileTransferStateChangedEventSubscriptions) {
      if (!filteredFileTransferStateChangedEventSubscriptions.contains(callback,peer)) {
        final long subscriptionId = jniSubscribeFilteredFileTransferStateChangedEvent(callback, peer);
        filteredFileTransferStateChangedEventSubscriptions.put(callback, peer, subscriptionId);
      }
    }
  }

  /**
   * Filtered by transfer id; the int is boxed to Integer for contains and put, matching the
   * collection's filter type.
   */
  public static void subscribeFilteredFileTransferBundleProgressEvent(final EventFileTransferBundleProgressCallback callback, final int transferId) {
    synchronized (filteredFileTransferBundleProgressEventSubscriptions) {
      if (!filteredFileTransferBundleProgressEventSubscriptions.contains(callback,transferId)) {
        final long subscriptionId = jniSubscribeFilteredFileTransferBundleProgressEvent(callback, transferId);
        filteredFileTransferBundleProgressEventSubscriptions.put(callback, transferId, subscriptionId);
      }
    }
  }

  /**
   * Same as the bundle progress filter, for single transfers by transfer id.
   */
  public static void subscribeFilteredFileTransferProgressEvent(final EventFileTransferProgressCallback callback, final int transferId) {
    synchronized(filteredFileTransferProgressEventSubscriptions) {
      if (!filteredFileTransferProgressEventSubscriptions.contains(callback,transferId)) {
        final long subscriptionId = jniSubscribeFilteredFileTransferProgressEvent(callback, transferId);
        filteredFileTransferProgressEventSubscriptions.put(callback, transferId, subscriptionId);
      }
    }
  }

  /**
   * Pair-keyed sequence for incoming bundles from one peer.
   */
  public static void subscribeFilteredIncomingFileTransferBundleEvent(final EventFileTransferBundleIncomingCallback callback, final URI peer) {
    synchronized (filteredIncomingFileTransferBundleEventSubscriptions) {
      if (!filteredIncomingFileTransferBundleEventSubscriptions.contains(callback,peer)) {
        final long subscriptionId = jniSubscribeFilteredIncomingFileTransferBundleEvent(callback, peer);
        filteredIncomingFileTransferBundleEventSubscriptions.put(callback, peer, subscriptionId);
      }
    }
  }

  /**
   * Pair-keyed sequence for incoming single transfers from one peer.
   */
  public static void subscribeFilteredIncomingFileTransferEvent(final EventFileTransferIncomingCallback callback, final URI peer) {
    synchronized (filteredIncomingFileTransferEventSubscriptions) {
      if (!filteredIncomingFileTransferEventSubscriptions.contains(callback,peer)) {
        final long subscriptionId = jniSubscribeFilteredIncomingFileTransferEvent(callback, peer);
        filteredIncomingFileTransferEventSubscriptions.put(callback, peer, subscriptionId);
      }
    }    
  }

  /**
   * HashMap.remove returns the stored id, or null for a callback never subscribed; only a non-null
   * id reaches native unsubscribe, so unknown callbacks are a no-op. Removal and the native call
   * share the lock, so a concurrent subscribe sees either both done or neither.
   */
  public static void unsubscribeFileTransferBundleStateChangedEvent(final EventFileTransferBundleStateChangedCallback callback) {
    synchronized (fileTransferBundleStateChangedEventSubscriptions) {
      Long subscriptionId = fileTransferBundleStateChangedEventSubscriptions.remove(callback);
      if (subscriptionId != null) {
        jniUnsubscribeFileTransferBundleStateChangedEvent(subscriptionId);
      }
    }
  }

  /**
   * Same remove-then-unsubscribe sequence for single-transfer state changes.
   */
  public static void unsubscribeFileTransferStateChangedEvent(final EventFileTransferStateChangedCallback callback) {
    synchronized (fileTransferStateChangedEventSubscriptions) {
      Long subscriptionId = fileTransferStateChangedEventSubscriptions.remove(callback);
      if (subscriptionId != null) {
        jniUnsubscribeFileTransferStateChangedEvent(subscriptionId);
      }
    }    
  }

  /**
   * Same sequence for unfiltered bundle progress; filtered subscriptions of the same callback are
   * untouched.
   */
  public static void unsubscribeFileTransferBundleProgressEvent(final EventFileTransferBundleProgressCallback callback) {
    synchronized(fileTransferBundleProgressEventSubscriptions) {
      Long subscriptionId = fileTransferBundleProgressEventSubscriptions.remove(callback);
      if (subscriptionId != null) {
        jniUnsubscribeFileTransferBundleProgressEvent(subscriptionId);
      }
    }
  }

  /**
   * Same sequence for unfiltered single-transfer progress.
   */
  public static void unsubscribeFileTransferProgressEvent(final EventFileTransferProgressCallback callback) {
    synchronized(fileTransferProgressEventSubscriptions) {
      final Long subscriptionId = fileTransferProgressEventSubscriptions.remove(callback);
      if (subscriptionId != null) {
        jniUnsubscribeFileTransferProgressEvent(subscriptionId);
      }
    }
  }

  /**
   * Same sequence for unfiltered incoming bundles.
   */
  public static void unsubscribeIncomingFileTransferBundleEvent(final EventFileTransferBundleIncomingCallback callback) {
    synchronized (incomingFileTransferBundleEventSubscriptions) {
      Long subscriptionId = incomingFileTransferBundleEventSubscriptions.remove(callback);
      if (subscriptionId != null) {
        jniUnsubscribeIncomingFileTransferBundleEvent(subscriptionId);
      }
    }
  }

  /**
   * Same sequence for unfiltered incoming single transfers.
   */
  public static void unsubscribeIncomingFileTransferEvent(final EventFileTransferIncomingCallback callback) {
    synchronized (incomingFileTransferEventSubscriptions) {
      Long subscriptionId = incomingFileTransferEventSubscriptions.remove(callback);
      if (subscriptionId != null) {
        jniUnsubscribeIncomingFileTransferEvent(subscriptionId);
      }
    }    
  }

  /**
   * Drops the callback for every filter at once: each id in the list returned by remove(callback)
   * goes to native unsubscribe while the lock is held. A callback subscribed for peers A and B
   * yields two ids, both released here; this class has no per-peer unsubscribe.
   */
  public static void unsubscribeFilteredFileTransferBundleStateChangedEvent(final EventFileTransferBundleStateChangedCallback callback) {
    synchronized (filteredFileTransferBundleStateChangedEventSubscriptions) {
      final List<Long> subscriptions = filteredFileTransferBundleStateChangedEventSubscriptions.remove(callback);
      for (final Long subscriptionId : subscriptions) {
        jniUnsubscribeFilteredFileTransferBundleStateChangedEvent(subscriptionId);
      }
    }
  }

  /**
   * Same list-based release for state-change subscriptions filtered by peer.
   */
  public static void unsubscribeFilteredFileTransferStateChangedEvent(final EventFileTransferStateChangedCallback callback) {
    synchronized (filteredFileTransferStateChangedEventSubscriptions) {
      final List<Long> subscriptions = filteredFileTransferStateChangedEventSubscriptions.remove(callback);
      for (final Long subscriptionId : subscriptions) {
        jniUnsubscribeFilteredFileTransferStateChangedEvent(subscriptionId);
      }
    }
  }

  /**
   * Same list-based release for bundle progress filtered by transfer id; one id per transfer id
   * subscribed.
   */
  public static void unsubscribeFilteredFileTransferBundleProgressEvent(final EventFileTransferBundleProgressCallback callback) {
    synchronized (filteredFileTransferBundleProgressEventSubscriptions) {
      final List<Long> subscriptions = filteredFileTransferBundleProgressEventSubscriptions.remove(callback);
      for (final Long subscriptionId : subscriptions) {
        jniUnsubscribeFilteredFileTransferBundleProgressEvent(subscriptionId);
      }
    }
  }

  /**
   * Same list-based release for single-transfer progress filtered by transfer id.
   */
  public static void unsubscribeFilteredFileTransferProgressEvent(final EventFileTransferProgressCallback callback) {
    synchronized(filteredFileTransferProgressEventSubscriptions) {
      final List<Long> subscriptions = filteredFileTransferProgressEventSubscriptions.remove(callback);
      for (final Long subscriptionId : subscriptions) {
        jniUnsubscribeFilteredFileTransferProgressEvent(subscriptionId);
      }
    }
  }

  /**
   * Same list-based release for incoming bundles filtered by peer.
   */
  public static void unsubscribeFilteredIncomingFileTransferBundleEvent(final EventFileTransferBundleIncomingCallback callback) {
    synchronized (filteredIncomingFileTransferBundleEventSubscriptions) {
      final List<Long> subscriptions = filteredIncomingFileTransferBundleEventSubscriptions.remove(callback);
      for (final Long subscriptionId : subscriptions) {
        jniUnsubscribeFilteredIncomingFileTransferBundleEvent(subscriptionId);
      }
    }
  }

  /**
   * Same list-based release for incoming single transfers filtered by peer.
   */
  public static void unsubscribeFilteredIncomingFileTransferEvent(final EventFileTransferIncomingCallback callback) {
    synchronized (filteredIncomingFileTransferEventSubscriptions) {
      final List<Long> subscriptions = filteredIncomingFileTransferEventSubscriptions.remove(callback);
      for (final Long subscriptionId : subscriptions) {
        jniUnsubscribeFilteredIncomingFileTransferEvent(subscriptionId);
      }
    }    
  }
}
