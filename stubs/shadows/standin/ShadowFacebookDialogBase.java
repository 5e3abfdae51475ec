package standin;

import com.facebook.internal.FacebookDialogBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Facebook's dialogs (the SDK's FacebookDialogBase, base of its share dialog): a dialog
 * shown keeps its content here instead of opening Facebook or its web dialog.
 */
@Implements(FacebookDialogBase.class)
public class ShadowFacebookDialogBase {

	private static Object sShown;

	/** The content of the last dialog shown, or null while none was shown since the last reset. */
	public static synchronized Object shown() {
		return sShown;
	}

	public static synchronized void reset() {
		sShown = null;
	}

	@Implementation
	protected void show(Object content) {
		synchronized (ShadowFacebookDialogBase.class) {
			sShown = content;
		}
	}
}
