/*
 * Downscales and recompresses a captured JPEG off the main thread, then hands the bytes back to
 * the owning PhotoCallback for saving. Resolution, quality, sticker mode and rotation are read
 * from the enclosing PhotoCapture when the task runs.
 */
package com.calmetra.wmc.media.camera;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.calmetra.wmc.utils.BitmapUtils;

class ResizePictureTask extends AsyncTask<Void, Void, byte[]> {
    final PhotoCapture.PhotoCallback parent;
    final Camera.Size size;
    final byte[] data;

    ResizePictureTask(PhotoCapture.PhotoCallback parent, Camera.Size size, byte[] data) {
        this.parent = parent;
        this.size = size;
        this.data = data;
    }

    @Override protected byte[] doInBackground(Void... params) { return processImage(params); }

    @Override protected void onPostExecute(byte[] data) { deliverResult(data); }

    protected byte[] processImage(Void... params){
        // The integer downscale factor is rounded up so that the longest side fits the target; for
        // example, 4000 / 1280 = 3.125 gives 4. Rotation is 0 in sticker mode because savePicture
        // rotates later.
        final int scale = (int) Math.ceil((double)Math.max(size.width,size.height)/parent.outer.pictureResolution.getWidth());
        return BitmapUtils.compressImageBytes(data, scale, parent.outer.pictureResolution.getQuality(),parent.outer.stickerMode == CameraEffects.Effect.SELFIE_STICKER ? 0 : parent.outer.rotation);
    }

    protected void deliverResult(byte[] data) {
        super.onPostExecute(data);
        parent.savePicture(data);
    }
}
