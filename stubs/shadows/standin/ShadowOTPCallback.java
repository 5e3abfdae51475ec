package standin;

import com.dortatra.wcl.UserInputInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native side of UserInputInterface.OTPCallback: the answer goes to the core's UserInput. */
@Implements(UserInputInterface.OTPCallback.class)
public class ShadowOTPCallback {

	@Implementation
	protected void doOTPCallback(boolean success, String otp) {
		UserInput.onOtp(success, otp);
	}
}
