package standin;

import android.util.Pair;

import com.dortatra.wcl.Capabilities;
import com.dortatra.wcl.CapabilitiesDefinitions;
import com.dortatra.wcl.CapabilityAPI;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.Feature;
import com.dortatra.wcl.NABContactAddr;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.UserAgentDefines;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the native core's capability discovery behind CapabilityAPI. Every peer is taken to run
 * the same client as the app: its features are the ones the app registers (and the actions of the app's
 * ServiceFeature list, when the app has one); {@link #setFeatures} changes a peer for tries and tests.
 */
@Implements(CapabilityAPI.class)
public class ShadowCapabilityAPI {

	private static final Set<String> sRegistered = new LinkedHashSet<String>();
	private static final Map<String, Set<String>> sPeers = new HashMap<String, Set<String>>();
	private static final Map<String, Date> sUpdated = new HashMap<String, Date>();
	private static final Set<URI> sPolling = new LinkedHashSet<URI>();
	/** When each peer's capabilities were last announced (uptime): a fetch in that same moment joins that exchange. */
	private static final Map<String, Long> sAnnounced = new HashMap<String, Long>();
	/** The peers whose capabilities update is being delivered to a listener right now (main looper). */
	private static final Set<String> sAnnouncing = new HashSet<String>();
	/** When each peer (by user name) was last active, told as its LASTACTIVE feature while the app shows last active times. */
	private static final Map<String, Date> sActive = new HashMap<String, Date>();

	static void reset() {
		synchronized (sRegistered) {
			sRegistered.clear();
			sPeers.clear();
			sUpdated.clear();
			sPolling.clear();
			sAnnounced.clear();
			sActive.clear();
		}
	}

	/** {@code peer} was last active at {@code when}. */
	static void active(URI peer, Date when) {
		synchronized (sRegistered) {
			sActive.put(peer.getUsername(), when);
		}
	}

	/** Gives {@code peer} exactly these feature descriptors (none: a contact without the service). */
	public static void setFeatures(URI peer, String... descriptors) {
		synchronized (sRegistered) {
			Set<String> set = new LinkedHashSet<String>();
			for (String d : descriptors) {
				set.add(d);
			}
			sPeers.put(peer.toString(), set);
			sUpdated.put(peer.toString(), new Date());
			sAnnounced.remove(peer.toString());
		}
	}

	/**
	 * False for a repeat fetch of unchanged capabilities in the moment they were announced, or made
	 * while they are being announced (by a listener of that update): it brings no update.
	 */
	private static boolean unannounced(URI uri) {
		Long now = android.os.SystemClock.uptimeMillis();
		synchronized (sRegistered) {
			return !now.equals(sAnnounced.put(uri.toString(), now)) && !sAnnouncing.contains(uri.toString());
		}
	}

	/** The descriptors of this client: those registered, and the actions of the app's service features. */
	private static Set<String> ownFeatures() {
		Set<String> set;
		synchronized (sRegistered) {
			set = new LinkedHashSet<String>(sRegistered);
		}
		try {
			Class<?> serviceFeature = Class.forName("com.calmetra.wmc.capabilities.ServiceFeature");
			for (Object feature : serviceFeature.getEnumConstants()) {
				Object actions = ReflectionHelpers.callInstanceMethod(feature, "getActions");
				if (actions instanceof Iterable) {
					for (Object action : (Iterable<?>) actions) {
						set.add(String.valueOf(action));
					}
				} else if (actions instanceof Object[]) {
					for (Object action : (Object[]) actions) {
						set.add(String.valueOf(action));
					}
				}
			}
		} catch (ClassNotFoundException | RuntimeException e) {
			// no service feature list in the app: the registered features alone
		}
		// the mark the core gives a peer it can't reach, no feature of a client: the peers are online
		set.remove(CapabilitiesDefinitions.FeatureJoynOfflineDescriptor);
		return set;
	}

	static Capabilities of(URI uri) {
		Set<String> features;
		Date updated;
		Date active;
		synchronized (sRegistered) {
			active = sActive.get(uri.getUsername());
			features = sPeers.get(uri.toString());
			updated = sUpdated.get(uri.toString());
			if (updated == null) {
				updated = new Date();
				sUpdated.put(uri.toString(), updated);
			}
		}
		if (features == null) {
			features = ownFeatures();
		}
		Map<Feature, Boolean> map = new HashMap<Feature, Boolean>();
		for (String d : features) {
			map.put(new Feature(d), Boolean.TRUE);
		}
		if (active != null && !features.isEmpty() && com.dortatra.wcl.AppSettingsHandler.isUseLastActiveEnabled()) {
			// its tag holds the time since then, "years-months-daysThours%3Aminutes" (30-day months, 360-day years)
			long m = Math.max(0, (new Date().getTime() - active.getTime()) / 60000);
			Feature last = new Feature(CapabilitiesDefinitions.FeatureLastActiveDescriptor);
			last.setFeatureTag(Pair.create("+g.lastactive", String.format(Locale.ROOT, "%04d-%02d-%02dT%02d%%3A%02d",
					m / 518400, m / 43200 % 12, m / 1440 % 30, m / 60 % 24, m % 60)));
			map.put(last, Boolean.TRUE);
		}
		Capabilities caps = new Capabilities();
		// the core fills the per-tech update map of the object it hands out
		ReflectionHelpers.setField(caps, "m_lastUpdateList", new HashMap<CapabilitiesDefinitions.CapabilitiesTech, Date>());
		caps.setUri(uri);
		caps.setStatus(UserAgentDefines.UAStatusCode.UA_SC_OK);
		caps.setLastupdated(updated);
		for (CapabilitiesDefinitions.CapabilitiesTech tech : CapabilitiesDefinitions.CapabilitiesTech.values()) {
			caps.setLastupdated(tech, updated);
		}
		caps.setFeaturesF(map);
		return caps;
	}

	private static List<Capabilities> of(List<URI> uris) {
		List<Capabilities> list = new ArrayList<Capabilities>();
		for (URI uri : uris) {
			list.add(of(uri));
		}
		return list;
	}

	/** Every URI the stand-in knows: address book numbers, history peers, polled URIs. */
	static List<URI> known() {
		List<URI> uris = new ArrayList<URI>();
		for (Store.Rec c : ShadowNABAPI.contacts()) {
			for (NABContactAddr addr : c.get("numbers", new ArrayList<NABContactAddr>())) {
				String value = Store.rec(addr).get("value", (String) null);
				if (value != null && !value.trim().isEmpty()) {
					add(uris, new URI(value));
				}
			}
		}
		for (Store.Rec r : Store.rows()) {
			if (r.get("groupChatURI") == null && r.get("peer") != null) {
				add(uris, (URI) r.get("peer"));
			}
		}
		synchronized (sRegistered) {
			for (URI uri : sPolling) {
				add(uris, uri);
			}
		}
		return uris;
	}

	private static void add(List<URI> uris, URI uri) {
		for (URI u : uris) {
			if (Core.sameUri(u, uri)) {
				return;
			}
		}
		uris.add(uri);
	}

	private static void updated(final Capabilities caps) {
		Core.<CapabilityAPI.EventCapabilitiesUpdatedCallback>fire(CapabilityAPI.class, "capabilitiesUpdatedEventSubscriptions",
				cb -> {
					String peer = caps.getUri().toString();
					synchronized (sRegistered) {
						sAnnouncing.add(peer);
					}
					try {
						cb.onEventCapabilitiesUpdated(caps);
					} finally {
						synchronized (sRegistered) {
							sAnnouncing.remove(peer);
						}
					}
				});
	}

	/** An OPTIONS exchange with {@code peer} (as when a call connects): its capabilities, updated now. */
	static void exchanged(URI peer) {
		synchronized (sRegistered) {
			sUpdated.put(peer.toString(), new Date());
		}
		updated(of(peer));
	}

	private static void listUpdated(final List<Capabilities> list) {
		Core.<CapabilityAPI.EventCapabilitiesListUpdatedCallback>fire(CapabilityAPI.class, "capabilitiesListUpdatedEventSubscriptions",
				cb -> cb.onEventCapabilitiesListUpdated(list));
	}

	@Implementation
	protected static void retrieveCapabilities(CapabilityAPI.CapabilitiesCallback callback, URI uri) {
		final Capabilities caps = of(uri);
		Core.reply(callback, cb -> cb.onCapabilities(caps));
	}

	@Implementation
	protected static void retrieveCapabilitiesList(CapabilityAPI.CapabilitiesListCallback callback, List<URI> uris) {
		final List<Capabilities> list = of(uris);
		Core.reply(callback, cb -> cb.onCapabilitiesList(list));
	}

	@Implementation
	protected static void retrieveNewRSCEnabledCapabilitiesList(CapabilityAPI.CapabilitiesListCallback callback, Date since) {
		final List<Capabilities> list = new ArrayList<Capabilities>();
		for (Capabilities caps : of(known())) {
			if (!caps.getFeaturesF().isEmpty() && (since == null || !caps.getLastupdated().before(since))) {
				list.add(caps);
			}
		}
		Core.reply(callback, cb -> cb.onCapabilitiesList(list));
	}

	@Implementation
	protected static void fetchCapabilitiesWithCallback(CapabilityAPI.CapabilitiesCallback callback, URI uri, boolean allFeatures,
			CapabilitiesDefinitions.CapabilitiesReason reason) {
		final Capabilities caps = of(uri);
		Core.reply(callback, cb -> cb.onCapabilities(caps));
		if (unannounced(uri)) {
			updated(caps);
		}
	}

	@Implementation
	protected static void fetchCapabilities(URI uri, boolean allFeatures, CapabilitiesDefinitions.CapabilitiesReason reason) {
		if (unannounced(uri)) {
			updated(of(uri));
		}
	}

	@Implementation
	protected static void fetchCapabilitiesListWithCallback(CapabilityAPI.CapabilitiesListCallback callback, List<URI> uris,
			boolean allFeatures, CapabilitiesDefinitions.CapabilitiesReason reason) {
		final List<Capabilities> list = of(uris);
		Core.reply(callback, cb -> cb.onCapabilitiesList(list));
		listUpdated(list);
	}

	@Implementation
	protected static void fetchCapabilitiesList(List<URI> uri, boolean allFeatures, CapabilitiesDefinitions.CapabilitiesReason reason) {
		listUpdated(of(uri));
	}

	/**
	 * A new polling list starts the options polling over it: the progress first, then each contact's
	 * capabilities as they come, each with the progress left.
	 */
	@Implementation
	protected static void setPoolingList(Set<URI> uris) {
		final List<URI> list = new ArrayList<URI>(uris);
		synchronized (sRegistered) {
			sPolling.clear();
			sPolling.addAll(list);
		}
		final CapabilitiesDefinitions.CapabilitiesTech tech = CapabilitiesDefinitions.CapabilitiesTech.TECH_OPTIONS;
		final long total = list.size();
		progress(tech, total, total);
		for (int i = 0; i < list.size(); i++) {
			final URI uri = list.get(i);
			final long pending = total - i - 1;
			Core.post(() -> {
				synchronized (sRegistered) {
					sUpdated.put(uri.toString(), new Date());
				}
				updated(of(uri));
			});
			progress(tech, pending, total);
		}
	}

	/** The polling progress, as a step of its own (after the steps before it). */
	private static void progress(final CapabilitiesDefinitions.CapabilitiesTech tech, final long pending, final long total) {
		Core.post(() -> Core.<CapabilityAPI.EventPollingProgressCallback>fireFiltered(CapabilityAPI.class,
				"pollingProgressEventSubscriptions", tech, null, cb -> cb.onEventPollingProgress(tech, pending, total)));
	}

	@Implementation
	protected static void addToPooling(URI uri) {
		synchronized (sRegistered) {
			sPolling.add(uri);
		}
	}

	@Implementation
	protected static void removeFromPooling(URI uri) {
		synchronized (sRegistered) {
			sPolling.remove(uri);
		}
	}

	@Implementation
	protected static void retrieveUrisWithFeature(CapabilityAPI.CapabilitiesUrisListCallback callback, String featureTag) {
		final List<URI> uris = new ArrayList<URI>();
		for (Capabilities caps : of(known())) {
			if (Boolean.TRUE.equals(caps.getFeaturesF().get(new Feature(featureTag)))) {
				uris.add(caps.getUri());
			}
		}
		Core.reply(callback, cb -> cb.onCapabilitiesUrisList(uris));
	}

	@Implementation
	protected static void registerFeature(Feature feature) {
		synchronized (sRegistered) {
			sRegistered.add(feature.getDescriptor());
		}
	}

	@Implementation
	protected static void unregisterFeature(Feature feature) {
		synchronized (sRegistered) {
			sRegistered.remove(feature.getDescriptor());
		}
	}

	@Implementation
	protected static void registerFeatures(List<Feature> features) {
		for (Feature f : features) {
			registerFeature(f);
		}
	}

	@Implementation
	protected static void unregisterFeatures(List<Feature> features) {
		for (Feature f : features) {
			unregisterFeature(f);
		}
	}

	/** A polling run: every known URI is refreshed at once, then told as one list. */
	private static void poll(final CapabilitiesDefinitions.CapabilitiesTech tech) {
		List<URI> uris = known();
		final long total = uris.size();
		synchronized (sRegistered) {
			for (URI uri : uris) {
				sUpdated.put(uri.toString(), new Date());
			}
		}
		Core.<CapabilityAPI.EventPollingProgressCallback>fireFiltered(CapabilityAPI.class, "pollingProgressEventSubscriptions", tech, null,
				cb -> cb.onEventPollingProgress(tech, 0, total));
		listUpdated(of(uris));
	}

	@Implementation
	protected static void runPolling(CapabilitiesDefinitions.CapabilitiesTech tech) {
		poll(tech);
	}

	@Implementation
	protected static void restartPooling(CapabilitiesDefinitions.CapabilitiesTech tech) {
		poll(tech);
	}

	@Implementation
	protected static boolean isPollingInProgress(CapabilitiesDefinitions.CapabilitiesTech tech) {
		return false;
	}

	@Implementation
	protected static void loadPollingProgress(CapabilityAPI.CapabilitiesPollingProgressCallback callback,
			final CapabilitiesDefinitions.CapabilitiesTech tech) {
		final long total = known().size();
		Core.reply(callback, cb -> cb.onCapabilitiesPollingProgress(tech, 0, total));
	}
}
