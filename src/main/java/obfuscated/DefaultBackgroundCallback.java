/*
 * Makes the previewed bitmap the default wallpaper: it closes the dialog, empties the
 * chat_backgrounds folder, saves the bitmap under the default key and clears isUpdating.
 */
package obfuscated;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ChatUtils;

import java.io.File;

class DefaultBackgroundCallback implements DialogAction {
    final ChatBackgroundController controller;
    final FragmentActivity activity;
    final Bitmap bitmap;

    DefaultBackgroundCallback(ChatBackgroundController controller, FragmentActivity activity, Bitmap bitmap) {
        this.controller = controller;
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        // Drop every per-conversation background before saving the new default
        File folder = new File(WmcApplication.getContext().getFilesDir(), "chat_backgrounds/");
        // A missing folder leaves nothing to clear, so the save goes ahead directly.
        if (folder.exists()) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
        }
        ChatUtils.saveChatBackground(activity, bitmap, "default_background");
        controller.isUpdating = false;
    }

}
