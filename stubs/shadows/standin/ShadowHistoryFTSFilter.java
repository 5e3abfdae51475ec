package standin;

import com.dortatra.wcl.*;
import com.dortatra.wcl.HistoryFTSFilter;
import com.dortatra.wcl.jni.Native;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core behind HistoryFTSFilter: its fields live in the stand-in's record of the
 * object's native handle, shared by every Java object of that handle.
 */
@Implements(HistoryFTSFilter.class)
public class ShadowHistoryFTSFilter {

	@RealObject
	private HistoryFTSFilter real;

	@Implementation
	protected long jniCtor() {
		return Store.alloc().handle;
	}

	@Implementation
	protected long getContextCount() {
		return Store.rec(real).lnum("contextCount");
	}

	@Implementation
	protected long getCount() {
		return Store.rec(real).lnum("count");
	}

	@Implementation
	protected long getMatchOffset() {
		return Store.rec(real).lnum("matchOffset");
	}

	@Implementation
	protected long getOffset() {
		return Store.rec(real).lnum("offset");
	}

	@Implementation
	protected String getTextSearch() {
		return Store.rec(real).<String>get("textSearch", null);
	}

	@Implementation
	protected URI getURI() {
		return Store.rec(real).<URI>get("uRI", null);
	}

	@Implementation
	protected void setContextCount(long numberOfWordsBeforeAndAfter) {
		Store.rec(real).put("contextCount", numberOfWordsBeforeAndAfter);
	}

	@Implementation
	protected void setCount(long historyLimit) {
		Store.rec(real).put("count", historyLimit);
	}

	@Implementation
	protected void setMatchOffset(long offsetForMatchesPreview) {
		Store.rec(real).put("matchOffset", offsetForMatchesPreview);
	}

	@Implementation
	protected void setOffset(long offset) {
		Store.rec(real).put("offset", offset);
	}

	@Implementation
	protected void setTextSearch(String textSearch) {
		Store.rec(real).put("textSearch", textSearch);
	}

	@Implementation
	protected void setTypes(int entryTypes) {
		Store.rec(real).put("types", entryTypes);
	}

	@Implementation
	protected void setURI(URI uri) {
		Store.rec(real).put("uRI", uri);
	}

	@Implementation
	protected int getTypes() {
		return Store.rec(real).get("types", Entry.ENTRY_ALL);
	}
}
