package standin;

import com.dortatra.wcl.PresenceAPI;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.PresenceDefinitions;
import com.dortatra.wcl.URI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;

/**
 * Stands in for the native core's presence behind PresenceAPI: the own presence data as the app last
 * set it, and the data other peers published (alias and photo, told through Peer), else their URI only.
 */
@Implements(PresenceAPI.class)
public class ShadowPresenceAPI {

	private static PresenceData sOwn;
	/** What other peers published, by the peer's number. */
	private static final java.util.Map<String, PresenceData> sPublished = new java.util.HashMap<String, PresenceData>();

	static synchronized void reset() {
		sOwn = null;
		sPublished.clear();
	}

	/** {@code peer} publishes its alias and photo: kept, and told through the presence-updated event. */
	static void published(URI peer, String alias, String picturePath) {
		final PresenceData data = of(peer);
		ReflectionHelpers.setField(data, "mAlias", alias == null ? "" : alias);
		ReflectionHelpers.setField(data, "mPicture", picturePath == null || picturePath.isEmpty()
				? new com.dortatra.wcl.sdk.filestore.FileStorePath() : new com.dortatra.wcl.sdk.filestore.FileStorePath(picturePath));
		synchronized (ShadowPresenceAPI.class) {
			PresenceData old = sPublished.get(peer.getUsername());
			ReflectionHelpers.setField(data, "mVersion", String.valueOf(old == null ? 1 : Integer.parseInt(old.getVersion()) + 1));
			sPublished.put(peer.getUsername(), data);
		}
		Core.<PresenceAPI.EventPresenceDataUpdatedCallback>fireBoth(PresenceAPI.class, "presenceDataUpdatedEventSubscriptions",
				"presenceDataFilteredUpdatedEventSubscriptions", peer,
				cb -> cb.onEventPresenceDataUpdated(data, PresenceDefinitions.PresenceDataResult.RESULT_SUCCESS));
	}

	static PresenceData of(URI peer) {
		PresenceData data = new PresenceData();
		ReflectionHelpers.setField(data, "mPeer", peer);
		ReflectionHelpers.setField(data, "mTimestamp", new Date());
		// the core hands a picture path with every presence, empty while the peer published none
		ReflectionHelpers.setField(data, "mPicture", new com.dortatra.wcl.sdk.filestore.FileStorePath());
		// and a version and alias, empty until the peer publishes its profile
		ReflectionHelpers.setField(data, "mVersion", "0");
		ReflectionHelpers.setField(data, "mAlias", "");
		return data;
	}

	@Implementation
	protected static synchronized PresenceData getOwnPresenceData() {
		if (sOwn == null) {
			sOwn = of(Core.ownUri());
			// the core's stored record of the own presence, which the app keeps only with a valid id
			ReflectionHelpers.setField(sOwn, "mID", 1);
		}
		return sOwn;
	}

	@Implementation
	protected static void updateOwnPresenceData(PresenceAPI.PresenceDataCallback callback, PresenceData presenceData) {
		final PresenceData own;
		synchronized (ShadowPresenceAPI.class) {
			own = getOwnPresenceData();
			if (presenceData.getAlias() != null) {
				own.setAlias(presenceData.getAlias());
			}
			if (presenceData.getPicture() != null) {
				own.setPicture(presenceData.getPicture());
			}
			if (own.getPicture() == null) {
				// a picture the app cleared: the core hands an empty path again
				own.setPicture(new com.dortatra.wcl.sdk.filestore.FileStorePath());
			}
			ReflectionHelpers.setField(own, "mTimestamp", new Date());
		}
		Core.reply(callback, cb -> cb.onPresenceData(own, PresenceDefinitions.PresenceDataResult.RESULT_SUCCESS));
		Core.<PresenceAPI.EventPresenceDataUpdatedCallback>fireBoth(PresenceAPI.class, "presenceDataUpdatedEventSubscriptions",
				"presenceDataFilteredUpdatedEventSubscriptions", own.getPeer(),
				cb -> cb.onEventPresenceDataUpdated(own, PresenceDefinitions.PresenceDataResult.RESULT_SUCCESS));
	}

	private static synchronized PresenceData data(URI peer) {
		if (Core.sameUri(peer, Core.ownUri())) {
			return getOwnPresenceData();
		}
		PresenceData published = sPublished.get(peer.getUsername());
		return published != null ? published : of(peer);
	}

	@Implementation
	protected static void retrievePresenceData(PresenceAPI.PresenceDataCallback callback, URI peer) {
		final PresenceData data = data(peer);
		Core.reply(callback, cb -> cb.onPresenceData(data, PresenceDefinitions.PresenceDataResult.RESULT_SUCCESS));
	}

	@Implementation
	protected static void retrievePresenceDataList(PresenceAPI.PresenceDataListCallback callback, ArrayList<URI> peers) {
		final ArrayList<PresenceData> list = new ArrayList<PresenceData>();
		for (URI peer : peers) {
			list.add(data(peer));
		}
		Core.reply(callback, cb -> cb.onPresenceDataList(list, PresenceDefinitions.PresenceDataResult.RESULT_SUCCESS));
	}
}
