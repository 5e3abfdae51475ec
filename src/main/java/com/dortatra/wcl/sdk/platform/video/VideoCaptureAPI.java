/*
 * Runs a single shared Android camera preview and passes every captured frame, together with
 * rotation, flip and orientation data, to the native onPreviewFrameCallback, or switches to screen
 * capture through a MediaProjection. Static fields hold the detected front and back camera ids,
 * rotations and flip flags, plus the selected facing, which is written under sCameraFacingLock.
 * Per-session state lives on sInstance and is guarded by mLock: mPreviewStart means a preview was
 * requested, mPreviewReady means the opened camera is configured, mHolderReady means the surface
 * has reported a size, and mPreviewStarted means startPreview was called. Frames flow only once a
 * camera is configured and the surface is ready, and surface callbacks or setCamera reopen the
 * camera through restartPreview. A 2000 ms timer reports CameraStartTimeout and restarts the
 * camera unless a first frame cancels it.
 */
package com.dortatra.wcl.sdk.platform.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.projection.MediaProjection;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.platform.DeviceInfo;
import com.dortatra.wcl.util.ExecutorUtils;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public class VideoCaptureAPI implements Camera.ErrorCallback {
    private static final String TAG = "VideoCaptureAPI";
    /**
     * Upper bound for camera queries that getCameraInfo and getNumberOfCameras run on sExecutor.
     */
    private static final long EXECUTOR_TIMEOUT_MILLIS = 2000;
    /**
     * Camera queries run on this pool instead of the caller's thread, and the caller waits at most
     * EXECUTOR_TIMEOUT_MILLIS.
     */
    private static final ExecutorService sExecutor = ExecutorUtils.newThreadPoolExecutor(0, 1, "videocaptureapi");
    /**
     * Camera ids and orientation data are filled by getCameraInfo, and -1 means no camera of that
     * facing was found.
     */
    static int mBackCameraId = -1;
    static int mBackCameraRotation = -0;
    static boolean mBackCameraHorizontalFlip = false;
    static boolean mBackCameraPositiveRotation = false;
    static int mFrontCameraId = -1;
    static int mFrontCameraRotation = 0;
    static boolean mFrontCameraHorizontalFlip = false;
    static boolean mFrontCameraPositiveRotation = false;
    /**
     * Stays InvalidCamera until getCameraInfo picks a default, and writes to it are made under
     * sCameraFacingLock.
     */
    static CameraFacing mCameraFacing = CameraFacing.InvalidCamera;
    private static final Object sCameraFacingLock = new Object();
    /**
     * A non-null value means screen capture replaces the camera, and while it is set setCamera
     * refuses to switch facing.
     */
    private static VideoScreenCapture mScreenCapture = null;

    public static CameraFacing getCurrentCamera() {
        return mCameraFacing;
    }

    /**
     * A camera counts as present only if it was detected and its id is still below the current
     * Camera.getNumberOfCameras(), so a detected id 1 with only one camera now reported gives
     * false.
     */
    public static boolean hasCamera(CameraFacing facing) {
        switch (facing) {
        case FrontCamera:
            return mFrontCameraId != -1 && Camera.getNumberOfCameras() > mFrontCameraId;
        case BackCamera:
            return mBackCameraId != -1 && Camera.getNumberOfCameras() > mBackCameraId;
        default:
            return false;
        }
    }

    /**
     * Changing the facing does not open a camera by itself: restartPreview reopens it only if a
     * preview was requested and a camera is open.
     */
    public static void setCamera(CameraFacing cameraFacing) {
        ReportManagerAPI.info(TAG, "set camera - " + cameraFacing);

        // The locks are always taken in the order sCameraFacingLock, then mLock, and this order
        // must be kept to avoid lock-order deadlocks with other paths.
        synchronized (sCameraFacingLock) {
            if (mCameraFacing == cameraFacing) {
                ReportManagerAPI.warn(TAG, "camera " + cameraFacing + " already set");
                return;
            }

            sInstance.mLock.lock();
            try {
                if (mScreenCapture != null) {
                    ReportManagerAPI.warn(TAG, "cannot switch camera because screen capture mode is enable");
                    return;
                }

                if (sInstance.mPreviewStart) {
                    ReportManagerAPI.info(TAG, "switching from " + mCameraFacing + " to " + cameraFacing);
                }

                mCameraFacing = cameraFacing;
            } finally {
                sInstance.mLock.unlock();
            }
        }

        // Called after both locks are released because restartPreview takes mLock itself and reads
        // the new mCameraFacing.
        sInstance.restartPreview();
    }

    /**
     * A null projection leaves screen mode and brings back the camera if a preview had been
     * requested, and a non-null one replaces any running screen capture and releases the camera.
     */
    public static void switchToScreenCapture(MediaProjection projection) {
        sInstance.mLock.lock();
        try {
            if (projection == null) {
                ReportManagerAPI.info(TAG, "switchToScreenCapture: projection=null screen-capture="
                        + mScreenCapture + " camera-preview-start=" + sInstance.mPreviewStart);

                if (mScreenCapture != null) {
                    mScreenCapture.stop();
                    mScreenCapture = null;

                    // Resumes the camera with the format, size, fps and target size saved by the
                    // last startPreview.
                    if (sInstance.mPreviewStart) {
                        sInstance.startPreview(sInstance.mImageFormat, sInstance.mWidth, sInstance.mHeight, sInstance.mFPS, sInstance.mTargetWidth, sInstance.mTargetHeight);
                    }
                }
            } else {
                ReportManagerAPI.info(TAG, "switchToScreenCapture: projection=" + projection);

                if (mScreenCapture != null) {
                    mScreenCapture.stop();
                }

                // stopPreview clears mPreviewStart, and setting it back to true keeps the request
                // so a later null projection restarts the camera.
                if (sInstance.mPreviewStart) {
                    sInstance.stopPreview(false);
                    sInstance.mPreviewStart = true;
                }

                // The screen capture uses the target size and fps of the last camera request, so
                // these are 0 if startPreview was never called.
                mScreenCapture = new VideoScreenCapture(sInstance.mTargetWidth, sInstance.mTargetHeight, sInstance.mFPS, projection);
                mScreenCapture.start();

            }
        } finally {
            sInstance.mLock.unlock();
        }
    }

    /**
     * The handler is set without mLock and is later read by camera, timer and preview paths.
     */
    public static void setErrorHandler(ErrorHandler errorHandler) {
        sInstance.mErrorHandler = errorHandler;
    }

    /**
     * Moves the preview to a new surface: it detaches the old holder's callback, stops a running
     * preview and, for a non-null holder, installs a callback that drives start and stop from the
     * surface lifecycle.
     */
    public static void setSurfaceHolder(final SurfaceHolder holder) {
        sInstance.mLock.lock();
        try {
            // Passing the current holder again is a no-op, so the callback is never registered
            // twice.
            if (sInstance.mHolder == holder) {
                return;
            }

            if (sInstance.mHolder != null) {
                if (sInstance.mHolderCallback != null) {
                    sInstance.mHolder.removeCallback(sInstance.mHolderCallback);
                    sInstance.mHolderCallback = null;
                }

                // The old surface can no longer receive frames, so readiness is cleared until the
                // new surface reports surfaceChanged.
                sInstance.mHolderReady = false;

                if (sInstance.mPreviewStarted) {
                    try {
                        sInstance.mPreviewStarted = false;
                        sInstance.mPreviewCamera.stopPreview();
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            }

            sInstance.mHolder = holder;

            // With a null holder the camera stays open and configured, but no preview runs until a
            // holder is set again.
            if (sInstance.mHolder == null) {
                sInstance.mHolderReady = false;

                if (sInstance.mPreviewStarted) {
                    try {
                        sInstance.mPreviewStarted = false;
                        sInstance.mPreviewCamera.stopPreview();
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }

                return;
            }


            // This surface type is deprecated on newer platform levels, where the call has no
            // effect.
            sInstance.mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            sInstance.mHolderCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    sInstance.mLock.lock();
                    try {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "surfaceChanged");

                        // mHolderReady becomes true only here, so a preview never starts before
                        // the surface has a size.
                        sInstance.mHolderReady = true;

                        if (sInstance.mPreviewStarted) {
                            return;
                        }

                        // Nothing can start until startPreview or restartPreview has configured a
                        // camera, and those paths start the preview themselves once mHolderReady
                        // is set.
                        if (!sInstance.mPreviewReady) {
                            return;
                        }
                    } finally {
                        sInstance.mLock.unlock();
                    }

                    // Runs after unlocking because restartPreview takes mLock itself, and it
                    // reopens and reconfigures the camera before starting it on this surface.
                    sInstance.restartPreview();
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    sInstance.mLock.lock();
                    try {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "surfaceCreated");
                        // Attaches the surface to an already open camera, and an IOException is
                        // only printed.
                        if (sInstance.mPreviewCamera != null) {
                            try {
                                sInstance.mPreviewCamera.setPreviewDisplay(holder);
                            } catch (IOException error) {
                                error.printStackTrace();
                            }
                        }
                    } finally {
                        sInstance.mLock.unlock();
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    sInstance.mLock.lock();
                    try {
                        sInstance.mHolderReady = false;

                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "surfaceDestroyed");

                        // A surface destroyed before a preview started needs no camera call;
                        // otherwise the preview is stopped but the camera stays open.
                        if (!sInstance.mPreviewStarted) {
                            return;
                        }

                        try {
                            sInstance.mPreviewStarted = false;
                            sInstance.mPreviewCamera.stopPreview();
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    } finally {
                        sInstance.mLock.unlock();
                    }
                }
            };

            sInstance.mHolder.addCallback(sInstance.mHolderCallback);
        } finally {
            sInstance.mLock.unlock();
        }
    }

    /**
     * Maps the selected facing to its detected id, and returns -1 for InvalidCamera or an
     * undetected camera.
     */
    private static int getCurrentCameraId() {
        if (mCameraFacing == CameraFacing.FrontCamera) {
            return mFrontCameraId;
        } else if (mCameraFacing == CameraFacing.BackCamera) {
            return mBackCameraId;
        }

        return -1;
    }

    /**
     * Reads camera info on sExecutor and, the first time only, records per-facing ids, rotation
     * codes and flip flags, then picks a default facing. An exception inside the task is logged
     * and yields null.
     */
    private static final List<DeviceInfo.CameraInfo> getCameraInfo() {
        Callable<List<DeviceInfo.CameraInfo>> task = new Callable<List<DeviceInfo.CameraInfo>>() {
            @Override
            public List<DeviceInfo.CameraInfo> call() {
                try {
                    List<DeviceInfo.CameraInfo> info = DeviceInfo.getCameraInfo();

                    synchronized (sCameraFacingLock) {
                        // Once a facing has been chosen, the detected data is never rewritten, so
                        // a later call only returns the list.
                        if (mCameraFacing != CameraFacing.InvalidCamera) {
                            return info;
                        }

                        // The list index is used as the camera id, so the list order must match
                        // the Camera.open numbering, and if two cameras share a facing the later
                        // one wins.
                        for (int i = 0, size = info.size(); i < size; ++i) {
                            DeviceInfo.CameraInfo cameraInfo = info.get(i);

                            switch (cameraInfo.facing) {
                            case Camera.CameraInfo.CAMERA_FACING_FRONT: {
                                mFrontCameraId = i;
                                mFrontCameraRotation = Rotation.rotationFromAngle(cameraInfo.rotation);
                                mFrontCameraHorizontalFlip = cameraInfo.horizontalFlip;
                                mFrontCameraPositiveRotation = cameraInfo.positiveRotation;

                                break;
                            }
                            case Camera.CameraInfo.CAMERA_FACING_BACK: {
                                mBackCameraId = i;
                                mBackCameraRotation = Rotation.rotationFromAngle(cameraInfo.rotation);
                                mBackCameraHorizontalFlip = cameraInfo.horizontalFlip;
                                mBackCameraPositiveRotation = cameraInfo.positiveRotation;

                                break;
                            }
                            default:
                                break;
                            }
                        }

                        // The front camera is preferred as the default, and with neither found the
                        // facing stays InvalidCamera.
                        if (mFrontCameraId != -1) {
                            mCameraFacing = CameraFacing.FrontCamera;
                        } else if (mBackCameraId != -1) {
                            mCameraFacing = CameraFacing.BackCamera;
                        }
                    }

                    return info;
                } catch (Exception error) {
                    ReportManagerAPI.error(TAG, "Failed to retrieve camera info", error);
                    return null;
                }
            }
        };

        return ExecutorUtils.call(
                sExecutor,
                task,
                null,
                EXECUTOR_TIMEOUT_MILLIS);
    }

    public static boolean hasCameraAvailable(){
        return getNumberOfCameras() > 0;
    }

    /**
     * Without the CAMERA permission the cached info is invalidated and 0 is returned. Otherwise
     * the live count is compared with the cached list, and on a mismatch (for example 2 live and 1
     * cached) the cache is rebuilt and its new size is returned.
     */
    private static int getNumberOfCameras() {
        Callable<Integer> task = new Callable<Integer>() {
            @Override
            public Integer call() {
                if (ContextCompat.checkSelfPermission(COMLib.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    DeviceInfo.invalidateCameraInfo();
                    return 0;
                }

                int numberOfCameras = Camera.getNumberOfCameras();
                List<DeviceInfo.CameraInfo> cameraInfos = DeviceInfo.getCameraInfo();
                if (numberOfCameras != (null == cameraInfos ? 0 : cameraInfos.size())) {
                    /* camera information is outdated */
                    DeviceInfo.invalidateCameraInfo();
                    cameraInfos = DeviceInfo.getCameraInfo();
                    numberOfCameras = null == cameraInfos ? 0 : cameraInfos.size();
                }

                return numberOfCameras;
            }
        };

        return ExecutorUtils.call(
                sExecutor,
                task,
                0,
                EXECUTOR_TIMEOUT_MILLIS);
    }

    /**
     * Any platform error code is reported to the handler as CameraUnknownError, and the numeric
     * code only goes to the log.
     */
    @Override
    public void onError(int error, Camera camera) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Camera error " + error);

        if (mErrorHandler != null) {
            mErrorHandler.onError(ErrorHandler.ErrorCode.CameraUnknownError);
        }
    }

    /**
     * Callers receive camera failures through this interface, and a callback can come from the
     * caller's thread, the restart timer or the camera error path.
     */
    public interface ErrorHandler {
        enum ErrorCode {
            CameraSettingsWrong,
            /* The camera didn't start after a certain time */
            CameraStartTimeout,
            /* The camera could not be opened */
            CameraOpenError,
            /* Undefined error */
            CameraUnknownError
        }

        void onError(ErrorCode code);
    }

    public enum CameraFacing {
        BackCamera,
        FrontCamera,
        InvalidCamera
    }

    /**
     * Implemented in native code and called from PreviewCallback.onPreviewFrame while mLock is
     * held.
     */
    protected static native void onPreviewFrameCallback(byte[] buffer, int width, int height, int rotation, int screenRotation, boolean portraitMode, boolean frontCamera);

    /**
     * The requested capture parameters are kept by startPreview and reused by restartPreview and
     * switchToScreenCapture, while chooseBestPreviewSize overwrites mWidth and mHeight with the
     * chosen camera size.
     */
    private int mImageFormat = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mFPS = 0;
    private int mTargetWidth = 0;
    private int mTargetHeight = 0;
    private int mHorizontalFlipMask = 0;

    /**
     * A reentrant lock lets paths that already hold it, such as switchToScreenCapture calling
     * startPreview, lock it again.
     */
    ReentrantLock mLock = new ReentrantLock();

    private SurfaceHolder mHolder = null;
    private SurfaceHolder.Callback mHolderCallback = null;

    /**
     * These flags are written under mLock, but the restart TimerTask reads mPreviewCamera without
     * it.
     */
    boolean mHolderReady = false;
    Camera mPreviewCamera = null;
    private boolean mPreviewStart = false;
    boolean mPreviewReady = false;
    boolean mPreviewStarted = false;

    /**
     * The timer is created once and reused, and a pending timeout task is cancelled by the first
     * delivered frame or by stopPreview.
     */
    private Timer mRestartTimer = null;
    private TimerTask mRestartTask = null;

    ErrorHandler mErrorHandler = null;

    /**
     * Every static entry point acts on this single instance, which is also registered as the
     * camera error callback.
     */
    static final VideoCaptureAPI sInstance = new VideoCaptureAPI();

    /**
     * Any facing other than FrontCamera, including InvalidCamera, uses the back id. An id of -1 or
     * an open failure makes Camera.open throw, which reports CameraUnknownError and yields null.
     */
    private Camera getCamera(CameraFacing cameraFacing) {
        int cameraId = cameraFacing == CameraFacing.FrontCamera ? mFrontCameraId : mBackCameraId;

        try {
            return Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();

            if (mErrorHandler != null) {
                mErrorHandler.onError(ErrorHandler.ErrorCode.CameraUnknownError);
            }

            return null;
        }
    }

    private static int getCameraRotation() {
        return (mCameraFacing == CameraFacing.FrontCamera) ? mFrontCameraRotation : mBackCameraRotation;
    }

    /**
     * The flip flag becomes a mask bit (4 or 0) that PreviewCallback ORs into the rotation code.
     */
    private static int getCameraHorizontalFlipMask() {
        boolean horizontalFlip = (mCameraFacing == CameraFacing.FrontCamera) ? mFrontCameraHorizontalFlip : mBackCameraHorizontalFlip;

        return horizontalFlip ? Rotation.RotationHorizontalFlip : Rotation.Rotation0;
    }

    private static boolean getCameraPositiveRotation() {
        return (mCameraFacing == CameraFacing.FrontCamera) ? mFrontCameraPositiveRotation : mBackCameraPositiveRotation;
    }

    /**
     * The fps argument uses the API's scale of 1000 per frame per second, so 30 fps is passed as
     * 30000. A fixed range equal to fps, such as [30000,30000], wins outright.
     */
    private static int[] chooseBestFPSRange(final Camera.Parameters parameters, int fps) {
        List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();

        for (int[] fpsRange : fpsRanges) {
            if (fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] == fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] &&
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == fps) {
                return fpsRange;
            }
        }

        int result = 0;
        int diff = Integer.MAX_VALUE;

        // The three checks together accept only ranges whose maximum equals fps and whose minimum
        // is at most fps, and the narrowest is kept: with [15000,30000] and [24000,30000] for
        // 30000, the second wins with a width of 6000.
        for (int i = 0; i < fpsRanges.size(); ++i) {
            int[] fpsRange = fpsRanges.get(i);

            if (fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] <= fps &&
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] >= fps &&
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] <= fps) {
                int fpsDiff = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];

                if (fpsDiff < diff) {
                    diff = fpsDiff;
                    result = i;
                }
            }
        }

        // If no range qualifies, the first supported range is returned, and an empty list throws
        // here, which the caller's catch handles.
        return fpsRanges.get(result);
    }

    /**
     * Picks a supported size close to the target while keeping the aspect ratio of the largest
     * supported size. With sizes 1920x1080, 1280x720 and 640x480 and a 640x480 target, 1920x1080
     * sets the ratio to 1.78 and is accepted at a distance of 1414, 1280x720 then replaces it at a
     * distance of 684, and 640x480 is rejected because its ratio differs by 0.44. The result is
     * 1280x720.
     */
    private void chooseBestPreviewSize(final Camera.Parameters parameters) {
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

        // The largest size is one at least as wide and as tall as every earlier pick, so a size
        // larger in only one dimension does not replace it.
        int maxWidth = 0, maxHeight = 0;

        for (Camera.Size size : previewSizes) {
            if (size.width >= maxWidth && size.height >= maxHeight) {
                maxWidth = size.width;
                maxHeight = size.height;
            }
        }

        // An empty size list leaves maxHeight at 0, so the ratio is NaN and the result is 0x0.
        double ratio = (double) maxWidth / maxHeight;
        double minRatiosDiff = ratio;

        int targetPixels = mTargetWidth * mTargetHeight;
        double minSizeDiff = targetPixels;

        // falls back to the largest supported size when no size matches
        int bestWidth = maxWidth, bestHeight = maxHeight;

        for (Camera.Size size : previewSizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - ratio);

            final int dw = Math.abs(size.width - mTargetWidth);
            final int dh = Math.abs(size.height - mTargetHeight);
            double sizeDiff = Math.sqrt(dw *dw + dh * dh);

            // A size is accepted if its ratio is no worse than the best so far or within 0.2, and
            // its distance is below the best so far plus 500, so a later size can win while being
            // up to 500 farther away, and list order affects the result.
            if ((ratioDiff <= minRatiosDiff || ratioDiff <= 0.2) && sizeDiff < minSizeDiff + 500) {
                minRatiosDiff = ratioDiff;
                minSizeDiff = sizeDiff;

                bestWidth = size.width;
                bestHeight = size.height;
            }
        }

        mWidth = bestWidth;
        mHeight = bestHeight;

        ReportManagerAPI.debug(TAG, "chooseBestPreviewSize: ratio=" + ratio + " capture-ratio=" + (double) mWidth / mHeight + " capture-size=" + mWidth + "x" + mHeight + " target-size=" + mTargetWidth + "x" + mTargetHeight);
    }

    /**
     * Each camera (re)start gets a new callback that owns the single preview buffer and the
     * rotation data fixed at that start, while the display rotation and orientation are read for
     * every frame.
     */
    private static class PreviewCallback implements Camera.PreviewCallback {
        private int mWidth;
        private int mHeight;
        private byte[] mBuffer;
        private boolean mPositiveRotation;
        private int mImageRotation;
        private boolean mFrontCamera;

        private Display mDisplay;

        PreviewCallback(int width, int height, boolean positiveRotation, int horizontalFlipMask, int cameraRotation, boolean frontCamera) {
            mWidth = width;
            mHeight = height;
            // The buffer holds 4 bytes per pixel, 1280x720 gives 3686400 bytes, and it is the only
            // buffer queued, so frames are delivered one at a time.
            mBuffer = new byte[mWidth * mHeight * 4];
            mPositiveRotation = positiveRotation;
            // The flip bit and the rotation code are combined into one value: a flipped camera at
            // 270 degrees gives 4 | 3 = 7.
            mImageRotation = horizontalFlipMask | cameraRotation;
            mFrontCamera = frontCamera;

            WindowManager wm = (WindowManager) COMLib.getContext().getSystemService(Context.WINDOW_SERVICE);
            mDisplay = wm.getDefaultDisplay();
        }

        /**
         * Display.getRotation gives a code from 0 to 3, and it is negated for cameras without
         * positive rotation, so a display at code 1 reports -1.
         */
        private int getRotation() {
            int rotation = mDisplay.getRotation();
            return !mPositiveRotation ? -rotation : rotation;
        }

        private boolean isPortrait() {
            DisplayMetrics dm = new DisplayMetrics();
            mDisplay.getMetrics(dm);

            return dm.heightPixels > dm.widthPixels;
        }

        public byte[] getBuffer() {
            return mBuffer;
        }

        /**
         * Runs on the camera's callback thread and takes mLock, so it waits for any start, stop or
         * restart in progress.
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            sInstance.mLock.lock();
            try {
                // Any delivered frame shows the camera started, so the pending start-timeout task
                // is cancelled.
                if (sInstance.mRestartTask != null) {
                    sInstance.mRestartTask.cancel();
                    sInstance.mRestartTask = null;
                }

                if (sInstance.mPreviewCamera == null) {
                    return;
                }

                // Frames arriving after a stop are dropped without re-queuing the buffer, which
                // stops further deliveries for this callback.
                if (!sInstance.mPreviewStarted) {
                    return;
                }

                assert data == mBuffer;

                onPreviewFrameCallback(data, mWidth, mHeight, mImageRotation, getRotation(), isPortrait(), mFrontCamera);

                // Returning the buffer to the camera is what allows the next frame, so it must
                // follow the native call, which has to finish with the data first.
                camera.addCallbackBuffer(data);
            } finally {
                sInstance.mLock.unlock();
            }
        }
    }

    /**
     * Releases the open camera and opens the one for the current mCameraFacing again, then applies
     * the same configuration as startPreview. It does nothing unless a preview was requested and a
     * camera is open, and on an exception it leaves mPreviewStarted false.
     */
    final void restartPreview() {
        mLock.lock();
        try {
            ReportManagerAPI.info(TAG, "restart preview - running=" + (mPreviewCamera != null) + " started=" + mPreviewStarted + " facing=" + mCameraFacing);

            if (!mPreviewStart) {
                return;
            }

            if (mPreviewStarted) {
                if (mPreviewCamera == null) {
                    return;
                }

                mPreviewCamera.stopPreview();
            }

            if (mPreviewCamera == null) {
                return;
            }

            // Callbacks are detached before release so the old camera cannot call into the new
            // preview state.
            mPreviewCamera.setErrorCallback(null);
            mPreviewCamera.setPreviewCallbackWithBuffer(null);
            mPreviewCamera.release();
            mPreviewCamera = getCamera(mCameraFacing);

            if (mRestartTimer == null) {
                mRestartTimer = new Timer();
            }

            // A timeout is scheduled only when none is pending, and the first frame cancels it. If
            // it fires while a camera is open, it reports CameraStartTimeout and calls
            // restartPreview again.
            if (mRestartTask == null) {
                mRestartTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (mPreviewCamera!= null){
                            if (mErrorHandler != null) {
                                mErrorHandler.onError( ErrorHandler.ErrorCode.CameraStartTimeout);
                            }
                            ReportManagerAPI.info(TAG, "Start timeout. Restarting!");
                            sInstance.restartPreview();
                        }
                    }
                };

                mRestartTimer.schedule(mRestartTask, 2000);
            }

            // The timeout was already scheduled at this point, and its task checks for a null
            // camera, so a failed reopen does not trigger another restart from the timer.
            if (mPreviewCamera == null) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "could not adquire camera " + mCameraFacing);

                if (mErrorHandler != null) {
                    mErrorHandler.onError(ErrorHandler.ErrorCode.CameraOpenError);
                }

                return;
            }

            final Camera.Parameters parameters = mPreviewCamera.getParameters();

            // mFPS is scaled by 1000 to match the API's fps range units.
            int[] fpsRange = chooseBestFPSRange(parameters, mFPS * 1000);
            chooseBestPreviewSize(parameters);

            parameters.setPreviewFormat(mImageFormat);
            parameters.setPreviewSize(mWidth, mHeight);
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);

            final List<String> focusModes = parameters.getSupportedFocusModes();

            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                ReportManagerAPI.debug(TAG, "auto-focus enabled");
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            PreviewCallback previewCallback = new PreviewCallback(mWidth, mHeight, getCameraPositiveRotation(), getCameraHorizontalFlipMask(),
                    getCameraRotation(), mCameraFacing == CameraFacing.FrontCamera);

            mPreviewCamera.setErrorCallback(sInstance);
            mPreviewCamera.addCallbackBuffer(previewCallback.getBuffer());
            mPreviewCamera.setPreviewCallbackWithBuffer(previewCallback);
            mPreviewCamera.setParameters(parameters);
            mPreviewReady = true;

            // Without a ready surface the camera stays configured but idle, and surfaceChanged
            // later calls restartPreview to start it.
            if (mHolderReady) {
                mPreviewCamera.setPreviewDisplay(mHolder);
                mPreviewStarted = true;
                mPreviewCamera.startPreview();
            }
        } catch (Exception error) {
            ReportManagerAPI.error(TAG, "stopPreview: ", error);
            mPreviewStarted = false;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Opens the camera for the current facing, configures it and starts it if the surface is
     * ready. The result is true when a camera is already open, when configuration succeeds, and
     * also when no camera could be opened, which is reported as CameraOpenError. Only an exception
     * gives false.
     */
    private boolean startPreview(int imageFormat, int width, int height, int fps, int targetWidth, int targetHeight) {
        mLock.lock();
        try {
            ReportManagerAPI.info(TAG, "start preview - " + width + "x" + height + "@" + fps + " started=" + mPreviewStart + " running=" + (mPreviewCamera != null));

            if (mPreviewCamera != null) {
                ReportManagerAPI.warn(TAG, "camera already started");
                return true;
            }

            // The parameters are saved before opening so restartPreview and switchToScreenCapture
            // can reuse them, and mWidth and mHeight are then replaced by the chosen camera size.
            mImageFormat = imageFormat;
            mWidth = width;
            mHeight = height;
            mFPS = fps;
            mTargetWidth = targetWidth;
            mTargetHeight = targetHeight;

            // mPreviewStart is set before the camera opens, so it stays set even if opening fails,
            // and a later restart or surface change can try again.
            mPreviewStart = true;
            mPreviewCamera = getCamera(mCameraFacing);

            if (mRestartTimer == null) {
                mRestartTimer = new Timer();
            }

            if (mRestartTask == null) {
                mRestartTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (mPreviewCamera!= null){
                            if (mErrorHandler != null) {
                                mErrorHandler.onError( ErrorHandler.ErrorCode.CameraStartTimeout);
                            }
                            ReportManagerAPI.info(TAG, "Start timeout. Restarting!");
                            sInstance.restartPreview();
                        }
                    }
                };

                mRestartTimer.schedule(mRestartTask, 2000);
            }

            if (mPreviewCamera == null) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "could not adquire camera " + mCameraFacing);

                if (mErrorHandler != null) {
                    mErrorHandler.onError(ErrorHandler.ErrorCode.CameraOpenError);
                }

                return true;
            }

            final Camera.Parameters parameters = mPreviewCamera.getParameters();

            int[] fpsRange = chooseBestFPSRange(parameters, fps * 1000);
            chooseBestPreviewSize(parameters);

            parameters.setPreviewFormat(mImageFormat);
            parameters.setPreviewSize(mWidth, mHeight);
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);

            final List<String> focusModes = parameters.getSupportedFocusModes();

            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                ReportManagerAPI.debug(TAG, "auto-focus enabled");
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            PreviewCallback previewCallback = new PreviewCallback(mWidth, mHeight, getCameraPositiveRotation(), getCameraHorizontalFlipMask(),
                    getCameraRotation(), mCameraFacing == CameraFacing.FrontCamera);

            mPreviewCamera.setErrorCallback(sInstance);
            mPreviewCamera.addCallbackBuffer(previewCallback.getBuffer());
            mPreviewCamera.setPreviewCallbackWithBuffer(previewCallback);

            mPreviewCamera.setParameters(parameters);

            mPreviewReady = true;

            if (mHolderReady) {
                mPreviewCamera.setPreviewDisplay(mHolder);
                mPreviewStarted = true;
                mPreviewCamera.startPreview();
            }

            return true;
        } catch (Exception error) {
            ReportManagerAPI.error(TAG, "could not open camera", error);

            if (mErrorHandler != null) {
                mErrorHandler.onError(ErrorHandler.ErrorCode.CameraUnknownError);
            }

            // Rolls back to the not-requested state and releases any partly configured camera, so
            // a later call opens it afresh.
            mPreviewStart = false;
            if (mPreviewCamera != null) {
                mPreviewCamera.setErrorCallback(null);
                mPreviewCamera.setPreviewCallbackWithBuffer(null);
                mPreviewCamera.release();
            }
            mPreviewCamera = null;

            return false;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Releases the camera and cancels the pending start timeout. With stream true it also ends
     * screen capture. It returns whether a preview had been requested when no camera was open,
     * true once one is released, and false on an exception.
     */
    private boolean stopPreview(boolean stream) {
        mLock.lock();
        try {
            boolean result = mPreviewStart;

            ReportManagerAPI.info(TAG, "stop preview - running=" + (mPreviewCamera != null) + " start=" + mPreviewStart + " started=" + mPreviewStarted + " facing=" + mCameraFacing);

            // The request is cleared before the early return, so restartPreview and the surface
            // callbacks will not reopen the camera.
            mPreviewStart = false;

            if (stream && mScreenCapture != null) {
                mScreenCapture.stop();
                mScreenCapture = null;
            }

            if (mRestartTask != null) {
                mRestartTask.cancel();
                mRestartTask = null;
            }

            if (mPreviewCamera == null) {
                return result;
            }

            mPreviewReady = false;

            if (mPreviewStarted) {
                mPreviewStarted = false;

                if (mPreviewCamera != null) {
                    mPreviewCamera.stopPreview();
                }
            }

            if (mPreviewCamera != null) {
                mPreviewCamera.setErrorCallback(null);
                mPreviewCamera.setPreviewCallbackWithBuffer(null);
                mPreviewCamera.release();
                mPreviewCamera = null;
            }

            return true;
        } catch (Exception error) {
            ReportManagerAPI.error(TAG, "stopPreview: stream=" + stream, error);
            return false;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Codes 0 to 3 are quarter turns, and the flip value 4 is a separate bit, so it can be ORed
     * with any of them.
     */
    public static class Rotation {
        public static final int Rotation0 = 0;
        public static final int Rotation90 = 1;
        public static final int Rotation180 = 2;
        public static final int Rotation270 = 3;
        public static final int RotationHorizontalFlip = 4;

        /**
         * Only exact multiples of 90 degrees are recognized, and any other angle, such as 45, maps
         * to Rotation0.
         */
        public static int rotationFromAngle(int angle) {
            switch (angle) {
            case 0:
                return Rotation0;
            case 90:
                return Rotation90;
            case 180:
                return Rotation180;
            case 270:
                return Rotation270;
            default:
                return Rotation0;
            }
        }
    }
}
