/*
 * Dialog action that removes the dialog and replays an optional click on the given view. It then
 * dials the URI as a video call when video is true, and as a default call otherwise.
 */
package obfuscated;

import android.view.View;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;

final class ClickCallHandler implements DialogAction {
    final View.OnClickListener listener;
    final View view;
    final boolean video;
    final URI uri;

    ClickCallHandler(View.OnClickListener listener, View view, boolean video, URI uri) {
        this.listener = listener;
        this.view = view;
        this.video = video;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
        // The click is replayed only when both the listener and the view are non-null.
        if (listener != null && view != null) {
            listener.onClick(view);
        }

        if (video) {
            CallsManager.getInstance().dialVideoCall(uri);
        } else {
            CallsManager.getInstance().dialDefaultCall(uri);
        }
    }
}
