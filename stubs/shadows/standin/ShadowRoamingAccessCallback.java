package standin;

import com.dortatra.wcl.UserInputInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native side of UserInputInterface.RoamingAccessCallback: the answer goes to the core's UserInput. */
@Implements(UserInputInterface.RoamingAccessCallback.class)
public class ShadowRoamingAccessCallback {

	@Implementation
	protected void doRoamingAccessCallback(boolean access) {
		UserInput.onRoaming(access);
	}
}
