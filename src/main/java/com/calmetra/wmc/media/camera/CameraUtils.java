package com.calmetra.wmc.media.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the camera controllers: preview sizing, rotation maths, media file
 * naming and camcorder profile selection.
 */
public class CameraUtils {

    /**
     * Close stream silently
     *
     * @param c the closeable
     */
    public static void closeSilently(Closeable c) {
        // A null closeable is a no-op, so callers can pass a field that was never opened.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            // Every Throwable is caught and only logged, so closing never throws to the caller.
            ReportManagerAPI.warn(
                "CameraUtils",
                "Unable to close silently camera. Reason: " + t.getLocalizedMessage()
            );
        }
    }

    /**
     * Get the best preview size that respects the aspect ratio
     *
     * @param sizes         list of the available supported size
     * @param width         preferred width
     * @param height        preferred height
     * @param maxResolution exclude the preview with the same width and the same height
     * @return best preview size
     */
    public static Camera.Size findPreviewSize(List<Camera.Size> sizes, int width, int height, boolean maxResolution) {
        int targetWidth = width;
        int targetHeight = height;

        double ASPECT_TOLERANCE = 0.1;
        // This ratio is computed before the null check. A zero height gives Infinity or NaN rather
        // than an exception, because this is double division. For example, 1280 x 720 gives about
        // 1.78.
        double targetRatio = (double) targetWidth / (double) targetHeight;
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        for (Camera.Size size : sizes) {
            ReportManagerAPI.debug("CameraUtils", "PreviewSize: " + size.width + " x " + size.height);
            double ratio = (double) size.width / (double) size.height;
            // A size is skipped when it is square while maxResolution is set, or when its ratio
            // differs from the target by more than 0.1. With a 1.78 target, 4:3 (1.33) is skipped
            // and 16:10 (1.6) is too, since 0.18 > 0.1.
            if ((maxResolution && size.width == size.height) || Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }

            // Among the remaining sizes, the one whose height is closest to the target wins. The
            // strict comparison keeps the first of any ties.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            ReportManagerAPI.debug("CameraUtils", "Camera does not support the desired resolution.");
            // The second pass drops the aspect ratio rule and picks only by closest height, still
            // excluding square sizes when maxResolution is set.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (maxResolution && size.width == size.height) {
                    continue;
                }

                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        // This point is reached only when the list is empty, or when every size is square and
        // maxResolution is set. The recursive call passes false, so it never recurses again; an
        // empty list still yields null.
        if (maxResolution && optimalSize == null) {
            ReportManagerAPI.warn("CameraUtils", "no preview found, try square ones");
            optimalSize = findPreviewSize(sizes, width, height, false);
        }

        return optimalSize;
    }

    /**
     * Returns display orientation according to a rotation
     *
     * @param cameraId camera ID
     * @param rotation rotation value
     */
    public static int getDisplayOrientation(int cameraId, int rotation) {
        Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        // Rounds to the nearest multiple of 90 for values from 0 to 359: 44 becomes 0, 45 becomes
        // 90, and 315 becomes 360, which the modulo below folds back to 0.
        rotation = ((rotation + 45) / 90) * 90;
        int degrees = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera subtracts because its image is mirrored, and adding 360 keeps the
            // result non-negative. With orientation 270 and rotation 90, the result is 180.
            degrees = (info.orientation - rotation + 360) % 360;
        } else { // back-facing camera
            degrees = (info.orientation + rotation) % 360;
        }
        return degrees;
    }

    /**
     * Get the capture rotation according to the parameters
     *
     * @param cameraId camera id
     * @param mirror   whether the front camera image is mirrored
     * @return capture rotation in degrees
     */
    public static int getCaptureRotation(int cameraId, boolean mirror) {
        ReportManagerAPI.debug("CameraUtils", "camera id: " + cameraId + " mirror: " + mirror);

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        WindowManager wm = (WindowManager) WmcApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        // Maps the display rotation constant to degrees. Any other value leaves 0.
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;

        // The mirrored formula is used only when mirror is set and the camera faces front. A front
        // camera with mirror off takes the back-facing branch.
        if (mirror && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // front-facing
            result = (info.orientation + degrees) % 360;
            // With orientation 270 and display 0: 270, then (360 - 270) = 90, then (90 + 360) %
            // 360 = 90.
            result = (360 - result) % 360; // compensate the mirror
            if (info.orientation != 90) {
                result = (result + (info.orientation + 90)) % 360;
            }
            // extra rotation in some tablets
            if (DeviceUtils.isTabletDevice() && result == 180) {
                result -= 90;
            }
        } else { // back-facing
            // Adding 360 keeps the result non-negative. With orientation 90 and display 270: 90 -
            // 270 + 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Create a file to save the media
     *
     * @param mediaType it is possible to create a file for a picture (1) or for a record (2).
     * @return file
     */
    public static File createMediaFile(int mediaType) {
        String state = Environment.getExternalStorageState();
        // Only an empty state string is rejected; any non-empty state, mounted or not, passes.
        if (TextUtils.isEmpty(state)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "CameraUtils", "SDCard not mounted");
            return null;
        }

        // getTempPath is the sent-files folder, where captures to be shared are kept.
        File mediaStorageDir = new File(StorageManager.getInstance().getTempPath());
        // An existing directory is reused. Null is returned only when the directory is missing and
        // cannot be created.
        if (mediaStorageDir.exists() == false && mediaStorageDir.mkdirs() == false) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "CameraUtils", "Failed to create directory.");
            return null;
        }

        // Names resolve to the second, so two calls within the same second return the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = null;
        // Any mediaType other than 1 or 2 returns null.
        if (mediaType == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "img_" + timeStamp + ".jpg");
        } else if (mediaType == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "vid_" + timeStamp + ".mp4");
        }

        return mediaFile;
    }

    /**
     * Rotate the byte array image according to the given rotation param.
     *
     * @param data     byte array
     * @param cameraId cameraId
     * @param rotation rotation in degrees
     * @return the byte array rotated image
     */
    public static byte[] rotateImage(byte[] data, int cameraId, int rotation) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // The mirror is applied before the rotation, because postRotate composes after it.
            // Swapping the order would flip the rotation direction.
            Matrix matrix = mirrorMatrix(new Matrix());
            // Capture rotation is always asked for with mirror set, so its front-camera formula
            // applies whenever cameraId is a front camera.
            matrix.postRotate(getCaptureRotation(cameraId, true) + getRotationOffset(rotation));
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                false
            );
            // The mirror means the matrix is never the identity, so createBitmap returns a new
            // bitmap and recycling the source does not affect the result.
            bitmap.recycle();

            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            // The image is re-encoded at JPEG quality 100, so the output can be larger than the
            // input.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
            rotatedBitmap.recycle();

            data = outstr.toByteArray();
        } catch (OutOfMemoryError ex) {
            // On low memory, the original unrotated bytes are returned.
            ReportManagerAPI.warn("CameraUtils", "Unable to rotate camera image. Low memory.");
        }

        return data;
    }

    private static Matrix mirrorMatrix(Matrix matrix) {
        Matrix reverseMatrix = new Matrix();
        // This 3x3 row-major matrix maps x to -x and leaves y unchanged, flipping the image
        // horizontally.
        float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
        reverseMatrix.setValues(mirrorY);
        matrix.postConcat(reverseMatrix);
        return matrix;
    }

    /**
     * Get the capture offset for the rotation of the mediarecorder based on the rotation value
     *
     * @param rotation rotation in degrees
     * @return offset
     */
    private static int getRotationOffset(int rotation) {
        int offset = 0;
        // Only 180 and 0 get an offset; 90, 270 and any other value give 0.
        switch (rotation) {
            case 180:
                offset = 90;
                break;
            case 0:
                offset = -90;
                break;
        }
        return offset;
    }

    /**
     * Get the camcorder profile based on the quality and the camera id.
     *
     * @param quality  camera quality
     * @param cameraId camera id
     * @return the profile, or null when none is available
     */
    @SuppressLint("NewApi")
    public static CamcorderProfile getCamcorderProfile(CameraController.Quality quality, int cameraId) {
        CamcorderProfile profile = null;

        // The cases deliberately fall through. HIGH tries 720P and HIGH, then the MEDIUM options,
        // then LOW; MEDIUM skips the HIGH step. Null means nothing matched, and switching on a
        // null quality throws.
        switch (quality) {
            case HIGH:
                if (hasCamcorderProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
                    profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
                } else if (hasCamcorderProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
                    profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
                }
                // continue when null
            case MEDIUM:
                if (profile == null) {
                    if (hasCamcorderProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                        profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
                    } else if (hasCamcorderProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
                        profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QVGA);
                    } else if (hasCamcorderProfile(cameraId, CamcorderProfile.QUALITY_HIGH_SPEED_1080P)) {
                        profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH_SPEED_1080P);
                    }
                }
                // continue when null
            case LOW:
                if (profile == null && hasCamcorderProfile(cameraId, CamcorderProfile.QUALITY_LOW)) {
                    profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
                }
        }
        return profile;
    }

    private static boolean hasCamcorderProfile(int cameraId, int quality) {
        return CamcorderProfile.hasProfile(cameraId, quality);
    }

    /**
     * Returns {@code true} if the profile for the given {@code cameraId} is distinct, i.e.
     * it has different video frame size for the given {@code quality}
     *
     * @param quality  camera quality (HIGH / MEDIUM / LOW)
     * @param cameraId camera id
     * @return {@code true} if the profile for the given {@code cameraId} is distinct
     */
    public static boolean hasDistinctProfile(CameraController.Quality quality, int cameraId) {
        // Because lower tiers fall through, a request can return the same profile as the tier
        // below. "Distinct" means the frame size differs from that lower tier's.
        boolean distinct = false;
        CamcorderProfile camcorderProfile = getCamcorderProfile(quality, cameraId);
        if (camcorderProfile != null) {
            switch (quality) {
                case HIGH:
                    // compare with MEDIUM frame size
                    CamcorderProfile camcorderProfileM = getCamcorderProfile(CameraController.Quality.MEDIUM, cameraId);
                    if (camcorderProfileM == null) {
                        // MEDIUM not supported, compare with LOW frame size
                        camcorderProfileM = getCamcorderProfile(CameraController.Quality.LOW, cameraId);
                    }
                    if (camcorderProfile.videoFrameWidth != camcorderProfileM.videoFrameWidth
                        || camcorderProfile.videoFrameHeight != camcorderProfileM.videoFrameHeight) {
                        distinct = true;
                    }
                    break;
                case MEDIUM:
                    // compare with LOW frame size
                    CamcorderProfile camcorderProfileL = getCamcorderProfile(CameraController.Quality.LOW, cameraId);
                    if (camcorderProfile.videoFrameWidth != camcorderProfileL.videoFrameWidth
                        || camcorderProfile.videoFrameHeight != camcorderProfileL.videoFrameHeight) {
                        distinct = true;
                    }
                    break;
                // LOW counts as distinct whenever any profile exists.
                case LOW:
                    distinct = true;
                    break;
            }
        }
        return distinct;
    }

    /**
     * Returns the quality level (i.e. HIGH, MEDIUM or LOW) supported for the camera with {@code cameraId}
     * according to the maximum quality level {@code maxQuality} specified
     *
     * @param maxQuality max quality supported
     * @param cameraId   camera id
     * @return quality level ({@code Quality.HIGH} ; {@code Quality.MEDIUM} ; {@code Quality.LOW})
     */
    public static CameraController.Quality getSupportedQuality(CameraController.Quality maxQuality, int cameraId) {
        // Steps down from HIGH to MEDIUM to LOW, stopping at the first tier with a distinct
        // profile. LOW is returned even when no profile exists.
        if (maxQuality == CameraController.Quality.HIGH) {
            if (hasDistinctProfile(CameraController.Quality.HIGH, cameraId)) {
                return CameraController.Quality.HIGH;
            } else {
                maxQuality = CameraController.Quality.MEDIUM;
            }
        }
        if (maxQuality == CameraController.Quality.MEDIUM) {
            if (hasDistinctProfile(CameraController.Quality.MEDIUM, cameraId)) {
                return CameraController.Quality.MEDIUM;
            }
        }
        return CameraController.Quality.LOW;
    }
}
