package standin;

import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.URI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native core's block list behind BlacklistAPI: a mask of block reasons per URI,
 * changed on request and told through the block-list registries.
 */
@Implements(BlacklistAPI.class)
public class ShadowBlacklistAPI {

	private static final Map<URI, Long> sMasks = new HashMap<URI, Long>();
	private static final Map<URI, Long> sTags = new HashMap<URI, Long>();

	static void reset() {
		synchronized (sMasks) {
			sMasks.clear();
			sTags.clear();
		}
	}

	private static URI known(URI uri) {
		for (URI u : sMasks.keySet()) {
			if (Core.sameUri(u, uri)) {
				return u;
			}
		}
		return uri;
	}

	/** Sets the mask of {@code uri}, then posts the operation result and the change event. */
	private static void change(BlacklistAPI.BlacklistOperationCallback callback, final URI uri, long add, long remove) {
		final long previous;
		final long current;
		synchronized (sMasks) {
			URI key = known(uri);
			Long old = sMasks.get(key);
			previous = old == null ? 0 : old;
			current = (previous | add) & ~remove;
			if (current == 0) {
				sMasks.remove(key);
			} else {
				sMasks.put(key, current);
			}
		}
		Core.reply(callback, cb -> cb.onBlacklistOperation(uri, true, current, previous));
		if (current != previous) {
			Core.<BlacklistAPI.BlacklistChangedEventCallback>fireBoth(BlacklistAPI.class, "blacklistChangedEventSubscriptions",
					"blacklistChangedEventFilteredSubscriptions", uri, cb -> cb.onBlacklistChangedEvent(uri, current, previous));
		}
	}

	@Implementation
	protected static Map<URI, Long> getBlacklist() {
		synchronized (sMasks) {
			return new HashMap<URI, Long>(sMasks);
		}
	}

	@Implementation
	protected static long getBlacklistMask(URI uri) {
		synchronized (sMasks) {
			Long mask = sMasks.get(known(uri));
			return mask == null ? 0 : mask;
		}
	}

	@Implementation
	protected static boolean isBlackListed(URI uri, long mask) {
		return (getBlacklistMask(uri) & mask) != 0;
	}

	@Implementation
	protected static void addToBlacklist(URI uri, long mask) {
		change(null, uri, mask, 0);
	}

	@Implementation
	protected static void addToBlacklistWithCallback(BlacklistAPI.BlacklistOperationCallback callback, URI uri, long mask) {
		change(callback, uri, mask, 0);
	}

	@Implementation
	protected static void removeFromBlacklist(URI uri, long mask) {
		change(null, uri, 0, mask);
	}

	@Implementation
	protected static void removeFromBlacklistWithCallback(BlacklistAPI.BlacklistOperationCallback callback, URI uri, long mask) {
		change(callback, uri, 0, mask);
	}

	@Implementation
	protected static void setBlacklistTags(URI uri, long tag) {
		setBlacklistTagsWithCallback(null, uri, tag);
	}

	@Implementation
	protected static void setBlacklistTagsWithCallback(BlacklistAPI.BlacklistOperationCallback callback, final URI uri, long tag) {
		final long mask;
		synchronized (sMasks) {
			sTags.put(uri, tag);
			Long m = sMasks.get(known(uri));
			mask = m == null ? 0 : m;
		}
		Core.reply(callback, cb -> cb.onBlacklistOperation(uri, true, mask, mask));
	}
}
