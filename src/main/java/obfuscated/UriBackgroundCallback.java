/*
 * Primary action of the background options dialog: it closes the dialog, clears isUpdating so that
 * loadBackground can run, reloads the stored background, then tells the view the background was
 * cleared.
 */
package obfuscated;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.URI;

class UriBackgroundCallback implements DialogAction {
    final ChatBackgroundController controller;
    final URI uri;

    UriBackgroundCallback(ChatBackgroundController controller, URI uri) {
        this.controller = controller;
        this.uri = uri;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        controller.isUpdating = false;
        controller.loadBackground(uri);
        controller.view.onBackgroundCleared();
    }

}
