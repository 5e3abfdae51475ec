/*
 * Dialog action that dismisses the dialog, runs an optional follow-up and then opens the call
 * composer for the URI. If a call with that contact is already active, it shows a toast and stops
 * there. It goes through the block dialog only when both voice and video calling are blocked. In
 * that case ComposerStartTask later opens the composer using this object's fields.
 */
package obfuscated;

import android.app.Activity;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.utils.IntentCreator;

final class CallDialogHandler implements DialogAction {
    final Runnable followUp;
    final URI uri;
    final Activity activity;

    CallDialogHandler(Runnable runnable, URI uri, Activity activity) {
        this.followUp = runnable;
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        if (callingFragment != null) {
            DialogManager.removeDialog(callingFragment);
        }
        if (followUp != null) {
            followUp.run();
        }

        if (CallUtils.isCallActive(uri)) {
            CallUtils.CallNetworkHelper.postToast(COMLib.getContext().getString(R.string.call_on_call_with_contact), 0);
        } else if (BlackListManager.getInstance().isBlockedForService(uri, ServiceFeature.IP_VOICE_CALL) &&
                   BlackListManager.getInstance().isBlockedForService(uri, ServiceFeature.IP_VIDEO_CALL)) {
            // If only one of voice or video is blocked, this dialog is not shown and the composer
            // opens directly.
            BlackListUtils.showBlockedDialog(uri, new ComposerStartTask(this), ServiceFeature.CALL_COMPOSER);
        } else {
            activity.startActivity(IntentCreator.CallComposerIntents.createCallComposerIntent(activity, uri));
        }
    }
}
