/*
 * Dialog action that removes the dialog and replays an optional view click. It then starts a phone
 * call to the URI's username through the application context.
 */
package obfuscated;

import android.view.View;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

final class ClickDialHandler implements DialogAction {
    final View.OnClickListener listener;
    final View view;
    final URI uri;

    ClickDialHandler(View.OnClickListener listener, View view, URI uri) {
        this.listener = listener;
        this.view = view;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
        if (listener != null && view != null) {
            listener.onClick(view);
        }

        // Without CALL_PHONE permission nothing starts and no feedback is shown, unlike
        // DialerIntentHandler, which shows a denial toast.
        if (PermissionUtils.hasPermission(COMLib.getContext(), "android.permission.CALL_PHONE")) {
            COMLib.getContext().startActivity(IntentCreator.CallIntents.createTelCallIntent(uri.getUsername()));
        }
    }
}
