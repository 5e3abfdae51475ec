package standin;

import com.dortatra.wcl.*;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.HistoryFilter.SpamFilterType;
import com.dortatra.wcl.HistoryFilter.UriFilterType;
import com.dortatra.wcl.jni.Native;
import java.util.Date;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core behind HistoryFilter: its fields live in the stand-in's record of the
 * object's native handle, shared by every Java object of that handle.
 */
@Implements(HistoryFilter.class)
public class ShadowHistoryFilter {

	@RealObject
	private HistoryFilter real;

	@Implementation
	protected void setUri(URI uri) {
		Store.rec(real).put("uri", uri);
	}

	@Implementation
	protected URI getUri() {
		return Store.rec(real).<URI>get("uri", null);
	}

	@Implementation
	protected void setUriFilter(UriFilterType filter) {
		Store.rec(real).put("uriFilter", filter);
	}

	@Implementation
	protected void setSpamFilter(SpamFilterType filter) {
		Store.rec(real).put("spamFilter", filter);
	}

	@Implementation
	protected void setTypes(int bitMask) {
		Store.rec(real).put("types", bitMask);
	}

	@Implementation
	protected void setStartTime(Date startTime) {
		Store.rec(real).put("startTime", startTime);
	}

	@Implementation
	protected Date getStartTime() {
		return Store.rec(real).<Date>get("startTime", null);
	}

	@Implementation
	protected void setEndTime(Date endTime) {
		Store.rec(real).put("endTime", endTime);
	}

	@Implementation
	protected Date getEndTime() {
		return Store.rec(real).<Date>get("endTime", null);
	}

	@Implementation
	protected void setRelationTypes(List<HistoryDefinitions.RelationType> types) {
		Store.rec(real).put("relationTypes", types);
	}

	@Implementation
	protected List<HistoryDefinitions.RelationType> getRelationTypes() {
		return Store.rec(real).<List<HistoryDefinitions.RelationType>>get("relationTypes", new java.util.ArrayList<>());
	}

	@Implementation
	protected void setFlags(int flags) {
		Store.rec(real).put("flags", flags);
	}

	@Implementation
	protected int getFlags() {
		return Store.rec(real).num("flags");
	}

	@Implementation
	protected void setOffset(long offset) {
		Store.rec(real).put("offset", offset);
	}

	@Implementation
	protected long getOffset() {
		return Store.rec(real).lnum("offset");
	}

	@Implementation
	protected void setCount(long count) {
		Store.rec(real).put("count", count);
	}

	@Implementation
	protected long getCount() {
		return Store.rec(real).lnum("count");
	}

	@Implementation
	protected long jniCtor() {
		return Store.alloc().handle;
	}

	@Implementation
	protected int getTypes() {
		return Store.rec(real).get("types", Entry.ENTRY_ALL);
	}

	@Implementation
	protected UriFilterType getUriFilter() {
		return Store.rec(real).get("uriFilter", UriFilterType.IGNORE);
	}

	@Implementation
	protected SpamFilterType getSpamFilter() {
		return Store.rec(real).get("spamFilter", SpamFilterType.IGNORE);
	}

	@Implementation
	protected int addFlag(int flag) {
		int flags = Store.rec(real).num("flags") | flag;
		Store.rec(real).put("flags", flags);
		return flags;
	}

	@Implementation
	protected int removeFlag(int flag) {
		int flags = Store.rec(real).num("flags") & ~flag;
		Store.rec(real).put("flags", flags);
		return flags;
	}
}
