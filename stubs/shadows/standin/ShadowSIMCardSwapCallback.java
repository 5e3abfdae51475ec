package standin;

import com.dortatra.wcl.UserInputInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native side of UserInputInterface.SIMCardSwapCallback: the core keeps the user's answer and activates the new SIM's number or keeps the swap pending. */
@Implements(UserInputInterface.SIMCardSwapCallback.class)
public class ShadowSIMCardSwapCallback {

	private static Boolean sActivated;

	/** Whether the user activated the new SIM's number, or null while no answer came since the last reset. */
	public static synchronized Boolean activated() {
		return sActivated;
	}

	public static synchronized void reset() {
		sActivated = null;
	}

	@Implementation
	protected void doSIMCardSwapCallback(boolean success) {
		synchronized (ShadowSIMCardSwapCallback.class) {
			sActivated = success;
		}
		ShadowServiceManagerAPI.simSwapAnswered(success);
	}
}
