/*
 * Dialog action that removes the dialog and then opens a chat with the stored URI in the current
 * activity.
 */
package obfuscated;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;

final class ChatOpenHandler implements DialogAction {
    final URI uri;

    ChatOpenHandler(URI uri) {
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
        CallUtils.CallActionHelper.openChat(BaseActivity.getCurrentActivity(), uri);
    }
}
