/*
 * Runs on the UI thread after a chat background has been decoded: with a bitmap it queues the
 * options dialog and shows the bitmap as a preview through the controller's view, and with null it
 * shows a short not-loaded toast.
 */
package obfuscated;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;

class BackgroundApplyRunnable implements Runnable {
    final ChatBackgroundController controller;
    final FragmentActivity activity;
    final Bitmap bitmap;
    final URI uri;

    BackgroundApplyRunnable(ChatBackgroundController controller, FragmentActivity activity, Bitmap bitmap, URI uri) {
        this.controller = controller;
        this.activity = activity;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (activity != null) {
            // A null bitmap here means the crop in applyBackgroundImage produced no image.
            if (bitmap != null) {
                controller.showBackgroundOptionsDialog(activity, bitmap, uri);
                controller.view.onBackgroundLoaded(bitmap);
            } else {
                Toast.makeText(activity, activity.getString(R.string.chat_background_not_loaded), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
