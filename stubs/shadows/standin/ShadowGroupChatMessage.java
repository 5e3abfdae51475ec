package standin;

import android.util.Pair;
import com.dortatra.wcl.*;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessage.GroupChatMessageState;
import com.dortatra.wcl.GroupChatMessage.PartialDeliverState;
import com.dortatra.wcl.GroupChatMessage.PartialDisplayState;
import com.dortatra.wcl.GroupChatMessage.Tech;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core behind GroupChatMessage: its fields live in the stand-in's record of the
 * object's native handle, shared by every Java object of that handle.
 */
@Implements(GroupChatMessage.class)
public class ShadowGroupChatMessage extends ShadowChatMessage {

	@RealObject
	private GroupChatMessage real;

	@Implementation
	protected long jniCtor() {
		return Store.alloc().handle;
	}

	@Implementation
	protected int getGroupChatId() {
		return Store.rec(real).num("groupChatId");
	}

	@Implementation
	protected URI getGroupChatURI() {
		return Store.rec(real).<URI>get("groupChatURI", null);
	}

	@Implementation
	protected URI getFrom() {
		return Store.rec(real).<URI>get("from", null);
	}

	@Implementation
	protected Map<URI, Pair<ChatMessage.State, Date>> getParticipantsStates() {
		return Store.rec(real).<Map<URI, Pair<ChatMessage.State, Date>>>get("participantsStates", new java.util.HashMap<>());
	}

	@Implementation
	protected PartialDisplayState getDisplayPartialState() {
		return Store.rec(real).<PartialDisplayState>get("displayPartialState", PartialDisplayState.values()[0]);
	}

	@Implementation
	protected PartialDeliverState getDeliverPartialState() {
		return Store.rec(real).<PartialDeliverState>get("deliverPartialState", PartialDeliverState.values()[0]);
	}
}
