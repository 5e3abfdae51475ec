/*
 * Dialog action that dismisses the dialog, runs an optional follow-up and then opens a chat with
 * the URI, unless the URI is blocked for messaging. When the URI is blocked, the block dialog gets
 * a BlacklistStartTask. That task later reads this object's activity and uri fields to start the
 * same chat.
 */
package obfuscated;

import android.app.Activity;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.utils.IntentCreator;

final class BlacklistCheckedStarter implements DialogAction {
    final Runnable followUp;
    final URI uri;
    final Activity activity;

    BlacklistCheckedStarter(Runnable followUp, URI uri, Activity activity) {
        this.followUp = followUp;
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        // Both the dialog and the follow-up are null-checked, so this action can run without
        // either one.
        if (callingFragment != null) {
            DialogManager.removeDialog(callingFragment);
        }
        if (followUp != null) {
            followUp.run();
        }

        if (BlackListManager.getInstance().isBlockedForService(uri, ServiceFeature.IM)) {
            BlackListUtils.showBlockedDialog(uri, new BlacklistStartTask(this), ServiceFeature.IM);
        } else {
            activity.startActivity(IntentCreator.ConversationIntents.createStartChatIntent(activity, uri));
        }
    }
}
