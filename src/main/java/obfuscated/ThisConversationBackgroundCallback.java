/*
 * Saves the previewed bitmap for one conversation only, under the contact's username, and ends the
 * update by clearing isUpdating.
 */
package obfuscated;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.chats.ChatUtils;

class ThisConversationBackgroundCallback implements DialogAction {
    final ChatBackgroundController controller;
    final FragmentActivity activity;
    final Bitmap bitmap;
    final URI uri;

    ThisConversationBackgroundCallback(ChatBackgroundController controller, FragmentActivity activity, Bitmap bitmap, URI uri) {
        this.controller = controller;
        this.activity = activity;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // The dialog goes first and the flag is cleared last; after that, loadBackground for this
        // URI reads the newly saved file.
        DialogManager.removeDialog(dialog);
        ChatUtils.saveChatBackground(activity, bitmap, controller.getContactKey(uri));
        controller.isUpdating = false;
    }

}
