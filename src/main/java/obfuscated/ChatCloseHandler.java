/*
 * Dialog action that removes the dialog and then opens the audio-recorder chat for the stored URI
 * in whichever activity is current.
 */
package obfuscated;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;

final class ChatCloseHandler implements DialogAction {
    final URI uri;

    ChatCloseHandler(URI uri) {
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
        CallUtils.CallActionHelper.openAudioRecorderChat(BaseActivity.getCurrentActivity(), uri);
    }
}
