/*
 * Runs the video capture screen. It builds a VideoRecorder controller and a CameraPreview, records
 * to a file with an elapsed-time counter and an optional size bar, then switches to a preview mode
 * that shows one captured frame with Done and Play actions. Two flags steer the screen: recording
 * marks an active capture, and previewMode runs from enterPreviewMode until restoreCaptureMode.
 * stopRecording and stopVideoRecording both go through stopRecordingAndNotify, which freezes a
 * frame, releases the camera and has the file scanned, while onPause and restoreCaptureMode
 * release the recorder directly. cameraReady starts false and is set only by onCameraReady, so
 * startRecording cannot succeed before that callback. State written in onSaveInstanceState is read
 * back in onActivityCreated.
 */
package com.calmetra.wmc.media.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.PermissionUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * Video recorder screen
 */
public class VideoRecordFragment extends BaseCameraFragment<VideoRecorder> implements CameraStateListener {

    /**
     * Live preview bound to the current cameraController; restoreCaptureMode replaces it whenever
     * the controller is rebuilt, and onPause releases its surface.
     */
    CameraPreview preview;

    /**
     * Size limit read from the arguments, passed to the recorder on start and shown in KB or MB by
     * updateSizeProgress; only a positive value makes startTimer show the size bar and text.
     */
    long sizeLimit;

    /**
     * Uptime in milliseconds at which the current timer started, taken from
     * SystemClock.uptimeMillis so wall-clock changes do not move it; resetTimer puts it back to 0.
     */
    long recordStartTime = 0;

    /**
     * Created along with the fragment, so timer ticks run on the looper of the thread that
     * constructed it; startTimer posts timerTask here and resetTimer removes it.
     */
    Handler handler = new Handler();

    /**
     * Tick runnable, first posted 100 ms after startTimer; removing it from handler is how
     * resetTimer stops the count.
     */
    private Runnable timerTask = new ElapsedTimeUpdater(this);
    /**
     * Timer text view
     */
    private FontTextView timerText;
    /**
     * Video preview bitmap
     */
    Bitmap previewBitmap = null;
    /**
     * Indicates if the video is being recording
     */
    boolean recording = false;
    /**
     * Indicates if the screen is showing the video captured
     */
    boolean previewMode = false;

    /**
     * Size text view
     */
    private FontTextView sizeText;

    /**
     * Size seek bar
     */
    private SeekBar sizeSeekBar;

    /**
     * Indicates if action bars must be hidden
     */
    private boolean hideActionBars = true;

    /**
     * Indicates if camera is ready to record
     */
    private Boolean cameraReady = false;

    /**
     * Guards cameraReady
     */
    private final Object cameraReadyLock = new Object();

    /**
     * Return a new VideoRecordFragment object
     */
    public static VideoRecordFragment newInstance(Intent data) {
        // Whatever setArguments keeps from the intent is what onActivityCreated later reads
        // through getArguments().
        VideoRecordFragment fragment = new VideoRecordFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.camera_video_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These defaults apply when there are no arguments: quality stays null and the container
        // mode is 2, and both still go through the controller setup below.
        CameraController.Quality videoQuality = null;
        int previewContainerMode = 2;
        // Get file size limit
        if (getArguments() != null) {
            sizeLimit = getArguments().getLong("com.singtel.wavee.release.intent.extra.SIZE_LIMIT");
            hideActionBars = getArguments().getBoolean("com.singtel.wavee.release.intent.extra.EXTRA_CAMERA_HIDE_ACTION_BARS", false);
            // A missing quality extra falls back to MEDIUM; a present one is cast from the
            // Serializable, so it must hold a CameraController.Quality or the cast throws.
            videoQuality = getArguments().containsKey("com.singtel.wavee.release.intent.extra.QUALITY") ? (CameraController.Quality) getArguments().getSerializable("com.singtel.wavee.release.intent.extra.QUALITY") : CameraController.Quality.MEDIUM;
            previewContainerMode = getArguments().getInt("com.singtel.wavee.release.intent.extra.EXTRA_PREVIEW_CONTAINER_MODE", 2);
        }
        // Saved state is applied after the arguments, so it overrides them. A missing container
        // mode key keeps the argument value, but a missing hide_action_bars key resets
        // hideActionBars to true.
        if (savedInstanceState != null) {
            previewMode = savedInstanceState.getBoolean("preview_mode", false);
            hideActionBars = savedInstanceState.getBoolean("hide_action_bars", true);
            recording = savedInstanceState.getBoolean("recorder", false);
            previewBitmap = savedInstanceState.getParcelable("bitmap_preview");
            previewContainerMode = savedInstanceState.getInt("preview_container_mode", previewContainerMode);
        }


        // initViews creates cameraController, so it must run before the quality, camera mode and
        // file URI are applied below.
        initViews();

        if (cameraController != null) {
            // The requested quality passes through CameraUtils.getSupportedQuality for the current
            // camera facing, so the controller receives the adjusted value rather than the raw
            // extra.
            videoQuality = CameraUtils.getSupportedQuality(videoQuality, cameraController.getCameraFacing());
            cameraController.setQuality(videoQuality);
            cameraController.setCameraMode(previewContainerMode);
            // Only a restored fragment has a saved file URI, written by onSaveInstanceState from
            // getFileUri.
            if (savedInstanceState != null) {
                cameraController.setPhotoUri((Uri) savedInstanceState.getParcelable("file_uri"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // In capture mode the preview gets this fragment as its ready callback before
        // switchCamera, so onCameraReady can set cameraReady; onPause clears the callback again.
        if (preview != null && !previewMode) {
            preview.setCameraReadyCallback(this);
            preview.switchCamera();
        }

        // In preview mode no camera is started. The container is emptied so the re-added image
        // becomes its only child, and the stored previewBitmap, or a black view, is shown.
        if (previewMode) {
            previewContainer.removeAllViews();
            enterPreviewMode(true);
        }

        ReportManagerAPI.debug(TAG, "on resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // A capture still running at pause is ended here rather than through
        // stopRecordingAndNotify, so no media scan is started for it.
        if (recording) {
            // With no active call, call event or conference, the screen enters preview mode, which
            // requests a frame before releaseRecorder below releases the camera; this is the same
            // order that stopRecordingAndNotify keeps.
            if (CallsManager.getInstance().getActiveCall() == null
                    && CallEventManager.getInstance().getCurrentCall() == null
                    && ConferenceCallsManagerProvider.getInstance().getCurrentConference() == null) {
                enterPreviewMode(false);
            } else {
                // A call is active: the recording is stopped and the screen is closed
                Toast.makeText(getActivity(), R.string.toast_camera_stopped_recording_saved_into_gallery, Toast.LENGTH_LONG).show();
                // Only a CameraRecorderActivity host is finished; any other host keeps running
                // with just the recorder released.
                if (getActivity() != null && getActivity() instanceof CameraRecorderActivity) {
                    getActivity().finish();
                }
            }
            // releaseRecorder still sees recording as true here, so it releases the recorder and
            // camera and resets the timer; the assignment after it repeats the flag reset.
            releaseRecorder();
            recording = false;
        }
        // Runs on every pause, whether or not a capture was running.
        if (preview != null) {
            preview.setCameraReadyCallback(null);
            preview.releaseSurface();
        }
        ReportManagerAPI.debug(TAG, "on pause");
    }


    @Override
    public void onCameraReady() {
        ReportManagerAPI.debug(TAG, "on camera ready");
        // Written under cameraReadyLock, so startRecording, which checks the flag under the same
        // lock, sees a consistent value.
        synchronized (cameraReadyLock) {
            cameraReady = true;
        }
    }

    @Override
    public void onDestroy() {
        // The bitmap is recycled here and in restoreCaptureMode, and set to null each time so that
        // the null checks in showPreviewImage and onSaveInstanceState skip it.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        ReportManagerAPI.debug(TAG, "on destroy");
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onActivityCreated reads back; renaming one on either side
        // silently drops that piece of state.
        outState.putBoolean("preview_mode", previewMode);
        outState.putBoolean("hide_action_bars", hideActionBars);
        outState.putBoolean("recorder", recording);
        // The camera mode and file URI are saved only when a controller exists; otherwise
        // onActivityCreated falls back to the argument values.
        if (cameraController != null) {
            outState.putInt("preview_container_mode", cameraController.getCameraMode());
            outState.putParcelable("file_uri", cameraController.getFileUri());
        }
        // The whole bitmap goes into the Bundle so the preview image survives recreation.
        if (previewBitmap != null) {
            outState.putParcelable("bitmap_preview", previewBitmap);
        }
    }

    @Override
    public boolean handleKeyUp(int keyCode) {
        boolean consumed = false;
        // In preview mode Back discards the preview and returns to capture through
        // restoreCaptureMode; in capture mode it closes the host activity. Both cases return true,
        // and all other keys go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (previewMode) {
                    restoreCaptureMode();
                } else {
                    getActivity().finish();
                }
                consumed = true;
                break;
            default:
                consumed = super.handleKeyUp(keyCode);
                break;
        }
        return consumed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the player started by PlayVideoActionListener re-adds the preview image
        // before the base class handles the result.
        if (previewMode) {
            enterPreviewMode(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Init views, camera and preview
     */
    private void initViews() {
        settingsIcon = (ImageView) getView().findViewById(R.id.iv_camera_take_picture);
        modeIcon = (ImageView) getView().findViewById(R.id.iv_camera_rotate);
        thumbnailIcon = (ImageView) getView().findViewById(R.id.iv_camera_settings);
        topActionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_top);
        bottomActionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_bottom);

        // Both bars are built before the controller exists, which works because the Done and Play
        // items read cameraController only when clicked.
        setupTopActionBar();
        setupBottomActionBar();
        // The bottom bar with Play stays hidden until enterPreviewMode shows it, and it does so
        // only when hideActionBars is false.
        bottomActionBar.setVisibility(View.GONE);

        // Creates a new controller on each run; restoreCaptureMode calls this method only when no
        // controller exists and otherwise rebuilds the controller itself.
        cameraController = new VideoRecorder();

        isFrontFacing = cameraController.hasBackCamera(getActivity().getApplicationContext());
        previewContainer = (CameraPreviewContainer) getView().findViewById(R.id.camera_preview);
        // The preview is bound to this controller instance, so replacing cameraController later
        // requires a new CameraPreview, as restoreCaptureMode does.
        preview = new CameraPreview(getActivity(), cameraController, previewContainer, false);
        RelativeLayout switchButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_rotate_button);
        RelativeLayout qualityButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_settings);

        View cameraControls = getView().findViewById(R.id.rl_camera_buttons_wrapper);
        // The controls wrapper is hidden only when it exists in the layout and hideActionBars is
        // set.
        if (cameraControls != null && hideActionBars) {
            cameraControls.setVisibility(View.GONE);
        }

        // Only show buttons when there are switch cameras available
        if (!cameraController.hasFrontCamera(getActivity().getApplicationContext()) || !isFrontFacing) {
            // The switch button stays visible only when a front camera exists and isFrontFacing is
            // true; restoreCaptureMode repeats this test.
            switchButton.setVisibility(View.GONE);
        }

        switchButton.setOnClickListener(new RotateCameraListener(this));

        qualityButton.setOnClickListener(new QualityButtonListener(this));

        RelativeLayout takePictureButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_video_button);
        // RecorderHolder gets the switch and quality buttons so it can hide them when recording
        // starts, and the record button itself so it can call clearAnimation on stop.
        takePictureButton.setOnClickListener(new RecorderHolder(this, switchButton, qualityButton, takePictureButton));
    }

    /**
     * Stop the recording
     */
    final void stopRecording() {
        // Used by RecorderHolder and VideoRecordMaxFileSizeListener; no listener is handed on to the media
        // scan.
        stopRecordingAndNotify(null);
    }

    /**
     * Stop the recording
     *
     * @param listener listener notified once the recording was stopped
     */
    private void stopRecordingAndNotify(PhotoCapture.PhotoListener listener) {
        ReportManagerAPI.debug(TAG, "stop recorder");
        // Order matters: the timer stops, then enterPreviewMode(false) requests a frame, and only
        // after that is releaseRecorderAndCamera called.
        resetTimer();
        enterPreviewMode(false);
        cameraController.releaseRecorderAndCamera();
        // The scan gets its file path from the released controller. MediaScanListener carries the
        // caller's listener, which is null when this is reached through stopRecording.
        recording = false;
        // Notifies gallery
        MediaScannerConnection.scanFile(getActivity(), new String[]{cameraController.getFilePath()}, null, new MediaScanListener(this, listener));
    }

    /**
     * Enter in preview mode, used after the video is recorded
     * Hides the record buttons and shows the preview image or captures a frame for it
     *
     * @param viewsEnabled boolean
     */
    private void enterPreviewMode(boolean viewsEnabled) {
        // previewMode is set first, so if captureFrame falls back to restoreCaptureMode, that
        // method's reset to false is the value that remains.
        previewMode = true;

        // Right-hand actions, that is Done on the top bar, are enabled on both bars;
        // restoreCaptureMode disables them on the top bar again.
        topActionBar.setDisplayShowActionsRightEnabled(true);
        bottomActionBar.setDisplayShowActionsRightEnabled(true);

        // With hideActionBars both bars stay gone, so neither Done nor Play is shown; otherwise
        // the bottom bar with Play appears.
        if (hideActionBars) {
            topActionBar.setVisibility(View.GONE);
            bottomActionBar.setVisibility(View.GONE);
        } else {
            bottomActionBar.setVisibility(View.VISIBLE);
        }
        hideRecordButtons();
        // true redraws the stored previewBitmap, as on resume and activity result; false asks the
        // camera for a fresh frame, as on stop and pause.
        if (viewsEnabled) {
            showPreviewImage();
        } else {
            captureFrame();
        }
    }

    /**
     * Setup Top ActionBar
     */
    private void setupTopActionBar() {
        topActionBar.setDisplayOptions(3);
        // The back item's BackClickListener handles the on-screen back, while the hardware back
        // key goes through handleKeyUp.
        topActionBar.setBackAction(new ActionItem("Back")
                .setTitle(getString(R.string.camera))
                .setListener(new BackClickListener(this)));

        // Done is the only right-hand action added here, so enabling right actions in
        // enterPreviewMode shows just that item.
        topActionBar.newRightActionsBuilder().addAction(createDoneAction()).dispatch();
    }

    /**
     * Hide record buttons
     */
    private void hideRecordButtons() {
        // INVISIBLE rather than GONE keeps the layout of the controls row unchanged while the
        // buttons are hidden.
        getView().findViewById(R.id.rl_camera_video_button).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.rl_camera_rotate_button).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.rl_camera_settings).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.rl_camera_settings).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.rl_camera_buttons_wrapper).setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Setup Bottom ActionBar
     */
    private void setupBottomActionBar() {
        bottomActionBar.setDisplayOptions(16);
        // Play is the only centre action, and initViews hides this bar right after setup, whatever
        // hideActionBars is.
        bottomActionBar.newCenterActionsBuilder().addAction(createPlayAction()).dispatch();

        if (hideActionBars) {
            bottomActionBar.setVisibility(View.GONE);
            topActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Restore Capture mode
     */
    final void restoreCaptureMode() {
        // previewMode is cleared first; the rest of the method undoes the UI changes made by
        // enterPreviewMode and RecorderHolder.
        previewMode = false;
        if (cameraController != null) {
            recording = false;
            // The old recorder and camera are released and the controller is replaced by a new
            // VideoRecorder. Only the quality is copied over, and a new CameraPreview is built for
            // it after the container is emptied.
            cameraController.releaseRecorderAndCamera();
            CameraController.Quality videoQuality = cameraController.getQuality();
            cameraController = new VideoRecorder();
            cameraController.setQuality(videoQuality);
            previewContainer.removeAllViews();
            preview = new CameraPreview(getActivity(), cameraController, previewContainer, false);
        } else {
            // Without a controller the full view setup runs instead, building the controller, the
            // preview and the button listeners.
            initViews();
        }

        // Restores the record icon that RecorderHolder swapped for the stop icon.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.iconCameraRecord, typedValue, true);
        ((ImageView) getView().findViewById(R.id.iv_camera_take_picture)).setImageResource(typedValue.resourceId);

        topActionBar.setDisplayShowActionsRightEnabled(false);
        if (hideActionBars) {
            topActionBar.setVisibility(View.GONE);
            bottomActionBar.setVisibility(View.GONE);
        } else {
            bottomActionBar.setVisibility(View.INVISIBLE);
        }
        getView().findViewById(R.id.rl_camera_video_button).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.rl_camera_settings).setVisibility(View.VISIBLE);

        // Uses the same rule as initViews for showing the camera switch button.
        if (cameraController.hasFrontCamera(getActivity().getApplicationContext()) && isFrontFacing) {
            getView().findViewById(R.id.rl_camera_rotate_button).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.rl_camera_rotate_button).setVisibility(View.GONE);
        }

        getView().findViewById(R.id.rl_camera_buttons_wrapper).setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.cameraBgCamera));
        // These views stay null until startTimer first looks them up, hence the checks.
        if (timerText != null) {
            timerText.setVisibility(View.INVISIBLE);
        }
        if (sizeText != null) {
            sizeText.setVisibility(View.INVISIBLE);
        }
        if (sizeSeekBar != null) {
            sizeSeekBar.setVisibility(View.INVISIBLE);
        }
        // The frame from the discarded recording is no longer shown, so it is recycled and
        // dropped.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    /**
     * Capture a frame, called when video stops recording
     * Frame will be used a preview for the video saved
     */
    private void captureFrame() {
        // Capturing a frame needs both the camera and its parameters; if either is missing, the
        // screen goes straight back to capture mode instead of showing a preview.
        Camera.Parameters cameraParams = cameraController.getParameters();
        if (((VideoRecorder) cameraController).camera == null || cameraParams == null) {
            // unexpected situation, go back to capture mode
            restoreCaptureMode();
            return;
        }

        // setOneShotPreviewCallback delivers only the next preview frame, so a single frame
        // reaches VideoPreviewCallback together with the format, parameters and rotation computed
        // here.
        int previewFormat = cameraParams.getPreviewFormat();
        // CAMERA_BACK maps displayRotation through mapOrientationBack, and any other state through
        // mapOrientationFront.
        int rotation = (((VideoRecorder) cameraController).state == CameraController.CameraState.CAMERA_BACK) ?
                cameraController.mapOrientationBack(displayRotation) :
                cameraController.mapOrientationFront(displayRotation);

        ((VideoRecorder) cameraController).camera.setOneShotPreviewCallback(new VideoPreviewCallback(this, previewFormat, cameraParams, rotation));
    }

    /**
     * Shows the frame just captured in place of the live preview. The container lays out only its
     * first child, so the preview views are removed first, as onResume does.
     */
    final void onPreviewCaptured() {
        previewContainer.removeAllViews();
        showPreviewImage();
    }

    /**
     * Show the image preview
     */
    final void showPreviewImage() {
        // The image fills the container and is centered, and adjustViewBounds keeps the bitmap's
        // aspect ratio.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp1.gravity = Gravity.CENTER;

        ImageView imagePreview = new ImageView(getActivity());
        imagePreview.setLayoutParams(lp1);
        imagePreview.setAdjustViewBounds(true);
        if (previewBitmap != null) {
            imagePreview.setImageBitmap(previewBitmap);
        } else {
            // Without a captured frame, a black background is shown instead.
            imagePreview.setBackgroundColor(CompatUtils.getColorCompat(R.color.black));
        }
        previewContainer.addView(imagePreview);
    }

    /**
     * Start timer counter and size counter
     */
    final void startTimer() {
        // The views are looked up on every start and kept in fields so that resetTimer and
        // restoreCaptureMode can hide them.
        timerText = (FontTextView) getView().findViewById(R.id.tv_record_timer);
        sizeText = (FontTextView) getView().findViewById(R.id.tv_record_size);
        sizeSeekBar = (SeekBar) getView().findViewById(R.id.sb_record_size);

        timerText.setVisibility(View.VISIBLE);
        // The text reads 00:00 at once, and the first tick comes only after 100 ms.
        updateTimerText(0);
        recordStartTime = SystemClock.uptimeMillis();
        // Any tick still queued from an earlier start is removed before posting, so a second start
        // does not leave two ticks queued.
        handler.removeCallbacks(timerTask);
        handler.postDelayed(timerTask, 100);
        // Show Size seekBar if there's a size limit
        if (sizeLimit > 0) {
            sizeSeekBar.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            // Consume touch event
            sizeSeekBar.setOnTouchListener(new ConsumeTouchListener(this));
            updateSizeProgress();
        }
    }

    /**
     * Reset timer
     */
    private void resetTimer() {
        if (handler != null) {
            handler.removeCallbacks(timerTask);
        }
        // Uses GONE here, while restoreCaptureMode uses INVISIBLE for the same three views.
        recordStartTime = 0;
        if (timerText != null) {
            timerText.setVisibility(View.GONE);
        }
        if (sizeText != null) {
            sizeText.setVisibility(View.GONE);
        }
        if (sizeSeekBar != null) {
            sizeSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Update timer text
     *
     * @param duration the video duration
     */
    final void updateTimerText(long duration) {
        // Get seconds
        int seconds = (int) (duration / 1000);
        // Get String for the minutes
        int minutes = seconds / 60;
        // Builds mm:ss with each part zero-padded to two digits, and minutes are not capped. For
        // example, 754,000 ms is 754 s, or 12 min 34 s, giving "12:34"; 65,000 ms gives "01:05";
        // 6,000,000 ms gives "100:00".
        String dateFormat;
        if (minutes <= 9) {
            dateFormat = "0";
        } else {
            dateFormat = "";
        }
        dateFormat = dateFormat + minutes;

        // Get String for the remaining seconds
        int remainingSeconds = seconds % 60;

        if (remainingSeconds <= 9) {
            dateFormat = dateFormat + ":0";
        } else {
            dateFormat = dateFormat + ":";
        }
        dateFormat = dateFormat + remainingSeconds;

        // getView() is null before onCreateView and after onDestroyView, so the text is set only
        // while a view exists.
        if (getView() != null) {
            ((FontTextView) getView().findViewById(R.id.tv_record_timer)).setText(dateFormat);
        }
    }

    /**
     * Update size progress
     */
    final void updateSizeProgress() {
        // Locale.US fixes the decimal separator to '.', which Double.parseDouble below requires; a
        // comma separator would make the parse throw.
        DecimalFormat formatter = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double fileCurrentSize = cameraController.getFileSize() / 1024;
        // sizeLimit is a long, so this division truncates before widening; for example, 5,242,881
        // bytes gives 5120.0 KB.
        double fileTotalSize = sizeLimit / 1024;
        String currentSizeType = "KB";
        String totalSizeType = "KB";
        // Progress is current over total, scaled to the bar's max and clamped to 0..max; with a
        // max of 100, 1,024 KB of a 5,120 KB limit gives 20. A limit under 1,024 bytes makes the
        // total 0, and the clamps then pin the bar to max (Infinity) or to 0 for an empty file
        // (NaN).
        int progress = (int) (sizeSeekBar.getMax() * fileCurrentSize / fileTotalSize);
        if (progress > sizeSeekBar.getMax()) {
            progress = sizeSeekBar.getMax();
        }
        if (progress < 0) {
            progress = 0;
        }
        // Values above 1024 KB switch to MB rounded to two decimals, and parsing back to double
        // drops trailing zeros in the text. For example, 5,120 KB shows as 5.0MB and 1,536 KB as
        // 1.5MB, while exactly 1024 KB stays 1024.0KB.
        if (fileCurrentSize > 1024) {
            fileCurrentSize = Double.parseDouble(formatter.format(fileCurrentSize / 1024));
            currentSizeType = "MB";
        }
        if (fileTotalSize > 1024) {
            fileTotalSize = Double.parseDouble(formatter.format(fileTotalSize / 1024));
            totalSizeType = "MB";
        }
        sizeSeekBar.setProgress(progress);
        sizeText.setText(fileCurrentSize + currentSizeType + "/" + fileTotalSize + totalSizeType);
    }

    /**
     * Show playback were failed
     */
    final void showPlaybackError() {
        // Queues a low-priority button dialog through DialogManager; its only button is the
        // neutral Cancel, which gets a FragmentAttachListener for this fragment.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Play video")
                .setSubtitle(getActivity().getString(R.string.camera_title))
                .setPositiveButton(getActivity().getString(R.string.camera_play_video_failed))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogSharePhoto))
                .addButton(WmcApplication.getContext().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEUTRAL, new FragmentAttachListener(this)).build());
    }

    /**
     * Show quality dialog
     */
    final void showQualityDialog() {
        // The "Video quality" tag both names the dialog and detects it, so a second tap on the
        // quality button while the dialog is open cancels it instead of queuing another.
        if (DialogManager.isDialogVisible("Video quality")) {
            DialogManager.cancelDialog("Video quality");
            return;
        }

        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Video quality")
                .setSubtitle(getActivity().getString(R.string.camera_video_quality))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogVideoQualityIcon));

        TypedValue res = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.radioButtonOn, res, true);
        TypedValue offRes = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.radioButtonOff, offRes, true);
        // Every option starts with the off radio icon; the switch below turns on only the current
        // quality's icon, and a quality with no matching case keeps all three off.
        int highRadioId = offRes.resourceId;
        int mediumRadioId = offRes.resourceId;
        int lowRadioId = offRes.resourceId;

        CameraController.Quality videoQuality = cameraController.getQuality();
        switch (videoQuality) {
            case HIGH:
                highRadioId = res.resourceId;
                break;
            case MEDIUM:
                mediumRadioId = res.resourceId;
                break;
            case LOW:
                lowRadioId = res.resourceId;
                break;
        }
        // HIGH and MEDIUM are offered only when CameraUtils.hasDistinctProfile allows them for the
        // current facing, while LOW is always listed, so the list holds one to three items.
        if (CameraUtils.hasDistinctProfile(CameraController.Quality.HIGH, cameraController.getCameraFacing())) {
            builder.addItem(getActivity().getString(R.string.camera_video_quality_high), highRadioId, new HighQualityListener(this));
        }
        if (CameraUtils.hasDistinctProfile(CameraController.Quality.MEDIUM, cameraController.getCameraFacing())) {
            builder.addItem(getActivity().getString(R.string.camera_video_quality_medium), mediumRadioId, new MediumQualityListener(this));
        }
        builder.addItem(getActivity().getString(R.string.camera_video_quality_low), lowRadioId, new LowQualityListener(this));
        DialogManager.enqueue(builder.build());
    }

    /**
     * Acts only while recording: it releases the recorder and resets the timer, but unlike
     * stopRecordingAndNotify it captures no frame and starts no media scan.
     */
    public void releaseRecorder() {
        if (recording) {
            cameraController.releaseRecorderAndCamera();
            resetTimer();
            recording = false;
        }
    }

    /**
     * Create done action item
     *
     * @return {@link ActionItem}
     */
    private ActionItem createDoneAction() {
        thirdActionItem = new ActionItem("Done")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCameraDoneIcon))
                .setTitleResId(R.string.camera_done)
                .setListener(new DoneActionListener(this));
        return thirdActionItem;
    }

    /**
     * Create play action item
     *
     * @return {@link ActionItem}
     */
    private ActionItem createPlayAction() {
        fourthActionItem = new ActionItem("Play")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCameraVideoPlay))
                .setTitleResId(R.string.camera_play)
                .setListener(new PlayVideoActionListener(this));
        return fourthActionItem;
    }

    /**
     * Returns false without the audio permission, without a ready camera, or when the recorder
     * fails to start. The callback gets null only in the last two cases, and gets the file URI
     * from VideoRecordMaxFileSizeListener when the size limit ends the recording.
     */
    public boolean startRecording(PhotoCapture.PhotoListener callback) {
        boolean state;
        ReportManagerAPI.debug(TAG, "start record video, camera: " + cameraController + " is camera ready: " + cameraReady);

        if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.showPermissionDeniedToast(getContext(), getString(R.string.chat_share_audio_record));
            state = false;
        } else {
            // The ready check and the start both happen under cameraReadyLock, so onCameraReady
            // cannot change the flag in between.
            synchronized (cameraReadyLock) {
                if (cameraController == null || !cameraReady) {
                    ReportManagerAPI.warn(TAG, "invalid camera state, impossible to record video");
                    state = false;
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } else {
                    // Computes the same rotation as RecorderHolder, except that the extra 90
                    // degrees for a front-facing tablet applies only in portrait; for example, a
                    // last rotation of -90 in portrait becomes 180.
                    int rotation = Math.abs(getLastRotation());
                    if (isFrontFacing && DeviceUtils.isTabletDevice() && isPortrait()) {
                        rotation += 90;
                    }
                    // Returns true if the recording started
                    state = cameraController.startRecording(preview, rotation, sizeLimit);
                    // recording is set only on success. The size-limit listener is attached only
                    // when the recorder exposes a MediaRecorder, so without one no limit callback
                    // is delivered.
                    if (state) {
                        recording = true;
                        if (((VideoRecorder) cameraController).mediaRecorder != null) {
                            ((VideoRecorder) cameraController).mediaRecorder.setOnInfoListener(new VideoRecordMaxFileSizeListener(this, callback));
                        }
                    } else {
                        ReportManagerAPI.warn(TAG, "invalid camera state, impossible to record video");
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                }
            }
        }
        return state;
    }

    public void stopVideoRecording(PhotoCapture.PhotoListener callback) {
        ReportManagerAPI.debug(TAG, "stop video recording with callback: " + callback + " recording: " + recording);
        // While recording, the callback travels with the stop into the media scan; otherwise it
        // gets null at once.
        if (recording) {
            stopRecordingAndNotify(callback);
        } else if (callback != null) {
            callback.onResult(null);
        }
    }

    public void cancelVideoRecording() {
        ReportManagerAPI.debug(TAG, "cancel video recording, recording: " + recording);
        // Cancelling stops through stopRecording, so the file is still scanned and only the
        // caller's listener is left out.
        if (recording) {
            stopRecording();
        }
    }

    public void switchToBackCamera() {
        // Both switch methods do nothing without a controller; when one exists, they restart the
        // preview if it exists, so the new camera is shown.
        if (cameraController != null) {
            cameraController.switchToBackCamera();
            if (preview != null) {
                preview.restartPreview();
            }
        }
    }

    public void switchToFrontCamera() {
        if (cameraController != null) {
            cameraController.switchToFrontCamera();
            if (preview != null) {
                preview.restartPreview();
            }
        }
    }

}
