/*
 * Dialog action that removes the dialog and opens the chat for the stored URI in the current
 * activity, doing the same as ChatOpenHandler.
 */
package obfuscated;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;

final class ChatReopenHandler implements DialogAction {
    final URI uri;

    ChatReopenHandler(URI uri) {
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
        CallUtils.CallActionHelper.openChat(BaseActivity.getCurrentActivity(), uri);
    }
}
