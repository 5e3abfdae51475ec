/*
 * Loads, resizes, saves and removes chat wallpapers, each kept as a file keyed by the contact's
 * username, with a shared default file as fallback. applyBackgroundImage decodes and crops a
 * chosen image and posts it to the UI thread, where an options dialog saves it for one
 * conversation or as the default. The dialog callbacks write or delete files and call
 * loadBackground, which pushes the result to the BackgroundView.
 */
package obfuscated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;

import java.io.File;

public class ChatBackgroundController {

    private static final String TAG = "ChatBackgroundControllerCallback";
    BackgroundView view;
    /**
     * Set on entry to applyBackgroundImage and reset by the dialog callbacks or a failed decode;
     * while set, loadBackground returns at once.
     */
    boolean isUpdating = false;

    public ChatBackgroundController(BackgroundView bgView) {
        this.view = bgView;
    }

    /**
     * Tries the contact's own file first, then default_background, and hands the view null if
     * neither exists. Blocking during an update keeps the preview from being replaced by the
     * stored file.
     */
    public void loadBackground(URI uri) {
        File f = null;
        if (uri == null || this.isUpdating) {
            return;
        }
        if (uri != null) {
            f = ChatUtils.getChatBackgroundFile(getContactKey(uri));
        }
        Bitmap bitmap;
        if (f == null || !f.exists()) {
            File defaultBgFile = ChatUtils.getChatBackgroundFile("default_background");
            if (defaultBgFile.exists()) {
                bitmap = decodeBitmap(defaultBgFile.getAbsolutePath());
                this.view.onBackgroundLoaded(bitmap);
                return;
            }
            this.view.onBackgroundLoaded(null);
            return;
        }
        bitmap = decodeBitmap(f.getAbsolutePath());
        this.view.onBackgroundLoaded(bitmap);
    }

    public Bitmap decodeBitmap(String filePath) {
        return BitmapUtils.decodeFileWithRetry(filePath, new BitmapFactory.Options());
    }

    /**
     * Decodes the image scaled to the screen, capped at 840 per side, applies its EXIF
     * orientation, crops it square and posts the result through BackgroundApplyRunnable; the size
     * and decode failures reset isUpdating before returning.
     */
    public void applyBackgroundImage(FragmentActivity activity, String chatBackground, URI contactUri) {
        Bitmap bitmap;
        this.isUpdating = true;
        Point point = AppUtils.getScreenSize(activity);
        float width = (float) point.x;
        float height = (float) point.y;
        ReportManagerAPI.debug(TAG, "screen width: " + width + " screen height: " + height);
        // Example: a 1080x1920 screen gives factor min(0.778, 0.4375) = 0.4375, so the request
        // becomes 472.5x840, truncated to 472x840.
        if (point.x > 840 || point.y > 840) {
            ReportManagerAPI.warn(TAG, "size is too big, calculate new background chat size");
            // Scale down to fit within 840x840, keeping the aspect ratio
            float factor = Math.min(840.0f / width, 840.0f / height);
            width = width * factor;
            height = factor * height;
        }
        ReportManagerAPI.debug(TAG, "requested chat background width: " + (int) width + " height: " + (int) height);
        if ((int) width <= 0 || (int) height <= 0) {
            ReportManagerAPI.warn(TAG, "invalid file size");
            this.isUpdating = false;
            return;
        }
        Bitmap originalBitmap = ImageResizer.decodeFile(chatBackground, (int) width, (int) height);
        if (originalBitmap == null) {
            ReportManagerAPI.warn(TAG, "error docoding chat background");
            this.isUpdating = false;
            return;
        }
        Matrix matrix = BitmapUtils.applyExifOrientation(chatBackground, new Matrix());
        try {
            bitmap = BitmapUtils.cropToSquare(originalBitmap, matrix, false);
        } catch (OutOfMemoryError e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Could not load background:" + e.getMessage());
            bitmap = null;
            this.isUpdating = false;
        }
        if (activity != null) {
            activity.runOnUiThread(new BackgroundApplyRunnable(this, activity, bitmap, contactUri));
        } else {
            ReportManagerAPI.warn(TAG, "null activity, impossible to change to ui thread");
        }
    }

    /**
     * The same string serves as the input text and in the visibility check, which keeps a second
     * copy from being queued while one is showing.
     */
    public void showBackgroundOptionsDialog(FragmentActivity activity, Bitmap bmp, URI contactUri) {
        if (DialogManager.isDialogVisible("Background default image")) {
            ReportManagerAPI.debug(TAG, "dialog already visible");
            return;
        }
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW).setInputText("Background default image").setSubtitle(activity.getString(R.string.dialog_chat_set_background_for)).setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareGalleryIcon));
        // The primary action, the menu key and the secondary action all end the flow without
        // saving, restoring the stored background.
        builder.setPrimaryAction(new UriBackgroundCallback(this, contactUri));
        builder.addItem(activity.getString(R.string.dialog_chat_this_conversation_only), new ThisConversationBackgroundCallback(this, activity, bmp, contactUri));
        builder.addItem(activity.getString(R.string.dialog_chat_default_background), new DefaultBackgroundCallback(this, activity, bmp));
        builder.setKeyListener(new BackgroundDialogKeyListener(this, contactUri));
        builder.setSecondaryAction(new BackgroundDialogDismissCallback(this, contactUri));
        DialogManager.enqueue(builder.build());
    }

    /**
     * Adds the use-default entry only when this contact has its own file, because otherwise there
     * is nothing to remove.
     */
    public void showUseDefaultBackgroundDialog(FragmentActivity activity, Fragment fragment, URI contactUri) {
        DialogOptions.Builder builder = ChatUtils.createChatBackgroundDialog(fragment);
        if (ChatUtils.getChatBackgroundFile(getContactKey(contactUri)).exists()) {
            builder.addItem(activity.getString(R.string.dialog_chat_use_default_background), new RemoveBackgroundCallback(this, contactUri));
        }
        DialogManager.enqueue(builder.build());
    }

    public void deleteBackground(URI uri) {
        File f;
        f = ChatUtils.getChatBackgroundFile(getContactKey(uri));
        if (f.exists()) {
            f.delete();
        }
    }

    final String getContactKey(URI co) {
        return co.getUsername();
    }
}
