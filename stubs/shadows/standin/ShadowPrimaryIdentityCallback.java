package standin;

import com.dortatra.wcl.ServiceProvider;
import com.dortatra.wcl.UserInputInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native side of UserInputInterface.PrimaryIdentityCallback: the core keeps the identity given. */
@Implements(UserInputInterface.PrimaryIdentityCallback.class)
public class ShadowPrimaryIdentityCallback {

	private static String sIdentity;
	private static ServiceProvider sProvider;

	/** The identity the user gave, or null while none was given since the last reset. */
	public static synchronized String identity() {
		return sIdentity;
	}

	/** The service provider chosen with the identity. */
	public static synchronized ServiceProvider provider() {
		return sProvider;
	}

	public static synchronized void reset() {
		sIdentity = null;
		sProvider = null;
	}

	@Implementation
	protected void doPrimaryIdentityCallback(boolean success, UserInputInterface.PrimaryIdentityType type, String identity,
			ServiceProvider serviceProvider) {
		synchronized (ShadowPrimaryIdentityCallback.class) {
			sIdentity = success ? identity : null;
			sProvider = success ? serviceProvider : null;
		}
	}
}
