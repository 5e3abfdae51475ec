/*
 * Loads a file-store image for preview off the UI thread and shows it in the fragment's small
 * holder view. The task registers itself as the fragment's previewTask before it runs and clears
 * that field after it updates the view. The background step decodes the image within screen
 * bounds, applies its rotation and fits the result to the display. The UI step then shows the
 * picture and either the transfer progress or no wheel.
 */
package obfuscated;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.components.ProgressWheel;
import com.calmetra.wmc.contentshare.ContentShareManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;

class ImagePreviewTask extends AsyncTask<Void, Void, Bitmap> {
    final ContentShareFragment fragment;
    final ImageShareItem fileTransfer;
    final FileStorePath filePath;

    ImagePreviewTask(final ContentShareFragment fragment,
                     final ImageShareItem fileTransfer,
                     final FileStorePath filePath) {
        this.fragment = fragment;
        this.fileTransfer = fileTransfer;
        this.filePath = filePath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before doInBackground, so the fragment can see the pending
        // task for its whole lifetime.
        this.fragment.previewTask = this;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        ReportManagerAPI.debug(fragment.TAG, "setSmallHolder. Applying changes. imageShare=" + fileTransfer);
        // The screen dimensions are passed to the decoder as bounds before rotation and fitting
        // are applied.
        final Point displaySize = AppUtils.getScreenSize(fragment.getActivity());
        final Bitmap decodedBitmap = ImageResizer.decodeFile(FileStore.fullpath(filePath), displaySize.x,
                displaySize.y);
        final Bitmap orientedBitmap = BitmapUtils.handleRotation(FileStore.fullpath(filePath), decodedBitmap, -1);
        final Bitmap resizedBitmap;
        // A null after rotation logs the error, posts a toast and returns null, and onPostExecute
        // then still shows the holder with an empty picture. resizeToFit can return null as well.
        if (orientedBitmap == null) {
            ReportManagerAPI.error(fragment.TAG, "Invalid file path: " + filePath);
            CallUtils.CallNetworkHelper.showToastWithDuration(R.string.imageshare_unable_to_decode, 0);
            resizedBitmap = null;
        } else {
            resizedBitmap = ShareHelpers.ImageResizer.resizeToFit(orientedBitmap, fragment.getActivity());
        }
        return resizedBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap resizedBitmap) {
        // All view work is skipped if the activity is gone or finishing or the fragment has no
        // view; previewTask is cleared only inside this check.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.getView() != null) {
            final View smallHolder = fragment.getView().findViewById(R.id.small_holder);
            smallHolder.setVisibility(View.VISIBLE);
            final ImageView picture = (ImageView) smallHolder.findViewById(R.id.iv_picture);
            picture.setImageBitmap(resizedBitmap);
            picture.setVisibility(View.VISIBLE);
            final ProgressWheel progressWheel = (ProgressWheel) smallHolder.findViewById(R.id.pw_progress);
            // Only a transferring item shows the wheel, driven by the progress range stored under
            // the item's code; every other state hides the wheel.
            if (fileTransfer.getFileTransferInfo().getState() == FileTransferInfo.State.FT_STATE_TRANSFERRING) {
                final ContentShareManager.Range progress = ContentShareManager.getInstance()
                        .getProgressRange(fileTransfer.getCode());
                fragment.updateProgressWheel(progressWheel, progress);
            } else {
                progressWheel.setVisibility(View.GONE);
            }
            fragment.previewTask = null;
        }
    }
}
