package standin;

import com.dortatra.wcl.UserInputInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native side of UserInputInterface.MSISDNCallback: the answer goes to the core's UserInput. */
@Implements(UserInputInterface.MSISDNCallback.class)
public class ShadowMSISDNCallback {

	@Implementation
	protected void doMSISDNCallback(boolean success, String msisdn) {
		UserInput.onMsisdn(success, msisdn);
	}
}
