/*
 * Static helpers for content sharing, grouped into nested classes. ImageResizer classifies file
 * sizes against configured limits, fits bitmaps to the display with an out-of-memory retry, and
 * cancels image-share dialogs. CameraSwitcher picks the front or back capture camera and cancels
 * video-share dialogs. ShareLauncher opens a chat or SMS for a contact, cancels all share dialogs
 * and reports whether a share is still active. Dialogs are cancelled by the same text that was
 * passed to setInputText when they were built, as in IntentResultHandler.
 */
package obfuscated;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Surface;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;
import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI.CameraFacing;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.io.File;

import static com.dortatra.wcl.ReportManagerAPI.LogLevel.LL_DEBUG;
import static com.dortatra.wcl.ReportManagerAPI.LogLevel.LL_WARN;

/**
 * Contains all static helpers to aid in the sharing process.
 */
public class ShareHelpers {
    /**
     * Log tag used by ImageResizer and CameraSwitcher; ShareLauncher declares its own field with
     * the same text.
     */
    private static final String TAG = "ContentShareUtils";

    /** Utility methods used by ContentShareFragment to validate and resize/rotate images */
    public static class ImageResizer {
        /**
         * classifySize checks these in order: EMPTY for a zero size, then TOO_BIG over the share
         * limit, then BIG over the warning limit, and ALLOWED otherwise.
         */
        public enum ImageSizeCategory {
            EMPTY, ALLOWED, BIG, TOO_BIG
        }

        /**
         * Decodes the whole file at full resolution. It returns null when no file exists at the
         * path, and the decoder returns null when the file cannot be decoded.
         */
        public static Bitmap loadBitmap(final String filepath) {
            final File tempImage = new File(filepath);
            if (tempImage.exists()) {
                return BitmapFactory.decodeFile(filepath);
            }
            return null;
        }

        /**
         * Fits oldBitmap to the display through scaleToDisplay. On OutOfMemoryError it retries
         * with the dimensions divided by 2, 4, 6 and so on. Those numbers only steer
         * scaleToDisplay's branch choice and its ratio math, because the bitmap being scaled is
         * always oldBitmap and the output size comes from the display.
         */
        public static Bitmap resizeToFit(final Bitmap oldBitmap, final Activity ctx) {
            Bitmap resizedBitmap = null;
            int reductionFactor = 0;
            boolean run = true;

            // If we cannot resize normally, we try to run the resize operation again using a smaller image.

            int width = oldBitmap.getWidth();
            int height = oldBitmap.getHeight();
            // The loop ends on the first attempt that returns normally, even when that attempt
            // returns null, or when reductionFactor reaches 32.
            do {
                try {
                    resizedBitmap = scaleToDisplay(oldBitmap, ctx, width, height);
                    run = false;
                } catch (final OutOfMemoryError e) {
                    // try again with smaller pictures; garbage collect nulled objects first
                    System.gc();
                    reductionFactor++;
                    // Example: a 4000x3000 bitmap that keeps failing is retried as 2000x1500, then
                    // 1000x750, then 666x500, using integer division.
                    width = oldBitmap.getWidth() / (reductionFactor * 2);
                    height = oldBitmap.getHeight() / (reductionFactor * 2);
                    ReportManagerAPI.error(TAG, " resizeToFit | OutOfMemoryError occurred, "
                            + "new resizedWidth = " + width + ", new resizedHeight = " + height);
                    // This is reached after 32 OutOfMemoryErrors in a row; the last dimensions are
                    // computed and logged but never tried.
                    if (reductionFactor == 32) {
                        ReportManagerAPI.error(TAG, " resizeToFit | Image resize maximum reached,"
                                + " return null");
                        run = false;
                        resizedBitmap = null;
                    }
                }
            } while (run);
            return resizedBitmap;
        }

        /**
         * Scale the bitmap down to fit the display for the current rotation, keeping the aspect ratio.
         * Returns null when there is no activity or the rotation is unknown.
         */
        private static Bitmap scaleToDisplay(final Bitmap originalBitmap,
                                             final Activity ctx,
                                             final int oldWidth,
                                             final int oldHeight) {
            if (ctx == null) {
                return null;
            }

            final Bitmap resizedBitmap;
            final Point displaySize = AppUtils.getScreenSize(ctx);
            // The comparison is strict on both axes, so an image exactly as wide as the display
            // still gets scaled. Example: on a 1080x1920 display an 800x600 image is returned as
            // the same object.
            if (displaySize.x > oldWidth && displaySize.y > oldHeight) {
                // do not perform the resize if not necessary
                ReportManagerAPI.info(TAG, " resizeToFit | Display Dimensions bigger than image,"
                        + " no need to resize");
                resizedBitmap = originalBitmap;
            } else if (oldWidth == oldHeight) {
                // square bitmap: scale to the smaller display dimension
                if (displaySize.x > displaySize.y) {
                    // Example: a 1920x1080 display gives a 1080x1080 result, and 1080x1920 takes
                    // the else branch and also gives 1080x1080.
                    resizedBitmap = Bitmap.createScaledBitmap(
                            originalBitmap, displaySize.y, displaySize.y, true);
                } else {
                    resizedBitmap = Bitmap.createScaledBitmap(
                            originalBitmap, displaySize.x, displaySize.x, true);
                }
            } else {
                // scale down the thumbnail while maintaining the aspect ratio
                switch (AppUtils.getDisplayRotation()) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180: {
                        // The width fills the display width and the height keeps the ratio.
                        // Example: a 1080-wide display and a 4000x3000 image give newHeight =
                        // 1080*3000/4000.0 = 810, so the result is 1080x810. A tall image can end
                        // up taller than the display.
                        final int newHeight = (int) (displaySize.x * oldHeight / (oldWidth * 1.0));
                        resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, displaySize.x, newHeight, true);
                        break;
                    }
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270: {
                        // The height fills the display height and the width keeps the ratio.
                        // Example: a display 1080 high and a 4000x3000 image give newWidth =
                        // 1080*4000/3000.0 = 1440.
                        final int newWidth = (int) (displaySize.y * oldWidth / (oldHeight * 1.0));
                        resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, displaySize.y, true);
                        break;
                    }
                    // Any other rotation value gives null, and resizeToFit returns that null
                    // without retrying.
                    default:
                        // unknown rotation
                        resizedBitmap = null;
                        break;
                }
            }
            return resizedBitmap;
        }

        public static ImageSizeCategory classifySize(final long size) {
            // Zero is tested before any limit is read, so an empty file is EMPTY even when no
            // limits are set; a negative size passes every check and is ALLOWED.
            if (size == 0) {
                return ImageSizeCategory.EMPTY;
            }
            final int maxImageSize = ConfigurationCache.INSTANCE.getImageShareMaxSize();
            final int warnFileSize = ConfigurationCache.INSTANCE.getFileTransferWarnSize();
            // A limit of zero or less turns that check off, and both comparisons are strict.
            // Example: with max 5000000 and warn 1000000, a size of 5000001 is TOO_BIG, 5000000 is
            // BIG and 1000000 is ALLOWED.
            if (maxImageSize > 0 && size > maxImageSize) {
                return ImageSizeCategory.TOO_BIG;
            }
            if (warnFileSize > 0 && size > warnFileSize) {
                return ImageSizeCategory.BIG;
            }
            return ImageSizeCategory.ALLOWED;
        }

        /**
         * The options list is cancelled only when the caller says it is visible, and the other
         * tags are cancelled unconditionally. These tags include the progress,
         * download-confirmation and file-size dialogs that IntentResultHandler builds.
         */
        public static void cancelImageShareDialogs(final boolean isOptionsVisible) {
            if (isOptionsVisible) {
                DialogManager.cancelDialog("Image Share options");
            }
            DialogManager.cancelDialog("Image share in progress");
            DialogManager.cancelDialog("Accept incoming image share");
            DialogManager.cancelDialog("Cancel current image share");
            DialogManager.cancelDialog("Save received image");
            DialogManager.cancelDialog("Image share progress");
            DialogManager.cancelDialog("File size allowed");
        }
    }

    /**
     * Sets the video capture camera through VideoCaptureAPI. Each change is guarded by hasCamera,
     * so a missing camera leaves the current one in place.
     */
    public static class CameraSwitcher {
        /**
         * Set the camera to operate in the selected orientation
         *
         * @param cameraFacing the camera to use, if the device has it
         */
        public static void switchTo(final CameraFacing cameraFacing) {
            if (VideoCaptureAPI.hasCamera(cameraFacing)) {
                VideoCaptureAPI.setCamera(cameraFacing);
            }
        }

        /**
         * Toggles the camera, however if only one camera is present. Then no switch happens.
         */
        public static void toggleCamera() {

            // Only the front and back cameras toggle. InvalidCamera is logged as a warning, any
            // other value is ignored, and neither case sets a camera.
            switch (VideoCaptureAPI.getCurrentCamera()) {
                case BackCamera:
                    if (VideoCaptureAPI.hasCamera(CameraFacing.FrontCamera)) {
                        VideoCaptureAPI.setCamera(CameraFacing.FrontCamera);
                        ReportManagerAPI.log(LL_DEBUG, TAG, "Switched to Front Camera...");
                    }
                    break;
                case FrontCamera:
                    if (VideoCaptureAPI.hasCamera(CameraFacing.BackCamera)) {
                        VideoCaptureAPI.setCamera(CameraFacing.BackCamera);
                        ReportManagerAPI.log(LL_DEBUG, TAG, "Switched to Back Camera...");
                    }
                    break;
                case InvalidCamera:
                    ReportManagerAPI.log(LL_WARN, TAG, "Invalid Camera!");
                    break;
                default:
                    break;
            }
        }

        /**
         * cancelShareDialogs calls this after cancelling the image-share dialogs.
         */
        public static void cancelVideoShareDialogs() {
            DialogManager.cancelDialog("Accept incoming video share");
            DialogManager.cancelDialog("Cancel current video share");
            DialogManager.cancelDialog("Camera already open");
        }
    }

    public static class ShareLauncher {
        private static final String TAG = "ContentShareUtils";

        /**
         * Chooses a call chat intent over TECH_CS when the "Recent" module enables single chat,
         * and otherwise an SMS intent for the contact's user name. A null intent starts nothing.
         * If no app can handle the intent, the failure is logged and shown as a short toast
         * instead of being thrown.
         */
        public static void openChat(final Context context, final URI contact) {
            Intent intent = null;
            try {
                if (AppModuleManager.getInstance().getBooleanArgument("Recent", "single_chat_enabled")) {
                    intent = IntentCreator.ConversationIntents.createCallChatIntent(context,
                            contact,
                            Call.Tech.TECH_CS);
                } else {
                    intent = IntentCreator.MessageIntents.createSmsIntent(contact.getUsername());
                }
                if (intent != null) {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                    // activity, and NO_HISTORY keeps the opened screen off the back stack once the
                    // user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_FROM_BACKGROUND);
                    context.startActivity(intent);
                }
            } catch (final ActivityNotFoundException e) {
                final String warning = "Device has no application able to handle current action";
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, warning);
                CallUtils.CallNetworkHelper.postToast(COMLib.getContext().getString(R.string.contacts_action_cannot_be_started),
                        Toast.LENGTH_SHORT);
            }
        }

        /**
         * The flag controls only whether the image options list is cancelled; the video dialogs
         * are always cancelled.
         */
        public static void cancelShareDialogs(final boolean isImageOptionsVisible) {
            ImageResizer.cancelImageShareDialogs(isImageOptionsVisible);
            CameraSwitcher.cancelVideoShareDialogs();
        }

        /**
         * Returns true only for an image share that is transferring, transferred, delivered or
         * displayed, or for a video share that is connected. Every other state and any other share
         * type give false. Each cast assumes the share type matches the concrete class of
         * shareAction.
         */
        public static boolean isTransferActive(final ShareAction<?> shareAction) {
            boolean retval = true;
            switch (shareAction.getShareType()) {
                case IMAGE_SHARE: {
                    final ImageShareItem item = (ImageShareItem) shareAction;
                    switch (item.getFileTransferInfo().getState()) {
                        case FT_STATE_TRANSFERRING:
                        case FT_STATE_TRANSFERRED:
                        case FT_STATE_DELIVERED:
                        case FT_STATE_DISPLAYED:
                            break;
                        default:
                            retval = false;
                            break;
                    }
                    break;
                }
                case VIDEO_SHARE: {
                    final VideoShareItem item = (VideoShareItem) shareAction;
                    switch (item.getVideoShare().getState()) {
                        case STATE_CONNECTED:
                            break;
                        default:
                            retval = false;
                            break;
                    }
                    break;
                }
                default:
                    ReportManagerAPI.warn(TAG, "Unexpected type: " + shareAction.getShareType());
                    retval = false;
                    break;
            }
            return retval;
        }
    }
}
