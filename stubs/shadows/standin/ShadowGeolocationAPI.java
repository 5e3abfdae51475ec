package standin;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.URI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the native core behind GeolocationAPI: a shared location is a copy of the app's
 * Location record, stored as a history row, sent then delivered; lists answer from those rows.
 */
@Implements(GeolocationAPI.class)
public class ShadowGeolocationAPI {

	/** The user's saved places (copies of what the app handed in), by id. */
	private static final List<Place> sPlaces = new ArrayList<Place>();

	static void reset() {
		synchronized (sPlaces) {
			sPlaces.clear();
		}
	}

	private static Place copy(Place place) {
		Place p = new Place();
		p.setId(place.getId());
		p.setName(place.getName());
		p.setAddress(place.getAddress());
		p.setLatitude(place.getLatitude());
		p.setLongitude(place.getLongitude());
		p.setPrecision(place.getPrecision());
		p.setUrl(place.getUrl());
		return p;
	}

	@Implementation
	protected static void listPlaces(GeolocationAPI.PlaceListCallback callback) {
		final List<Place> places = new ArrayList<Place>();
		synchronized (sPlaces) {
			for (Place p : sPlaces) {
				places.add(copy(p));
			}
		}
		Core.reply(callback, cb -> cb.onPlaceList(places));
	}

	/** Saves a place: a new id for a new one, else it replaces the saved place with its id. */
	@Implementation
	protected static void updatePlace(GeolocationAPI.PlaceUpdateCallback callback, Place place) {
		Place saved = copy(place);
		synchronized (sPlaces) {
			if (saved.getId() < 0) {
				saved.setId(Store.nextId());
			}
			for (Place p : new ArrayList<Place>(sPlaces)) {
				if (p.getId() == saved.getId()) {
					sPlaces.remove(p);
				}
			}
			sPlaces.add(saved);
		}
		final Place answer = copy(saved);
		Core.reply(callback, cb -> cb.onPlaceUpdate(answer));
	}

	@Implementation
	protected static void removePlace(Place place) {
		synchronized (sPlaces) {
			for (Place p : new ArrayList<Place>(sPlaces)) {
				if (p.getId() == place.getId()) {
					sPlaces.remove(p);
				}
			}
		}
	}

	/** Shares a place: a location share whose position, address and label are the place's. */
	@Implementation
	protected static void startPlaceShare(GeolocationAPI.SendLocationCallback callback, URI to, Place place, int method) {
		Store.Rec loc = Store.alloc();
		loc.put("latitude", place.getLatitude());
		loc.put("longitude", place.getLongitude());
		loc.put("precision", place.getPrecision());
		loc.put("address", place.getAddress());
		loc.put("locationLabel", place.getName());
		loc.put("url", place.getUrl());
		loc.put("locationType", Location.LocationType.LOC_PLACE);
		send(callback, loc, to, method);
	}

	/** A location share record from the fields of {@code loc}, to or from {@code peer}; in a group the group is its peer, {@code peer} its sender. */
	static Store.Rec share(Store.Rec loc, URI peer, URI thread, boolean incoming, int method) {
		Store.Rec r = loc.copy();
		Date now = new Date();
		r.put("id", Store.nextId());
		r.put("networkId", UUID.randomUUID().toString());
		r.put("peer", peer);
		r.put("from", incoming ? peer : Core.ownUri());
		r.put("incoming", incoming);
		r.put("displayed", !incoming);
		r.put("spam", false);
		r.put("method", method);
		r.put("serviceType", FileTransferInfo.ServiceType.FT_SERVICETYPE_GEOLOCATION);
		r.put("tech", FileTransferInfo.Tech.FT_TECH_MSRP);
		r.put("state", incoming ? FileTransferInfo.State.FT_STATE_TRANSFERRED : FileTransferInfo.State.FT_STATE_TRANSFER_QUEUE);
		r.put("stateTimestamp", now);
		r.put("timestamp", now);
		r.put("timeoutState", FileTransferInfo.TimeoutState.FT_TIMEOUT_STATE_NONE);
		r.put("fileType", new MediaType("application/vnd.gsma.rcspushlocation+xml"));
		if (!r.containsKey("locationType")) {
			r.put("locationType", Location.LocationType.LOC_OWN_LOCATION);
		}
		if (ShadowGroupChatAPI.group(thread) != null) {
			r.put("groupChatURI", thread);
			r.put("peer", thread);
		}
		Store.addRow(r, Entry.ENTRY_LOCATION, thread);
		return r;
	}

	/** Fires the location state events (by method, and by method and peer). */
	static void stateEvent(Store.Rec r) {
		final Location loc = Store.object(Location.class, r);
		final int id = r.num("id");
		int method = r.num("method");
		Core.<GeolocationAPI.EventLocationStateChangedCallback>fireFiltered(GeolocationAPI.class,
				"locationStateChangedEventSubscriptions", method, null, cb -> cb.onEventLocationStateChanged(id, loc));
		Core.<GeolocationAPI.EventLocationStateChangedCallback>fireFiltered(GeolocationAPI.class,
				"locationStateChangedEventByURISubscriptions", method, r.get("peer"), cb -> cb.onEventLocationStateChanged(id, loc));
	}

	static void step(final Store.Rec r, final FileTransferInfo.State state) {
		Core.post(() -> {
			r.put("state", state);
			r.put("stateTimestamp", new Date());
			stateEvent(r);
			Store.changed(new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>(), Store.list(r));
		});
	}

	@Implementation
	protected static void startMyLocationShare(GeolocationAPI.SendLocationCallback callback, URI to, Location loc, int method) {
		send(callback, Store.rec(loc), to, method);
	}

	private static void send(GeolocationAPI.SendLocationCallback callback, Store.Rec loc, URI to, int method) {
		final Store.Rec r = share(loc, to, to, false, method);
		Core.post(() -> {
			final Location sent = Store.object(Location.class, r);
			Core.reply(callback, cb -> cb.onLocationSent(sent));
			stateEvent(r);
			Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
		step(r, FileTransferInfo.State.FT_STATE_TRANSFERRED);
		step(r, FileTransferInfo.State.FT_STATE_DELIVERED);
	}

	@Implementation
	protected static void getLocationShare(GeolocationAPI.LocationGetCallback callback, int fileTransferId) {
		Store.Rec r = Store.row(Entry.ENTRY_LOCATION, fileTransferId);
		final Location loc = r == null ? null : Store.object(Location.class, r);
		Core.reply(callback, cb -> cb.onLocationRetrieved(loc));
	}

	private static void set(int id, FileTransferInfo.State state) {
		Store.Rec r = Store.row(Entry.ENTRY_LOCATION, id);
		if (r != null) {
			step(r, state);
		}
	}

	@Implementation
	protected static void acceptLocationShare(int fileTransferId) {
		set(fileTransferId, FileTransferInfo.State.FT_STATE_TRANSFERRED);
	}

	@Implementation
	protected static void resumeLocationShare(int fileTransferId) {
		set(fileTransferId, FileTransferInfo.State.FT_STATE_TRANSFERRED);
	}

	@Implementation
	protected static void rejectLocationShare(int fileTransferId) {
		set(fileTransferId, FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY);
	}

	@Implementation
	protected static void terminateLocationShare(int fileTransferId) {
		set(fileTransferId, FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY);
	}

	@Implementation
	protected static void setLocationShareDisplayed(int fileTransferId) {
		final Store.Rec r = Store.row(Entry.ENTRY_LOCATION, fileTransferId);
		if (r != null && !r.flag("displayed")) {
			Core.post(() -> {
				r.put("displayed", true);
				stateEvent(r);
				Store.changed(new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>(), Store.list(r));
			});
		}
	}

	/** Newest location of each wanted sender in {@code thread} (any thread if null). */
	private static List<Location> last(List<URI> senders, URI thread, Location.LocationType type, int method) {
		List<Store.Rec> rows = Store.query(null, true);
		List<Location> result = new ArrayList<Location>();
		List<URI> done = new ArrayList<URI>();
		for (Store.Rec r : rows) {
			if (r.num("entryType") != Entry.ENTRY_LOCATION || method >= 0 && r.num("method") != method
					|| type != null && type != Location.LocationType.LOC_UNKNOWN && r.get("locationType") != type
					|| thread != null && !Core.sameUri(thread, (URI) r.get("thread"))) {
				continue;
			}
			URI from = (URI) r.get("from");
			boolean wanted = senders == null;
			for (URI s : senders == null ? new ArrayList<URI>() : senders) {
				wanted |= Core.sameUri(s, from) || Core.sameUri(s, (URI) r.get("peer")) && r.flag("incoming");
			}
			boolean seen = false;
			for (URI d : done) {
				seen |= Core.sameUri(d, from);
			}
			if (wanted && !seen) {
				done.add(from);
				result.add(Store.object(Location.class, r));
			}
		}
		return result;
	}

	@Implementation
	protected static void listLastLocations(GeolocationAPI.LocationListCallback callback, List<URI> peers, Location.LocationType type,
			int method) {
		final List<Location> list = last(peers, null, type, method);
		Core.reply(callback, cb -> cb.onLocationList(list));
	}

	/** The app hands the validity window in seconds (Recent show_us_on_map_validity): locations of any method shared within it. */
	@Implementation
	protected static void listLastLocationsGroupChat(GeolocationAPI.LocationListCallback callback, URI groupChatUri,
			Location.LocationType type, int validity) {
		final List<Location> list = new ArrayList<Location>();
		for (Location loc : last(null, groupChatUri, type, -1)) {
			if (validity <= 0 || System.currentTimeMillis() - loc.getTimestamp().getTime() <= validity * 1000L) {
				list.add(loc);
			}
		}
		Core.reply(callback, cb -> cb.onLocationList(list));
	}
}
