package standin;

import com.dortatra.wcl.UserInputInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of UserInputInterface.EndUserRequestCallback: the core keeps the answer
 * to each end-user request, by request id ("accept:CODE" or "reject:CODE").
 */
@Implements(UserInputInterface.EndUserRequestCallback.class)
public class ShadowEndUserRequestCallback {

	private static final java.util.Map<String, String> sAnswers = new java.util.HashMap<String, String>();

	/** The answer to request {@code id}, or null while none was given since the last reset. */
	public static synchronized String answer(String id) {
		return sAnswers.get(id);
	}

	public static synchronized void reset() {
		sAnswers.clear();
	}

	@Implementation
	protected void jniDoEndUserRequestCallback(String requestId, boolean accept, String code) {
		synchronized (ShadowEndUserRequestCallback.class) {
			sAnswers.put(requestId, (accept ? "accept:" : "reject:") + code);
		}
	}
}
