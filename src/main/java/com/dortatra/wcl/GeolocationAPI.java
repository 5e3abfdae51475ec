/*
 * Provides static entry points for sharing places and the user's location, managing stored places,
 * and handling incoming location shares, all through native methods. The int constants select the
 * delivery method. Event subscriptions go through six FilteredEventCallbackCollection fields, each
 * guarded by its own lock: subscribe calls the native side only if the callback and filter are not
 * already stored, and records the returned handle. Unsubscribe takes the handles that
 * remove(callback) gives back and releases each one natively. The plain, ById and ByURI
 * collections are separate, so an unsubscribe in one family leaves the other two untouched.
 */
package com.dortatra.wcl;

import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.List;

public class GeolocationAPI {	
	
	/**
	 * Delivery-method codes passed as the int method argument of the share, list and subscribe
	 * calls.
	 */
	public final static int METHOD_MESSAGE       		= 1;
	public final static int METHOD_FILE_TRANSFER  		= 2;
	
	// Location Callback
	public interface LocationListCallback  { void onLocationList(List<Location> locations); }
	/**
	 * Callbacks on this and the following lines deliver their result through a single method
	 * instead of a return value, since the matching native calls return void.
	 */
	public interface LocationGetCallback   { void onLocationRetrieved(Location location); }
	
	// Send Location Callback
	public interface SendLocationCallback  { void onLocationSent(Location location); }
	
	// Place Callback
	public interface PlaceListCallback   { void onPlaceList(List<Place> places); }
	public interface PlaceUpdateCallback {void onPlaceUpdate(Place place); }
	
	// Location Progress Callback
	public interface EventLocationProgressCallback {
		void onEventLocationProgress(int method, int id, long totalSize, long transferredSize);
	}
	
	// New Location Received Callback
	public interface EventIncomingLocationCallback {
		void onEventIncomingLocation(int method, Location location, int id);
	}
	
	// Location Status Callback
	public interface EventLocationStateChangedCallback {
		void onEventLocationStateChanged(int id, Location location);
	}

	
	public static native void startPlaceShare(SendLocationCallback callback, URI to, Place place, int method);

    public static native void startMyLocationShare(SendLocationCallback callback, URI to, Location loc, int method);
	
	/**
	 * Kept for older callers; it forwards a null callback, so no SendLocationCallback is notified.
	 */
	@Deprecated
	public static void startPlaceShare(URI to, Place place, int method){
        startPlaceShare(null, to, place, method);
    }

    /**
     * Same as the deprecated startPlaceShare: it forwards null in place of the callback.
     */
    @Deprecated
    public static void startMyLocationShare(URI to, Location loc, int method){
        startMyLocationShare(null, to, loc, method);
    }
	
	public static native void removePlace(Place place);
	
	public static native void listPlaces(PlaceListCallback callback);
	
	public static native void updatePlace(PlaceUpdateCallback callback, Place place);
	
	public static native void getLocationShare(LocationGetCallback callback, int fileTransferId);
	
	public static native void acceptLocationShare(int fileTransferId);
	
	public static native void rejectLocationShare(int fileTransferId);
	
	public static native void resumeLocationShare(int fileTransferId);
	
	public static native void terminateLocationShare(int fileTransferId);
	
	public static native void setLocationShareDisplayed(int fileTransferId);
	
	public static native void listLastLocations(LocationListCallback callback, List<URI> peers, Location.LocationType type, int method);
	
	public static native void listLastLocationsGroupChat(LocationListCallback callback, URI groupChatUri, Location.LocationType type, int method);
	
	/**
	 * Forwards method 0, which is neither METHOD_MESSAGE (1) nor METHOD_FILE_TRANSFER (2).
	 */
	@Deprecated
	public static void listLastLocations(LocationListCallback callback, List<URI> peers, Location.LocationType type)
	{
		listLastLocations(callback, peers, type, 0);   
	}
	
	/**
	 * Also forwards method 0 to the four-argument native overload.
	 */
	@Deprecated
	public static void listLastLocationsGroupChat(LocationListCallback callback, URI groupChatUri, Location.LocationType type)
	{
		listLastLocationsGroupChat(callback, groupChatUri, type, 0);   
	}
	
	/**
	 * Keyed by both callback and method, so the same callback subscribed for METHOD_MESSAGE and
	 * METHOD_FILE_TRANSFER gives two native subscriptions with two handles.
	 */
	public static void subscribeLocationProgressEvent(EventLocationProgressCallback callback, int method) {
		
	    synchronized (locationProgressEventSubscriptions) {
	    	
	    	// The contains check and the put run under the collection's lock, so a repeated or
	    	// concurrent subscribe of the same pair makes only one native call.
	    	if (! locationProgressEventSubscriptions.contains(callback, method)) {
	    		long handle = jniSubscribeLocationProgressEvent(callback, method);
                // The handle stored here is the only way unsubscribeLocationProgressEvent can
                // later release the native subscription.
                locationProgressEventSubscriptions.put(callback, method, handle);
            }
        }
	}
	
	/**
	 * Same check-then-subscribe scheme as the progress event, applied to incoming-location
	 * callbacks.
	 */
	public static void subscribeIncomingLocationEvent(EventIncomingLocationCallback callback, int method) {
		
	    synchronized (incomingLocationEventSubscriptions) {
	        	
	        	if (! incomingLocationEventSubscriptions.contains(callback, method)) {
	        		long handle = jniSubscribeIncomingLocationEvent(callback, method);
                    incomingLocationEventSubscriptions.put(callback, method, handle);
                }
            }
        }

	public static void subscribeLocationStateChangedEvent(EventLocationStateChangedCallback callback, int method) {

	        synchronized (locationStateChangedEventSubscriptions) {

	    	if (! locationStateChangedEventSubscriptions.contains(callback, method)) {
	    		long handle = jniSubscribeLocationStateChangedEvent(callback, method);
                locationStateChangedEventSubscriptions.put(callback, method, handle);
            }
        }
    }
	
	/**
	 * Adds the transfer id as a third key part, so one callback can hold separate subscriptions
	 * for ids 5 and 6 under the same method.
	 */
	public static void subscribeLocationProgressEventById(EventLocationProgressCallback callback, int method, int id) {
		
        synchronized (locationProgressEventByIdSubscriptions) {
	        	
	        	if (! locationProgressEventByIdSubscriptions.contains(callback, method, id)) {
	        		long handle = jniSubscribeLocationProgressEventById(callback, method, id);
                    locationProgressEventByIdSubscriptions.put(callback, method, id, handle);
                }
            }
        }
	
	/**
	 * Filters by URI as well as method. The stored key includes the URI, so a second subscribe
	 * with a different URI gets its own handle.
	 */
	public static void subscribeIncomingLocationEventByURI(EventIncomingLocationCallback callback, int method, URI to) {
		
        synchronized (incomingLocationEventByURISubscriptions) {
	        	
	        	if (! incomingLocationEventByURISubscriptions.contains(callback, method, to)) {
	        		long handle = jniSubscribeIncomingLocationEventByURI(callback, method, to);
                    incomingLocationEventByURISubscriptions.put(callback, method, to, handle);
                }
            }
        }

	/**
	 * Same URI-filtered scheme as subscribeIncomingLocationEventByURI, applied to state-changed
	 * callbacks.
	 */
	public static void subscribeLocationStateChangedEventByURI(EventLocationStateChangedCallback callback, int method, URI to) {

	        synchronized (locationStateChangedEventByURISubscriptions) {

	    	if (! locationStateChangedEventByURISubscriptions.contains(callback, method, to)) {
	    		long handle = jniSubscribeLocationStateChangedEventByURI(callback, method, to);
                locationStateChangedEventByURISubscriptions.put(callback, method, to, handle);
            }
        }
    }
	
	/**
	 * Takes no method argument; every handle that remove(callback) returns from this collection is
	 * released natively, while the lock is still held.
	 */
	public static void unsubscribeLocationProgressEvent(EventLocationProgressCallback callback) {
		
	    synchronized (locationProgressEventSubscriptions) {
	    	
            // Handles from ById subscriptions live in a different collection and are not released
            // here.
            for (Long handle : locationProgressEventSubscriptions.remove(callback)) {
            	jniUnsubscribeLocationProgressEvent(handle);
            }
        }
	}
	
	/**
	 * Releases the handles of the incoming-location collection only; ByURI subscriptions of the
	 * same callback stay active.
	 */
	public static void unsubscribeIncomingLocationEvent(EventIncomingLocationCallback callback) {
		
	    synchronized (incomingLocationEventSubscriptions) {
	    	
            for (Long handle : incomingLocationEventSubscriptions.remove(callback)) {
            	jniUnsubscribeIncomingLocationEvent(handle);
            }
        }
	}
	
	/**
	 * Releases the handles that the state-changed collection returns for this callback.
	 */
	public static void unsubscribeLocationStateChangedEvent(EventLocationStateChangedCallback callback) {

	        synchronized (locationStateChangedEventSubscriptions) {

            for (Long handle : locationStateChangedEventSubscriptions.remove(callback)) {
            	jniUnsubscribeLocationStateChangedEvent(handle);
            }
        }
    }
	
	/**
	 * Takes only the callback, with no id, and releases whatever handles that remove(callback)
	 * returns from the ById collection.
	 */
	public static void unsubscribeLocationProgressEventById(EventLocationProgressCallback callback) {
		
        synchronized (locationProgressEventByIdSubscriptions) {
	    	
            for (Long handle : locationProgressEventByIdSubscriptions.remove(callback)) {
            	jniUnsubscribeLocationProgressEventById(handle);
            }
        }
	}
	
	/**
	 * Releases ByURI incoming-location handles for the callback without taking a URI argument.
	 */
	public static void unsubscribeIncomingLocationEventByURI(EventIncomingLocationCallback callback) {
		
        synchronized (incomingLocationEventByURISubscriptions) {
	    	
            for (Long handle : incomingLocationEventByURISubscriptions.remove(callback)) {
            	jniUnsubscribeIncomingLocationEventByURI(handle);
            }
        }
	}
	
	/**
	 * Releases ByURI state-changed handles for the callback; the plain state-changed subscriptions
	 * are untouched.
	 */
	public static void unsubscribeLocationStateChangedEventByURI(EventLocationStateChangedCallback callback) {

	        synchronized (locationStateChangedEventByURISubscriptions) {

            for (Long handle : locationStateChangedEventByURISubscriptions.remove(callback)) {
            	jniUnsubscribeLocationStateChangedEventByURI(handle);
            }
        }
    }
	
	/**
	 * Each native subscribe returns the long handle that its matching native unsubscribe expects.
	 */
	private static native long jniSubscribeLocationProgressEvent(EventLocationProgressCallback callback, int method);
	
	private static native long jniSubscribeIncomingLocationEvent(EventIncomingLocationCallback callback, int method);

	private static native long jniSubscribeLocationStateChangedEvent(EventLocationStateChangedCallback callback, int method);
	
	private static native void jniUnsubscribeLocationProgressEvent(long handle);
	
	private static native void jniUnsubscribeIncomingLocationEvent(long handle);

	private static native void jniUnsubscribeLocationStateChangedEvent(long handle);
	
	private static native long jniSubscribeLocationProgressEventById(EventLocationProgressCallback callback, int method, int id);
	
	private static native long jniSubscribeIncomingLocationEventByURI(EventIncomingLocationCallback callback, int method, URI to);

	private static native long jniSubscribeLocationStateChangedEventByURI(EventLocationStateChangedCallback callback, int method, URI to);
	
	private static native void jniUnsubscribeLocationProgressEventById(long handle);
	
	private static native void jniUnsubscribeIncomingLocationEventByURI(long handle);

	private static native void jniUnsubscribeLocationStateChangedEventByURI(long handle);
	
	/**
	 * The second type argument is the method code. The third is the extra filter: Void where there
	 * is none, Integer for a transfer id, and URI for a peer.
	 */
	private static FilteredEventCallbackCollection<EventLocationStateChangedCallback, Integer, Void> 		locationStateChangedEventSubscriptions 			= new FilteredEventCallbackCollection<EventLocationStateChangedCallback, Integer, Void>();
	private static FilteredEventCallbackCollection<EventLocationProgressCallback, Integer, Void> 			locationProgressEventSubscriptions 				= new FilteredEventCallbackCollection<EventLocationProgressCallback, Integer, Void>();
	private static FilteredEventCallbackCollection<EventIncomingLocationCallback, Integer, Void> 			incomingLocationEventSubscriptions 				= new FilteredEventCallbackCollection<EventIncomingLocationCallback, Integer, Void>();
	private static FilteredEventCallbackCollection<EventLocationStateChangedCallback, Integer, URI> 		locationStateChangedEventByURISubscriptions 	= new FilteredEventCallbackCollection<EventLocationStateChangedCallback, Integer, URI>();
	/**
	 * Used only by the ById progress methods, so its entries carry the transfer id passed to
	 * subscribeLocationProgressEventById.
	 */
	private static FilteredEventCallbackCollection<EventLocationProgressCallback, Integer, Integer> 		locationProgressEventByIdSubscriptions 			= new FilteredEventCallbackCollection<EventLocationProgressCallback, Integer, Integer>();
	private static FilteredEventCallbackCollection<EventIncomingLocationCallback, Integer, URI> 			incomingLocationEventByURISubscriptions 		= new FilteredEventCallbackCollection<EventIncomingLocationCallback, Integer, URI>();
	
}
