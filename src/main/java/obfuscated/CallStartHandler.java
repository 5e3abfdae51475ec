/*
 * Dialog action that removes the dialog if there is one and runs the optional follow-up. It then
 * dials the stored URI with the default call type, so the follow-up finishes before dialing
 * starts.
 */
package obfuscated;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;

final class CallStartHandler implements DialogAction {
    final Runnable followUp;
    final URI uri;

    CallStartHandler(Runnable runnable, URI uri) {
        this.followUp = runnable;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        if (callingFragment != null) {
            DialogManager.removeDialog(callingFragment);
        }
        if (this.followUp != null) {
            this.followUp.run();
        }

        CallsManager.getInstance().dialDefaultCall(uri);
    }
}
