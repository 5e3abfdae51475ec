package standin;

import com.dortatra.wcl.UserInputInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native side of UserInputInterface.TermsCallback: the answer goes to the core's UserInput. */
@Implements(UserInputInterface.TermsCallback.class)
public class ShadowTermsCallback {

	@Implementation
	protected void doTermsCallback(boolean accepted) {
		UserInput.onTerms(accepted);
	}
}
