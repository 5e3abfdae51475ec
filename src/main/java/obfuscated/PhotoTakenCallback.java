/*
 * Handles the result of a photo capture for QuickShareFragment. It removes the camera fragment
 * first, whatever the outcome. It then either hands an Intent carrying the photo Uri to every
 * non-null result handler or tells them all to cancel. A cancel is sent when the result is null or
 * when no file path can be resolved from the Uri.
 */
package obfuscated;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.media.camera.PhotoCapture;
import com.calmetra.wmc.utils.AppUtils;

class PhotoTakenCallback implements PhotoCapture.PhotoListener {

    final QuickShareFragment fragment;

    PhotoTakenCallback(QuickShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {

        //remove camera fragment
        fragment.removeCameraFragment();

        Intent startIntent;
        if (result == null) {
            ReportManagerAPI.error(fragment.TAG, "error taking photo");

            // send cancel action to listeners
            for (ActivityResultHandler handler : fragment.resultHandlers) {
                if (handler != null) {
                    ReportManagerAPI.debug(fragment.TAG, "Send cancel action to: " + handler);
                    handler.cancel();
                }
            }

        } else {
            // get photo file path
            String filePath = AppUtils.getFilePathFromUri((Uri) result);
            // The result is cast to Uri here and again below, so any non-null result must be a
            // Uri.
            ReportManagerAPI.debug(fragment.TAG, "photo file path: " + filePath);

            if (!TextUtils.isEmpty(filePath)) {
                // send photo uri
                ReportManagerAPI.debug(fragment.TAG, "photo uri: " + result);
                // A single Intent object goes to every handler in turn, so any change one handler
                // makes to it is seen by the handlers after it.
                startIntent = new Intent();
                startIntent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE", (Uri) result);
                startIntent.putExtra("com.singtel.wavee.release.intent.extra.IMAGE_SIZE", FileTransferConfig
                        .ThumbnailSize.MEDIUM);

                for (ActivityResultHandler handler : fragment.resultHandlers) {
                    if (handler != null) {
                        ReportManagerAPI.debug(fragment.TAG, "Send action up to: " + handler);
                        handler.handleResult(startIntent, 2);
                    }
                }
            } else {
                // no file path for the photo, send cancel action
                for (ActivityResultHandler handler : fragment.resultHandlers) {
                    if (handler != null) {
                        ReportManagerAPI.debug(fragment.TAG, "Send cancel action to: " + handler);
                        handler.cancel();
                    }
                }
            }
        }
    }
}
