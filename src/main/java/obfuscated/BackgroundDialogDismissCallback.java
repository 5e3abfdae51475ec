/*
 * Secondary action of the background options dialog; it clears the controller's busy flag first,
 * since loadBackground does nothing while that flag is set, then reloads the stored background.
 */
package obfuscated;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.URI;

class BackgroundDialogDismissCallback implements DialogAction {
    final ChatBackgroundController controller;
    final URI uri;

    BackgroundDialogDismissCallback(ChatBackgroundController controller, URI uri) {
        this.controller = controller;
        this.uri = uri;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        controller.isUpdating = false;
        controller.loadBackground(uri);
    }

}
