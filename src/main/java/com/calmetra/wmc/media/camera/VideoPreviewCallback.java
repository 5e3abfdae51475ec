/*
 * Turns one camera preview frame into a rotated Bitmap in fragment.previewBitmap, then calls
 * fragment.onPreviewCaptured. The frame format, camera parameters and a base rotation are fixed at
 * construction. NV21 and YUY2 frames go through a JPEG round trip, RGB_565 frames are copied raw
 * and JPEG frames are decoded directly. For any other format previewBitmap is left as it was
 * before the rotation step. Failures, including running out of memory, are only logged.
 */
package com.calmetra.wmc.media.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

class VideoPreviewCallback implements Camera.PreviewCallback {

    final int imageFormat;
    final Camera.Parameters parameters;
    final int rotation;
    final VideoRecordFragment fragment;

    VideoPreviewCallback(final VideoRecordFragment fragment,
                         final int frameFormat,
                         final Camera.Parameters cameraParameters,
                         final int rotation) {
        this.fragment       = fragment;
        this.imageFormat    = frameFormat;
        this.parameters     = cameraParameters;
        this.rotation       = rotation;
    }

    @Override
    public void onPreviewFrame(final byte[] previewData, Camera previewCamera) {
        // Check if we are in a valid state
        if (!fragment.isAdded() || fragment.isDetached() || fragment.getActivity().isFinishing()) {
            ReportManagerAPI.error(fragment.TAG, "invalid activity state");
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        try {
            // In case the format is YUV, we need to convert it to RGB_8888.
            if (imageFormat == ImageFormat.NV21 || imageFormat == ImageFormat.YUY2) {
                int w = parameters.getPreviewSize().width;
                int h = parameters.getPreviewSize().height;

                // Convert from YUV to JPEG
                YuvImage yuvImage = new YuvImage(previewData, imageFormat, w, h, null);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                yuvImage.compressToJpeg(new Rect(0, 0, w, h), 100, out);

                // Decode JPEG into a RGB_8888 bitmap
                byte[] jpegBytes = out.toByteArray();
                fragment.previewBitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);

            } else if (imageFormat == ImageFormat.RGB_565) {
                // RGB_565 frames hold raw pixels, so they are copied into a bitmap directly.
                Bitmap rgbBitmap = Bitmap.createBitmap(parameters.getPreviewSize().width,
                        parameters.getPreviewSize().height, Bitmap.Config.RGB_565);
                // The buffer must hold width×height×2 bytes. A 640×480 frame needs 614400 bytes,
                // or copyPixelsFromBuffer throws and the catch below logs it.
                rgbBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(previewData));
                fragment.previewBitmap = rgbBitmap;
            } else if (imageFormat == ImageFormat.JPEG) {
                // No options turn on downsampling here, so a JPEG frame decodes at full preview
                // size.
                fragment.previewBitmap = BitmapFactory.decodeByteArray(previewData, 0, previewData.length, options);
            }
            // Rotate the preview based on the current rotation of the device
            fragment.previewBitmap = BitmapUtils.rotateBitmap(fragment.previewBitmap, fragment.displayRotation + rotation);

        } catch (final Exception e) {
            // If the rotation throws, previewBitmap can be left holding the unrotated bitmap set
            // just above.
            ReportManagerAPI.warn(fragment.TAG, "Error while creating video preview: " + e.getLocalizedMessage());
        } catch (final OutOfMemoryError e) {
            ReportManagerAPI.warn(fragment.TAG, "Unable to create video preview memory: " + e.getLocalizedMessage());
        }

        // Runs after success and after a caught failure alike, so the fragment may receive an
        // earlier, unrotated or null previewBitmap.
        fragment.onPreviewCaptured();
    }
}
