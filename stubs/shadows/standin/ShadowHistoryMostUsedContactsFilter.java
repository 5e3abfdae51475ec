package standin;

import com.dortatra.wcl.HistoryMostUsedContactsFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core behind HistoryMostUsedContactsFilter: its fields live in the stand-in's
 * record of the object's native handle.
 */
@Implements(HistoryMostUsedContactsFilter.class)
public class ShadowHistoryMostUsedContactsFilter {

	@RealObject
	private HistoryMostUsedContactsFilter real;

	@Implementation
	protected long jniCtor() {
		return Store.alloc().handle;
	}

	@Implementation
	protected void setCount(long maxContacts) {
		Store.rec(real).put("count", maxContacts);
	}

	@Implementation
	protected void setTypes(int entryTypes) {
		Store.rec(real).put("types", entryTypes);
	}

	@Implementation
	protected void setValidPeriod(long hours) {
		Store.rec(real).put("validPeriod", hours);
	}
}
