/*
 * Dialog action that removes the dialog if there is one and runs the optional follow-up. It then
 * starts a phone call to the URI's username from the activity, or shows a permission-denied toast
 * if CALL_PHONE is missing.
 */
package obfuscated;

import android.app.Activity;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

final class DialerIntentHandler implements DialogAction {
    final Runnable followUp;
    final Activity activity;
    final URI uri;

    DialerIntentHandler(Runnable runnable, Activity activity, URI uri) {
        this.followUp = runnable;
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        if (callingFragment != null) {
            DialogManager.removeDialog(callingFragment);
        }
        // The follow-up runs before the permission check, so it runs even when no call starts.
        if (followUp != null) {
            followUp.run();
        }

        if (PermissionUtils.hasPermission(activity, "android.permission.CALL_PHONE")) {
            activity.startActivity(IntentCreator.CallIntents.createTelCallIntent(uri.getUsername()));
        } else {
            PermissionUtils.showPermissionDeniedToast(activity, "android.permission.CALL_PHONE");
        }
    }
}
