package com.dortatra.wcl;

import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * API to query peer capabilities
 */
public class CapabilityAPI {
  /**
   * registered callbacks for capabilities updated event, associated with the jni unsubcriber
   */
  private static HashMap<EventCapabilitiesUpdatedCallback, Long> capabilitiesUpdatedEventSubscriptions = new HashMap<EventCapabilitiesUpdatedCallback, Long>();

  /**
   * registered callbacks for capabilities list updated event, associated with the jni unsubcriber
   */
  private static HashMap<EventCapabilitiesListUpdatedCallback, Long> capabilitiesListUpdatedEventSubscriptions = new HashMap<EventCapabilitiesListUpdatedCallback, Long>();

  /**
   * registered callbacks for polling progress event, associated with the jni unsubcriber
   */
  private static FilteredEventCallbackCollection<EventPollingProgressCallback, CapabilitiesDefinitions.CapabilitiesTech, Void> pollingProgressEventSubscriptions = new FilteredEventCallbackCollection<EventPollingProgressCallback, CapabilitiesDefinitions.CapabilitiesTech, Void>();

  /**
   * Subscribes for the capabilities updated event
   *
   * @param callback the object to call when the event is emitted
   */
  public static void subscribeCapabilitiesUpdatedEvent(final EventCapabilitiesUpdatedCallback callback) {
    // The lock makes check-then-subscribe atomic, so each callback gets a single native
    // subscription. Subscribing it again does nothing.
    synchronized (capabilitiesUpdatedEventSubscriptions) {
      if (!capabilitiesUpdatedEventSubscriptions.containsKey(callback)) {
        // The returned id is the only handle that unsubscribing can release, so it must stay in
        // the map.
        capabilitiesUpdatedEventSubscriptions.put(callback, jniSubscribeCapabilitiesUpdatedEvent(callback));
      }
    }
  }

  /**
   * Subscribes for the capabilities list updated event
   *
   * @param callback the object to call when the event is emitted
   */
  public static void subscribeCapabilitiesListUpdatedEvent(final EventCapabilitiesListUpdatedCallback callback) {
    // The lock makes check-then-subscribe atomic, so each callback gets a single native
    // subscription. Subscribing it again does nothing.
    synchronized (capabilitiesListUpdatedEventSubscriptions) {
      if (!capabilitiesListUpdatedEventSubscriptions.containsKey(callback)) {
        capabilitiesListUpdatedEventSubscriptions.put(callback, jniSubscribeCapabilitiesListUpdatedEvent(callback));
      }
    }
  }

  /**
   * Subscribes for the polling progress event
   *
   * @param callback the object to call when the event is emitted
   */
  public static void subscribePollingProgressEvent(final EventPollingProgressCallback callback, final CapabilitiesDefinitions.CapabilitiesTech capability) {
    synchronized (pollingProgressEventSubscriptions) {
      // Subscriptions are keyed by the callback and tech pair. One callback may follow several
      // techs, each with its own native id.
      if (!pollingProgressEventSubscriptions.contains(callback, capability)) {
        pollingProgressEventSubscriptions.put(callback, capability, jniSubscribePollingProgressEvent(callback, capability));
      }
    }
  }

  /**
   * Unsubscribes all event specified callback
   *
   * @param callback the object to release
   */
  public static void unsubscribeCapabilitiesUpdatedEvent(final EventCapabilitiesUpdatedCallback callback) {
    synchronized (capabilitiesUpdatedEventSubscriptions) {
      // Removal happens under the same lock as subscription. A callback that was never subscribed
      // makes no native call.
      Long id = capabilitiesUpdatedEventSubscriptions.remove(callback);
      if (id != null) {
        jniUnsubscribeCapabilitiesUpdatedEvent(id);
      }
    }
  }

  /**
   * Unsubscribes all event specified callback
   *
   * @param callback the object to release
   */
  public static void unsubscribeCapabilitiesListUpdatedEvent(final EventCapabilitiesListUpdatedCallback callback) {
    synchronized (capabilitiesListUpdatedEventSubscriptions) {
      // Removal happens under the same lock as subscription. A callback that was never subscribed
      // makes no native call.
      Long id = capabilitiesListUpdatedEventSubscriptions.remove(callback);
      if (id != null) {
        jniUnsubscribeCapabilitiesListUpdatedEvent(id);
      }
    }
  }

  /**
   * Unsubscribes all event specified callback
   *
   * @param callback the object to release
   */
  public static void unsubscribePollingProgressEvent(final EventPollingProgressCallback callback) {
    synchronized (pollingProgressEventSubscriptions) {
      // Drops this callback's subscriptions for every tech at once, and releases each id natively.
      for (Long id : pollingProgressEventSubscriptions.remove(callback)) {
        jniUnsubscribePollingProgressEvent(id);
      }
    }
  }

  /**
   * Fetches capabilities of a peer from a previous request
   *
   * @param callback     Object to call when result is available
   * @param uri          The peer which provides the expected capabilities
   */
  public static native void retrieveCapabilities(CapabilitiesCallback callback, URI uri);

  /**
   * Fetches capabilities of a list of peer
   *
   * @param callback     Object to call when result is available
   * @param uris         The peers which provides the expected capabilities
   */
  public static native void retrieveCapabilitiesList(CapabilitiesListCallback callback, List<URI> uris);

  /**
   * Fetches newest capabilities with RSCEnabled descriptor since a date
   *
   * @param callback The list of newest updated capabilities
   * @param since    The reference date
   */
  public static native void retrieveNewRSCEnabledCapabilitiesList(CapabilitiesListCallback callback, Date since);

  /**
   * Requests capabilities of a peer for an update
   *
   * @param callback     Object to call when result is available
   * @param uri          The peer which provides the expected capabilities
   * @param allFeatures  Returns the full list of features
   * @param reason       The reason of the caps refresh
   */
  public static native void fetchCapabilitiesWithCallback(CapabilitiesCallback callback, URI uri, boolean allFeatures, CapabilitiesDefinitions.CapabilitiesReason reason);

  /**
   * Requests management capabilities of a peer for an update. This will NOT touch the database
   *
   * @param uri          The peer which provides the expected capabilities
   * @param allFeatures  Returns the full list of features
   * @param reason       The reason of the caps refresh
   */
  public static native void fetchCapabilities(URI uri, boolean allFeatures, CapabilitiesDefinitions.CapabilitiesReason reason);

  /**
   * Requests capabilities of multiple peers for an update
   *
   * @param callback     Object to call when result is available
   * @param uris         The peers which provides the expected capabilities
   * @param allFeatures  Returns the full list of features
   * @param reason       The reason of the caps refresh
   */
  public static native void fetchCapabilitiesListWithCallback(CapabilitiesListCallback callback, List<URI> uris, boolean allFeatures, CapabilitiesDefinitions.CapabilitiesReason reason);

  /**
   * Requests management capabilities of multiple peers for an update. This will not touch the database.
   *
   * @param uri          The peers which provides the expected capabilities
   * @param allFeatures  Returns the full list of features
   * @param reason       The reason of the caps refresh
   */
  public static native void fetchCapabilitiesList(List<URI> uri, boolean allFeatures, CapabilitiesDefinitions.CapabilitiesReason reason);

  /**
   * Sets peer uris id in the pooling list
   *
   * @param uris the list of uris
   */
  public static native void setPoolingList(Set<URI> uris);

  /**
   * Adds a peer uri id in the pooling list
   *
   * @param uri the added uri id
   */
  public static native void addToPooling(URI uri);

  /**
   * Removes a peer uri id in the pooling list
   *
   * @param uri the removed uri id
   */
  public static native void removeFromPooling(URI uri);

  /**
   * Fetches capabilities list of all contacts with a specific feature. Returns an empty list if no contact is found
   *
   * @param callback    Object to call when result is available
   * @param featureTag  The feature descriptor
   */
  public static native void retrieveUrisWithFeature(CapabilitiesUrisListCallback callback, String featureTag);

  /**
   * (un)Register a custom feature, so it will be made available in the local capabilties.
   *
   * @param feature    The feature to (un)register
   */
  public static native void registerFeature(Feature feature);

  /**
   * Counterpart of registerFeature, documented above.
   */
  public static native void unregisterFeature(Feature feature);

  /**
   * (un)Register a list of custom features, so they will be made available in the local capabilties.
   *
   * @param features   The features list to (un)register
   */
  public static native void registerFeatures(List<Feature> features);
  
  /**
   * Counterpart of registerFeatures, documented above.
   */
  public static native void unregisterFeatures(List<Feature> features);

  /**
   * Reloads capabilities cache from the database
   */
  public static native void reloadDatabase();

  /**
   * Runs for one tech at a time. Progress is reported through the polling progress event filtered
   * by that tech.
   */
  public static native void runPolling(CapabilitiesDefinitions.CapabilitiesTech tech);

  public static native void restartPooling(CapabilitiesDefinitions.CapabilitiesTech tech);

  public static native boolean isPollingInProgress(CapabilitiesDefinitions.CapabilitiesTech tech);

  /**
   * The result arrives through the callback, not as a return value.
   */
  public static native void loadPollingProgress(CapabilitiesPollingProgressCallback callback, CapabilitiesDefinitions.CapabilitiesTech tech);


  /**
   * Callback to fetch capabilities of a single peer from a refresh request
   */
  public interface CapabilitiesCallback {
    public void onCapabilities(Capabilities capabilities);
  }

  /**
   * Callback to fetch capabilities of multiple peers from a refresh request
   */
  public interface CapabilitiesListCallback {
    public void onCapabilitiesList(List<Capabilities> list);
  }

  /**
   * Callback to asynchronously fetch the uris having a feature
   */
  public interface CapabilitiesUrisListCallback {
    public void onCapabilitiesUrisList(List<URI> urisList);
  }

  /**
   * Callback to asynchronously fetch the polling progress of a tech
   */
  public interface CapabilitiesPollingProgressCallback {
    /**
     * pendings is how many remain out of total for the given tech.
     */
    public void onCapabilitiesPollingProgress(CapabilitiesDefinitions.CapabilitiesTech capabilities, long pendings, long total);
  }

  /**
   * Returns the id that the subscription map stores and later hands to the matching unsubscribe.
   */
  private static native long jniSubscribeCapabilitiesUpdatedEvent(EventCapabilitiesUpdatedCallback callback);

  private static native long jniSubscribeCapabilitiesListUpdatedEvent(EventCapabilitiesListUpdatedCallback callback);

  private static native long jniSubscribePollingProgressEvent(EventPollingProgressCallback callback, CapabilitiesDefinitions.CapabilitiesTech capability);

  private static native void jniUnsubscribeCapabilitiesUpdatedEvent(long id);

  private static native void jniUnsubscribeCapabilitiesListUpdatedEvent(long id);

  private static native void jniUnsubscribePollingProgressEvent(long id);

  private static native void jniUnsubscribeFastContactsDiscoveryProgressEvent(long id);


  public interface EventCapabilitiesUpdatedCallback {
    public void onEventCapabilitiesUpdated(Capabilities capabilities);
  }

  public interface EventCapabilitiesListUpdatedCallback {
    public void onEventCapabilitiesListUpdated(List<Capabilities> capabilities);
  }

  public interface EventPollingProgressCallback {
    /**
     * pendings is how many remain out of total for the given tech.
     */
    public void onEventPollingProgress(CapabilitiesDefinitions.CapabilitiesTech capabilities, long pendings, long total);
  }

}
