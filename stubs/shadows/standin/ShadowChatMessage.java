package standin;

import com.dortatra.wcl.*;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessage.SpecialFlags;
import com.dortatra.wcl.ChatMessage.State;
import com.dortatra.wcl.ChatMessage.Tech;
import com.dortatra.wcl.ChatMessage.TimeoutState;
import com.dortatra.wcl.jni.Native;
import java.util.Date;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core behind ChatMessage: its fields live in the stand-in's record of the
 * object's native handle, shared by every Java object of that handle.
 */
@Implements(ChatMessage.class)
public class ShadowChatMessage {

	@RealObject
	private ChatMessage real;

	@Implementation
	protected long jniCtor() {
		return Store.alloc().handle;
	}

	@Implementation
	protected int getId() {
		return Store.rec(real).num("id");
	}

	@Implementation
	protected String getNetworkId() {
		return Store.rec(real).<String>get("networkId", null);
	}

	@Implementation
	protected long getHistoryOrder() {
		return Store.rec(real).lnum("historyOrder");
	}

	@Implementation
	protected Date getHistoryTimestamp() {
		return Store.rec(real).<Date>get("historyTimestamp", null);
	}

	@Implementation
	protected URI getPeer() {
		return Store.rec(real).<URI>get("peer", null);
	}

	@Implementation
	protected State getState() {
		return Store.rec(real).<State>get("state", State.values()[0]);
	}

	@Implementation
	protected Date getStateTimestamp() {
		return Store.rec(real).<Date>get("stateTimestamp", null);
	}

	@Implementation
	protected Date getTimestamp() {
		return Store.rec(real).<Date>get("timestamp", null);
	}

	@Implementation
	protected boolean getIncoming() {
		return Store.rec(real).flag("incoming");
	}

	@Implementation
	protected boolean getDisplayed() {
		return Store.rec(real).flag("displayed");
	}

	@Implementation
	protected Tech getTech() {
		return Store.rec(real).<Tech>get("tech", Tech.values()[0]);
	}

	@Implementation
	protected MediaType getContenttype() {
		return Store.rec(real).<MediaType>get("contenttype", null);
	}

	@Implementation
	protected String getContent() {
		return Store.rec(real).<String>get("content", null);
	}

	@Implementation
	protected boolean isSpam() {
		return Store.rec(real).flag("spam");
	}

	@Implementation
	protected TimeoutState getTimeoutState() {
		return Store.rec(real).<TimeoutState>get("timeoutState", TimeoutState.values()[0]);
	}

	@Implementation
	protected int getSpecialFlags() {
		return Store.rec(real).num("specialFlags");
	}

	@Implementation
	protected int getTimeoutStateOrdinal() {
		return getTimeoutState().ordinal();
	}
}
