package standin;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.CellularCallManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native core's side of CellularCallManager: the phone's cellular calls the
 * platform reports become the core's circuit-switched calls (TECH_CS), ringing, connected and ended
 * through CallAPI's events as its own calls are.
 */
@Implements(CellularCallManager.class)
public class ShadowCellularCallManager {

	@Implementation
	protected void onCellularCallStateChanged(int state, int call, String phoneNumber) {
		if (call == CellularCallManager.CELLULAR_CALL_MULTIPLE) {
			return;
		}
		Store.Rec live = cellular(phoneNumber);
		if (state == CellularCallManager.CELLULAR_CALL_STATE_IDLE) {
			if (live != null) {
				ShadowCallAPI.end(live, Call.DisconnectedStateReason.REASON_TERMINATED);
			}
		} else if (live != null) {
			if (state == CellularCallManager.CELLULAR_CALL_STATE_OFFHOOK && live.get("state") != Call.State.STATE_CONNECTED) {
				ShadowCallAPI.step(live, Call.State.STATE_CONNECTED);
			}
		} else if (phoneNumber != null && !phoneNumber.isEmpty()) {
			final Store.Rec r = ShadowCallAPI.newCall(new URI(phoneNumber.startsWith("+") ? "tel:" + phoneNumber : phoneNumber),
					call == CellularCallManager.CELLULAR_CALL_INCOMING, false);
			r.put("tech", Call.Tech.TECH_CS);
			if (state == CellularCallManager.CELLULAR_CALL_STATE_OFFHOOK) {
				r.put("state", Call.State.STATE_CONNECTED);
				r.put("connectedAt", System.currentTimeMillis());
				r.put("audioStatus", Call.MediaStatus.MEDIASTATUS_ACTIVE);
			}
			Core.post(() -> ShadowCallAPI.stateEvent(r));
		}
	}

	/** The live cellular call with {@code phoneNumber}, or any live one when the number is unknown. */
	private static Store.Rec cellular(String phoneNumber) {
		for (Store.Rec r : ShadowCallAPI.liveCalls()) {
			if (r.get("tech") == Call.Tech.TECH_CS && (phoneNumber == null || phoneNumber.isEmpty()
					|| Core.sameUri(new URI(phoneNumber.startsWith("+") ? "tel:" + phoneNumber : phoneNumber), (URI) r.get("peer")))) {
				return r;
			}
		}
		return null;
	}
}
