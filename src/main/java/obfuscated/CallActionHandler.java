/*
 * Dialog action that removes the dialog if there is one, runs the optional follow-up first, and
 * then places a video call to the stored URI through the call manager singleton.
 */
package obfuscated;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;

final class CallActionHandler implements DialogAction {
    final Runnable followUp;
    final URI uri;

    CallActionHandler(Runnable runnable, URI uri) {
        this.followUp = runnable;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        if (callingFragment != null) {
            DialogManager.removeDialog(callingFragment);
        }
        if (followUp != null) {
            followUp.run();
        }

        CallsManager.getInstance().dialVideoCall(uri);
    }
}
