/*
 * Does the background work of attaching a photo to a call composer. It resolves the stored file,
 * starts its upload unless the upload state is null or already successful, and decodes a bitmap
 * scaled to the photo view. On the UI thread it then shows the bitmap with a delayed fade-in, or
 * clears the view and shows a toast, unless the upload has already failed. The upload state is
 * read under the fragment's shared uploadLock when displaying, and the action bar is rebuilt after
 * either outcome.
 */
package com.calmetra.wmc.calls.composer;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.BitmapUtils;

import obfuscated.CallUtils;
import obfuscated.ImageResizer;

class PhotoUploadDecodeTask extends AsyncTask<Void, Void, Bitmap> {

    final PhotoUploadRunnable runnable;

    PhotoUploadDecodeTask(PhotoUploadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected Bitmap doInBackground(Void... data) {
        return decodePhoto(data);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        displayPhoto(result);
    }

    protected Bitmap decodePhoto(Void... data) {
        Bitmap mapData = null;
        FileStorePath imagePathCompressed = new FileStorePath(runnable.photoPath,
                FileStorePath.View.ORIGINAL);
        // With a null result the task returns early, so no upload starts and displayPhoto receives
        // null, which clears the view and shows the toast unless the upload already failed.
        FileStorePath imagePath = StorageManager.getInstance().resolveStorePath(imagePathCompressed, 204800);
        if (imagePath == null) {
            ReportManagerAPI.error(runnable.fragment.TAG, "null image path, returning");
            return null;
        }

        // A null state or STATE_SUCCESS skips the upload, so a photo already sent is only
        // redisplayed; the fragment itself is passed as the upload callback.
        if (runnable.fragment.uploadState != null
                && runnable.fragment.uploadState != CallComposerFragment.UploadState.STATE_SUCCESS) {
            // start photo upload
            CallsManager.getInstance().getCallComposerManager()
                    .uploadFile(FileStore.fullpath(imagePath), runnable.fragment.peer, runnable.fragment);
        }

        if (runnable.fragment.photoView == null) {
            ReportManagerAPI.error(runnable.fragment.TAG, "null view, impossible to set call composer photo");
        } else {
            int width = runnable.fragment.photoView.getWidth();
            int height = runnable.fragment.photoView.getHeight();
            ReportManagerAPI.debug(runnable.fragment.TAG, "request decode sample photo, width: " + width + " height: " + height);
            // The view's current size, read on the background thread, is the target size for the
            // sampled decode.
            mapData = ImageResizer.decodeFile(FileStore.fullpath(imagePath), width, height);
            // Rotation is corrected only for bitmaps that decoded successfully with compress set.
            if (mapData != null && runnable.compress) {
                mapData = BitmapUtils.handleRotation(FileStore.fullpath(imagePath), mapData, -1);
            }
        }

        return mapData;
    }

    protected void displayPhoto(Bitmap result) {
        super.onPostExecute(result);

        // set the uploaded photo view if the upload is not failed yet
        synchronized (CallComposerFragment.uploadLock) {
            if (runnable.fragment.uploadState == CallComposerFragment.UploadState.STATE_FAILED) {
                return;
            }
        }

        if (result == null || runnable.fragment.photoView == null) {
            ReportManagerAPI.error(runnable.fragment.TAG, "error loading call composer photo");
            if (runnable.fragment.photoView != null) {
                runnable.fragment.photoView.setImageResource(0);
            }
            // send toast informing that the image cannot be processed
            CallUtils.CallNetworkHelper.showToastWithDuration(R.string.call_composer_image_unable_to_decode, Toast.LENGTH_SHORT);
        } else {
            result.setHasAlpha(true);
            runnable.fragment.photoView.setImageBitmap(result);
            runnable.fragment.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            runnable.fragment.photoView.setVisibility(View.VISIBLE);
            // The fade waits 300 ms before starting and then runs for 300 ms.
            runnable.fragment.photoView.setAlpha(0);
            runnable.fragment.photoView.animate()
                    .alpha(1.0f)
                    .setDuration(300L)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .setStartDelay(300)
                    .setListener(null);
            ReportManagerAPI.debug(runnable.fragment.TAG, "finish loading call composer photo");
            runnable.fragment.isPhotoSet = true;
        }
        runnable.fragment.setupActionBar();
    }
}
