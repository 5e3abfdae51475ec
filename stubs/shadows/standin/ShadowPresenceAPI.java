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
 * set it, and the data of other peers (their URI only, as nobody publishes any here).
 */
@Implements(PresenceAPI.class)
public class ShadowPresenceAPI {

	private static PresenceData sOwn;

	static void reset() {
		sOwn = null;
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

	private static PresenceData data(URI peer) {
		return Core.sameUri(peer, Core.ownUri()) ? getOwnPresenceData() : of(peer);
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
