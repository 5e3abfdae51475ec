package obfuscated;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.quickshare.components.QuickShareItem;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.media.camera.CameraController;
import com.calmetra.wmc.media.camera.PhotoCameraFragment;
import com.calmetra.wmc.media.camera.VideoRecordFragment;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents the custom UI where the user can click and record video, audio and take photos.
 */
public class QuickShareFragment extends BaseFragment implements RecordListener {


    /**
     * Capture modes offered by the quick share controls. The flag marks modes that open a camera
     * preview, and only those show the middle camera-switch button. NONE is the idle state set in
     * onActivityCreated.
     */
    public enum CaptureMode {
        RECORD_AUDIO(false), RECORD_VIDEO(true), TAKE_PHOTO(true), NONE (false);

        private boolean cameraCapable;
        CaptureMode(boolean cameraCapable) {
            this.cameraCapable = cameraCapable;
        }
        public boolean getCameraCapable() {
            return cameraCapable;
        }
    }

    /**
     * Path of the recorded audio file.
     */
    private String audioFilePath;
    /**
     * Left timer label.
     */
    TextView recordTimerLabel;
    /**
     * Right countdown label.
     */
    TextView countdownLabel;
    /**
     * Bar container.
     */
    private View quickShareBar;

    /**
     * Primary action.
     */
    QuickShareItem primaryAction;
    /**
     * Secondary button between cancel and primary action.
     */
    QuickShareItem secondaryAction;
    /**
     * Cancel button.
     */
    QuickShareItem cancelAction;
    /**
     * Right placeholder for capture controls.
     */
    ImageView primaryPlaceholder;
    /**
     * Middle placeholder for capture controls.
     */
    ImageView secondaryPlaceholder;
    /**
     * Left placeholder for capture controls.
     */
    ImageView cancelPlaceholder;
    /**
     * Message label, used for hints and the audio timer.
     */
    private TextView messageLabel;

    /**
     * Reset to false whenever the controls are shown and when the activity is created.
     */
    boolean stopPending;
    /**
     * Front camera active flag.
     */
    boolean frontCameraSelected;
    /**
     *  Back camera active flag.
     */
    boolean backCameraSelected;
    /**
     * Audio timer start time.
     */
    long audioStartTime;
    /**
     * Handler for the audio timer.
     */
    Handler audioTimerHandler;
    /**
     * 3-2-1 countdown value.
     */
    int countdown;
    /**
     * Video timer start time.
     */
    long videoStartTime;
    /**
     * Handler for the video countdown.
     */
    Handler countdownHandler;
    /**
     * List of handlers for result callbacks.
     * {@link ActivityResultHandler}
     */
    List<ActivityResultHandler> resultHandlers;

    /**
     * Current capture mode.
     */
    CaptureMode captureMode;
    /**
     * Current camera state.
     */
    private CameraController.CameraState cameraState;
    /**
     * Current chat tech.
     */
    private ChatMessage.Tech chatTech;
    /**
     * View to attach touch listeners to.
     */
    View touchTarget;
    /**
     * Video recording state.
     */
    boolean recording;
    /**
     * Creates a new instance.
     */
    public static QuickShareFragment newInstance() {
        return new QuickShareFragment();
    }

    /**
     * Both Handlers bind to the looper of the constructing thread. Construction must therefore
     * happen on a thread with a looper, normally the main thread, and the timer runnables then run
     * there. The countdown starts at 3 to match the 3-2-1 label.
     */
    public QuickShareFragment() {
        super();
        TAG = "QuickShareFragment";
        audioStartTime = 0L;
        audioTimerHandler = new Handler();
        countdown = 3;
        videoStartTime = 0L;
        countdownHandler = new Handler();
    }

    /**
     * Resets all quick share state to idle. The view from onCreateView exists by now, so bindViews
     * can find the children. Until this runs, resultHandlers is null and addListener drops
     * registrations.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReportManagerAPI.debug(TAG, "on activity created");
        //Init chat tech to none
        chatTech = ChatMessage.Tech.TECH_NONE;
        //Set default capture mode to none
        captureMode = CaptureMode.NONE;
        //Set default camera state
        cameraState = CameraController.CameraState.CAMERA_BACK;
        //Reset the pending stop and camera flags
        stopPending = false;
        // Starts on the back camera, matching cameraState above.
        frontCameraSelected = false;
        backCameraSelected = true;
        recording = false;
        //Create handlers list
        resultHandlers = new ArrayList<>();
        //Bind the views
        bindViews();
    }

    /**
     * Binds the views used in this fragment.
     */
    private void bindViews() {
        // With no view, no field is bound. Later calls that use the labels or buttons need a bound
        // view.
        if (getView() != null) {
            //First we collect the top container and bind a click listener and inner views
            quickShareBar = getView().findViewById(R.id.rl_quickshare_bar);
            // Setting a click listener makes the bar clickable, so taps on it stay on the bar and
            // do not reach views beneath it.
            quickShareBar.setOnClickListener(new QuickShareBarClickListener(this));
            //Left video timer label
            recordTimerLabel = (TextView) getView().findViewById(R.id.tv_record_timer);
            recordTimerLabel.setVisibility(View.INVISIBLE);
            //3-2-1 video countdown label
            countdownLabel = (TextView) getView().findViewById(R.id.tv_start_record_timer);
            countdownLabel.setVisibility(View.INVISIBLE);
            //Message label
            messageLabel = (TextView) getView().findViewById(R.id.tv_quick_share_message);
            messageLabel.setVisibility(View.INVISIBLE);
            messageLabel.setText("");
            //Primary button on the right used to take photos and capture video
            primaryAction = (QuickShareItem) getView().findViewById(R.id.iv_quick_share_action);
            //Right placeholder, for both photo and video
            primaryPlaceholder = (ImageView) getView().findViewById(R.id.iv_quick_share_action_placeholder);
            primaryAction.setMaxScaleFactor(0.41f);
            //Visibility
            primaryAction.setVisibility(View.INVISIBLE);
            primaryPlaceholder.setVisibility(View.INVISIBLE);
            //Left button, only for cancel
            cancelAction = (QuickShareItem) getView().findViewById(R.id.iv_quick_share_trash);
            //Placeholder
            cancelPlaceholder = (ImageView) getView().findViewById(R.id.iv_quick_share_trash_placeholder);
            cancelAction.setMaxScaleFactor(2.5f);
            //Visibility
            cancelAction.setVisibility(View.INVISIBLE);
            cancelPlaceholder.setVisibility(View.INVISIBLE);
            //Middle button, only for back/front switching
            secondaryAction = (QuickShareItem) getView().findViewById(R.id.iv_quick_share_secondary_acton);
            //Placeholder
            secondaryPlaceholder = (ImageView) getView().findViewById(R.id.iv_quick_share_secondary_acton_placeholder);
            secondaryAction.setMaxScaleFactor(2.5f);
            //Visibility
            secondaryAction.setVisibility(View.INVISIBLE);
            secondaryPlaceholder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaving the screen aborts any capture in progress. The portrait lock taken in
     * startQuickShare or showCaptureHint is released, the recorder or camera is stopped, and every
     * handler is told to cancel so none keeps waiting. captureMode is not changed here.
     */
    @Override
    public void onPause() {
        super.onPause();
        ReportManagerAPI.debug(TAG, "onPause");
        //Unlock orientation
        AppUtils.unlockOrientation(getActivity());
        //Check current capture mode
        switch (captureMode) {
            case RECORD_AUDIO: {
                //Stop audio recording and send cancel action
                ReportManagerAPI.debug(TAG, "stop audio recording due to onpause state");
                stopAudioRecorder();
                for (ActivityResultHandler handler : resultHandlers) {
                    if (handler != null) {
                        ReportManagerAPI.debug(TAG, "Send onpause cancel action to: " + handler);
                        handler.cancel();
                    }
                }
                break;
            }
            // A pending stop is cancelled before the camera fragment is removed. This path reports
            // only cancel to the handlers, never a video.
            case RECORD_VIDEO: {
                //Stop video and camera and send cancel action
                ReportManagerAPI.debug(TAG, "stop video recording due to onpause state");
                requestCancelStop();
                removeCameraFragment();
                for (ActivityResultHandler handler : resultHandlers) {
                    if (handler != null) {
                        ReportManagerAPI.debug(TAG, "Send onpause cancel action to: " + handler);
                        handler.cancel();
                    }
                }
                break;
            }
            case TAKE_PHOTO: {
                //Stop camera and send cancel action
                ReportManagerAPI.debug(TAG, "stop photo taking due to onpause state");
                removeCameraFragment();
                for (ActivityResultHandler handler : resultHandlers) {
                    if (handler != null) {
                        ReportManagerAPI.debug(TAG, "Send onpause cancel action to: " + handler);
                        handler.cancel();
                    }
                }
                break;
            }
            case NONE:
                ReportManagerAPI.debug(TAG, "no quickshare state defined, ignoring onpause state");
                break;
            default:
                ReportManagerAPI.warn(TAG, "invalid quickshare state, ignoring onpause state");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_share_fragment, container, false);
    }

    /**
     * Hide message label.
     */
    private void hideMessage() {
        messageLabel.setVisibility(View.INVISIBLE);
        messageLabel.setText("");
    }

    /**
     * Show message label.
     * @param text to show.
     */
    void showMessage(String text) {
        messageLabel.setVisibility(View.VISIBLE);
        messageLabel.setText(text);
    }

    /**
     * Show Quickshare controls.
     */
    private void showQuickShareControls() {
        // Resets per-session state, then brings each control in. Each button starts at scale 0 and
        // alpha 0 and grows to 1 over 300 ms with a bounce. Icons are updated before the buttons
        // become visible, and the mode-specific start runs last.
        ReportManagerAPI.debug(TAG, "on long press");
        //Reset the pending stop and camera flags
        stopPending = false;
        frontCameraSelected = false;
        backCameraSelected = true;
        //Reset video countdown timer
        countdown = 3;
        //Reset timer labels
        recordTimerLabel.setText(getString(R.string.quick_share_top_label_video) + "\n" + getString(R.string.quick_share_bottom_label_video));
        recordTimerLabel.setVisibility(View.INVISIBLE);
        countdownLabel.setText("" + countdown);
        countdownLabel.setVisibility(View.INVISIBLE);
        hideMessage();
        updateButtonIcons();
        primaryPlaceholder.setVisibility(View.VISIBLE);
        //Primary button
        primaryAction.setVisibility(View.VISIBLE);
        primaryAction.setScaleY(0f);
        primaryAction.setScaleX(0f);
        primaryAction.setAlpha(0f);
        primaryAction.animate().scaleX(1f).scaleY(1f).setDuration(300).alpha(1f).setInterpolator(new BounceInterpolator());
        //Left button
        cancelPlaceholder.setVisibility(View.VISIBLE);
        cancelAction.setVisibility(View.VISIBLE);
        cancelAction.setScaleY(0f);
        cancelAction.setScaleX(0f);
        cancelAction.setAlpha(0f);
        cancelAction.animate().scaleX(1f).scaleY(1f).setDuration(300).alpha(1f).setInterpolator(new BounceInterpolator());
        //Middle button, only shown for modes that use the camera
        if (captureMode.getCameraCapable()) {
            secondaryPlaceholder.setVisibility(View.VISIBLE);
            secondaryAction.setVisibility(View.VISIBLE);
            secondaryAction.setScaleY(0f);
            secondaryAction.setScaleX(0f);
            secondaryAction.setAlpha(0f);
            secondaryAction.animate().scaleX(1f).scaleY(1f).setDuration(300).alpha(1f).setInterpolator(new BounceInterpolator());
        }
        //Start current mode
        switch (captureMode) {
            case RECORD_AUDIO:
                startAudioRecording();
                break;
            case RECORD_VIDEO:
                showVideoMode();
                break;
            case TAKE_PHOTO:
                showPhotoMode();
                break;
            default:
                break;
        }
    }

    /**
     * Update Quickshare control icons.
     */
    private void updateButtonIcons() {
        // photoIcon stays 0 for NONE. All alphas go back to 1 here because requestStartRecording
        // dims the camera-switch control to 0.5 while recording.
        int photoIcon = 0;
        int changeIcon = BaseActivity.getThemeAttributeResourceId(R.attr.quickShareChangeCameraActive);
        int cancelIcon = BaseActivity.getThemeAttributeResourceId(R.attr.quickShareCancelActive);
        //Pick current icons for current mode
        switch (captureMode) {
            case RECORD_AUDIO:
                photoIcon = BaseActivity.getThemeAttributeResourceId(R.attr.quickShareAudioActive);
                break;
            case RECORD_VIDEO:
                photoIcon = BaseActivity.getThemeAttributeResourceId(R.attr.quickShareVideoActive);
                break;
            case TAKE_PHOTO:
                photoIcon = BaseActivity.getThemeAttributeResourceId(R.attr.quickSharePhotoActive);
                break;
            default:
                break;
        }
        //Set icons to placeholder
        if (primaryPlaceholder != null) {
            primaryPlaceholder.setImageResource(photoIcon);
        }
        if (secondaryPlaceholder != null) {
            secondaryPlaceholder.setImageResource(changeIcon);
        }
        if (cancelPlaceholder != null) {
            cancelPlaceholder.setImageResource(cancelIcon);
        }
        //Set full opacity on every icon
        AppUtils.setImageAlpha(secondaryAction, 1f);
        AppUtils.setImageAlpha(secondaryPlaceholder, 1f);
        AppUtils.setImageAlpha(primaryAction, 1f);
        AppUtils.setImageAlpha(primaryPlaceholder, 1f);
    }

    /**
     * Returns the video fragment from child fragment manager. If the fragment wasn't already added, it will added.
     * @return video fragment from child fragment manager.
     */
    private VideoRecordFragment ensureVideoFragment() {
        //Get fragment from child fragment manager
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        VideoRecordFragment cameraFragment;
        // Any other fragment in the shared container, such as a photo fragment, also leads to a
        // new video fragment.
        if (frag == null || !(frag instanceof VideoRecordFragment)) {
            // No trace of a camera fragment
            // Create the args for this new camera fragment
            Intent args = new Intent();
            args.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CAMERA_HIDE_ACTION_BARS", true);
            // Also, we must impose a maximum size on the resulting video
            // Depending on the tech, this will be used or we will use the global limit set on ConfigurationCache
            long maxFileTransferSize = FileTransferUtils.shouldUseSmsTransfer(chatTech) ? 256000L : ConfigurationCache.INSTANCE.getMaxFileTransferSize();
            // For SMS transfer the limit is the fixed 256000, and the quality below drops to LOW.
            // Other techs use the configured limit and MEDIUM.
            args.putExtra("com.singtel.wavee.release.intent.extra.SIZE_LIMIT", maxFileTransferSize);
            // The container mode
            args.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_PREVIEW_CONTAINER_MODE", 1);
            // Quality
            args.putExtra("com.singtel.wavee.release.intent.extra.QUALITY",
                    FileTransferUtils.shouldUseSmsTransfer(chatTech) ? CameraController.Quality.LOW : CameraController.Quality.MEDIUM);

            //Create new camera fragment, add and commit it
            cameraFragment = VideoRecordFragment.newInstance(args);
            // The new fragment goes into fl_quickshare_placeholder, the container every
            // findFragmentById lookup in this class reads.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_quickshare_placeholder, cameraFragment).commit();
        } else {
            //Already have the camera fragment in the stack
            cameraFragment = (VideoRecordFragment) frag;
        }
        return cameraFragment;
    }

    /**
     * Creates a video touch listener.
     * @return video touch listener.
     */
    private View.OnTouchListener createVideoTouchListener() {
        return new RecordTouchListener(this);
    }

    /**
     * Attach RecordTouchListener to touchTarget view.
     */
    private void setVideoTouchListener() {
        touchTarget.setOnTouchListener(createVideoTouchListener());
    }

    /**
     * Start 3-2-1 countdown for video immediate record.
     */
    private void startCountdown() {
        // A restart always begins again from 3. Pending callbacks are removed before posting, so a
        // camera switch mid-countdown leaves only one countdown running. The first tick comes 1000
        // ms later.
        countdown = 3;
        showCountdown(countdown);
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.postDelayed(new VideoTimerRunnable(this), 1000L);
    }

    /**
     * Show 3-2-1 video countdown.
     * @param time right label text to show
     */
    void showCountdown(int time) {
        ReportManagerAPI.debug(TAG, "time: " + time);
        recordTimerLabel.setVisibility(View.VISIBLE);
        countdownLabel.setVisibility(View.VISIBLE);
        countdownLabel.setText(time + "");
    }

    /**
     * Show video elapsed time.
     * @param time to show
     */
    void showElapsed(long time) {
        recordTimerLabel.setText(AudioUtils.formatDuration(time));
        recordTimerLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Show quickshare video mode.
     */
    private void showVideoMode() {
        //Hide top quickshare bar
        if (quickShareBar != null) {
            quickShareBar.setVisibility(View.GONE);
        }
        //Set fullscreen background
        if (getView() != null) {
            getView().setBackgroundColor(Color.BLACK);
        }
        //Add camera fragment if needed
        ensureVideoFragment();
        //Set touch listener for video. This only enables immediate touch
        setVideoTouchListener();
        //Start 3-2-1 countdown
        startCountdown();
    }

    /**
     * Request video recording start.
     */
    final void requestStartRecording() {
        ReportManagerAPI.debug(TAG, "request start recording");

        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        if (frag != null && frag instanceof VideoRecordFragment) {
            VideoRecordFragment cameraFragment = (VideoRecordFragment) frag;
            // recording holds what startRecording returns, so a refused start leaves it false.
            recording = cameraFragment.startRecording(new CameraResultCallback(this));

            // The camera-switch control is dimmed while recording. On the front camera the icons
            // are swapped, with the switch icon on the primary placeholder, so the primary pair is
            // dimmed instead. updateButtonIcons restores full alpha.
            if (cameraState == CameraController.CameraState.CAMERA_BACK) {
                AppUtils.setImageAlpha(secondaryAction, 0.5f);
                AppUtils.setImageAlpha(secondaryPlaceholder, 0.5f);
            } else if (cameraState == CameraController.CameraState.CAMERA_FRONT) {
                AppUtils.setImageAlpha(primaryAction, 0.5f);
                AppUtils.setImageAlpha(primaryPlaceholder, 0.5f);
            }
        }
    }

    /**
     * Request video recording stop.
     */
    final void requestStopRecording() {
        ReportManagerAPI.debug(TAG, "request stop recording");
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        if (frag != null && frag instanceof VideoRecordFragment) {
            VideoRecordFragment cameraFragment = (VideoRecordFragment) frag;
            // With no video fragment the stop still completes through onVideoRecordFinished(null),
            // so handlers get cancel and recording is cleared.
            cameraFragment.stopVideoRecording(new RecordActionCallback(this));
        } else {
            ReportManagerAPI.error(TAG, "null or invalid camera fragment: " + frag);
            onVideoRecordFinished(null);
        }

    }

    /**
     * Request abort of video stop recording action.
     */
    final void requestCancelStop() {
        ReportManagerAPI.debug(TAG, "request cancel stop recoding");
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        // recording is only cleared when a video fragment is present.
        if (frag != null && frag instanceof VideoRecordFragment) {
            VideoRecordFragment cameraFragment = (VideoRecordFragment) frag;
            cameraFragment.cancelVideoRecording();
            recording = false;
        }
    }

    /**
     * On video record finished.
     * @param result the recorded video uri, or null if recording failed
     */
    void onVideoRecordFinished(Object result) {
        ReportManagerAPI.debug(TAG, "video record finished: " + result);
        // The camera fragment is removed whatever the outcome, which also restores the transparent
        // background.
        removeCameraFragment();

        recording = false;

        //This will hold the intent to send through ActivityResultHandler
        Intent data;
        //Result is not null and is an uri to a valid file
        if (result != null && result instanceof Uri && !AudioUtils.isShortAudioFile((Uri) result)) {
            // Only a Uri that AudioUtils does not report as a short video is delivered, with
            // result code 4 and the CAMERA_VIDEO extra. The audio path uses 6. A short video, a
            // non-Uri result or null all end in cancel.
            Uri uri = (Uri) result;
            data = new Intent();
            data.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_VIDEO", uri);
            //Send intent through ActivityResultHandler
            for (ActivityResultHandler handler : resultHandlers) {
                if (handler != null) {
                    ReportManagerAPI.debug(TAG, "Send action up to: " + handler);
                    handler.handleResult(data, 4);
                }
            }
        }
        //Result is null or it is not an uri to a valid file
        else {
            //Send cancel action through  ActivityResultHandler
            for (ActivityResultHandler handler : resultHandlers) {
                if (handler != null) {
                    ReportManagerAPI.debug(TAG, "Send cancel action to: " + handler);
                    handler.cancel();
                }
            }
        }
    }

    /**
     * Select back camera to record video.
     */
    final void selectVideoBackCamera() {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        // Only acts while a video fragment is shown. The countdown restarts from 3 on each switch,
        // and the icons return to their normal places: switch in the middle, video on the right.
        if (frag != null && frag instanceof VideoRecordFragment) {
            backCameraSelected = true;
            cameraState = CameraController.CameraState.CAMERA_BACK;
            secondaryAction.setState(QuickShareItem.ItemState.NORMAL);
            primaryAction.setState(QuickShareItem.ItemState.NORMAL);

            startCountdown();

            secondaryPlaceholder.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.quickShareChangeCameraActive));
            primaryPlaceholder.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.quickShareVideoActive));

            VideoRecordFragment cameraFragment = (VideoRecordFragment) frag;
            cameraFragment.selectBackCamera();
        }
    }

    /**
     * Select front camera to record video.
     */
    final void selectVideoFrontCamera() {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        // The front camera swaps the placeholder icons, putting video in the middle and the switch
        // on the right, and marks both buttons HOVER. The countdown restarts from 3.
        if (frag != null && frag instanceof VideoRecordFragment) {
            frontCameraSelected = true;
            cameraState = CameraController.CameraState.CAMERA_FRONT;

            startCountdown();

            secondaryAction.setState(QuickShareItem.ItemState.HOVER);
            primaryAction.setState(QuickShareItem.ItemState.HOVER);

            secondaryPlaceholder.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.quickShareVideoActive));
            primaryPlaceholder.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.quickShareChangeCameraActive));

            VideoRecordFragment cameraFragment = (VideoRecordFragment) frag;
            cameraFragment.selectFrontCamera();
        }
    }

    /**
     * Returns the photo fragment from child fragment manager. If the fragment wasn't already added, it will added.
     * @return photo fragment from child fragment manager.
     */
    private PhotoCameraFragment ensurePhotoFragment() {
        //Get fragment from child fragment manager
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        PhotoCameraFragment cameraFragment;
        // Any fragment other than a photo fragment leads to a new one. XMS file techs, as
        // TechUtils reports them, get SMALL pictures, and all others ORIGINAL.
        if (frag == null || !(frag instanceof PhotoCameraFragment)) {
            // No trace of a camera fragment
            // The picture size should be dependent of the current tech
            FileTransferConfig.ThumbnailSize size = TechUtils.isXmsFileTech(chatTech) ? FileTransferConfig.ThumbnailSize.SMALL : FileTransferConfig.ThumbnailSize.ORIGINAL;

            // Create the args for this new camera fragment
            Intent args = new Intent();
            args.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CAMERA_HIDE_ACTION_BARS", true);
            args.putExtra("com.singtel.wavee.release.intent.extra.IMAGE_SIZE", size);

            //Create new camera fragment, add and commit it
            cameraFragment = PhotoCameraFragment.newInstance(args);
            getChildFragmentManager().beginTransaction().replace(R.id.fl_quickshare_placeholder, cameraFragment).commit();
        } else {
            //Already have the camera fragment in the stack
            cameraFragment = (PhotoCameraFragment) frag;
        }
        return cameraFragment;
    }

    /**
     * Creates a photo touch listener.
     * @return photo touch listener.
     */
    private View.OnTouchListener createPhotoTouchListener() {
        return new SlideTouchListener(this);
    }

    /**
     * Attach SlideTouchListener to touchTarget view.
     */
    private void setPhotoTouchListener() {
        touchTarget.setOnTouchListener(createPhotoTouchListener());
    }

    /**
     * Show quickshare photo mode.
     */
    private void showPhotoMode() {
        //Hide top quickshare bar
        if (quickShareBar != null) {
            quickShareBar.setVisibility(View.GONE);
        }
        //Set fullscreen background
        if (getView() != null) {
            getView().setBackgroundColor(Color.BLACK);
        }
        //Add camera fragment if needed
        ensurePhotoFragment();

        //Set touch listener for photo. This only enables the drag action
        setPhotoTouchListener();
    }

    /**
     * Request take photo.
     */
    final void requestTakePhoto() {
        ReportManagerAPI.debug(TAG, "request take photo");

        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        // Without a photo fragment no picture can be taken. The container is cleared and every
        // handler gets cancel, so the capture still ends.
        if(frag == null || !(frag instanceof PhotoCameraFragment)){
            ReportManagerAPI.error(TAG, "null or invalid camera fragment: " + frag);
            removeCameraFragment();
            //Send cancel action through  ActivityResultHandler
            for (ActivityResultHandler handler : resultHandlers) {
                if (handler != null) {
                    ReportManagerAPI.debug(TAG, "Send cancel action to: " + handler);
                    handler.cancel();
                }
            }
            return;
        }

        PhotoCameraFragment photoFragment = (PhotoCameraFragment) frag;
        ReportManagerAPI.debug(TAG, "start request take photo");
        photoFragment.takePicture(new PhotoTakenCallback(this));
    }

    /**
     * Select back camera to take photo.
     */
    final void selectPhotoBackCamera() {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        // Photo mode has no countdown. cameraState is only read by requestStartRecording and is
        // left unchanged here.
        if (frag != null && frag instanceof PhotoCameraFragment) {
            backCameraSelected = true;
            secondaryAction.setState(QuickShareItem.ItemState.NORMAL);
            primaryAction.setState(QuickShareItem.ItemState.NORMAL);

            secondaryPlaceholder.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.quickShareChangeCameraActive));
            primaryPlaceholder.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.quickSharePhotoActive));

            PhotoCameraFragment cameraFragment = (PhotoCameraFragment) frag;
            cameraFragment.selectBackCamera();
        }
    }

    /**
     * Select front camera to take photo.
     */
    final void selectPhotoFrontCamera() {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        // Swaps the placeholder icons like selectVideoFrontCamera, with photo in the middle and
        // the switch on the right.
        if (frag != null && frag instanceof PhotoCameraFragment) {
            frontCameraSelected = true;
            secondaryAction.setState(QuickShareItem.ItemState.HOVER);
            primaryAction.setState(QuickShareItem.ItemState.HOVER);

            secondaryPlaceholder.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.quickSharePhotoActive));
            primaryPlaceholder.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.quickShareChangeCameraActive));

            PhotoCameraFragment cameraFragment = (PhotoCameraFragment) frag;
            cameraFragment.selectFrontCamera();
        }
    }

    /**
     * Start audio recording.
     */
    private void startAudioRecording() {

        // Audio keeps the top bar visible, while the camera modes hide it.
        if (quickShareBar != null) {
            quickShareBar.setVisibility(View.VISIBLE);
        }

        /*
         *  Get filename
         */
        audioFilePath = StorageManager.getInstance().createFilePath("audio", ".m4a");
        // An empty path stops here: no recording starts, no touch listener is attached and no
        // handler is notified.
        if (!TextUtils.isEmpty(audioFilePath)) {
            int maxTimeRecord = 0;
            int maxFileRecord = 0;

            // SMS transfer uses the mms time limit and a fixed 256000 size. Other techs use the ip
            // time limit and the configured transfer size.
            if (FileTransferUtils.shouldUseSmsTransfer(chatTech)) {
                maxTimeRecord = AppModuleManager.getInstance().getIntArgument("Recent", "audio_time_limit_mms");
                maxFileRecord = 256000;
            } else {
                maxTimeRecord = AppModuleManager.getInstance().getIntArgument("Recent", "audio_time_limit_ip");
                maxFileRecord = ConfigurationCache.INSTANCE.getMaxFileTransferSize();
            }

            ReportManagerAPI.debug(TAG, "start recording, tech: " + chatTech + " path: " + audioFilePath + " time limit: " + maxTimeRecord + " size limit: " + maxFileRecord);

            /*
                Registering the touch listener
             */
            setAudioTouchListener();
            // Registering first lets onRecordStarted reach this fragment as soon as recording
            // begins. The time limit is scaled by 1000 on the way in, so a time limit of 60 becomes
            // 60000, while the size limit is already in bytes.
            MediaManagerProvider.getInstance().addRecordListener(this);
            MediaManagerProvider.getInstance().startAudioRecord(audioFilePath, maxTimeRecord * 1000, maxFileRecord);
        }
    }

    /**
     * Creates a audio touch listener.
     * @return audio touch listener.
     */
    private View.OnTouchListener createAudioTouchListener() {
        return new AudioTouchListener(this);
    }

    /**
     * Attach AudioTouchListener listener to touchTarget view.
     */
    private void setAudioTouchListener() {
        touchTarget.setOnTouchListener(createAudioTouchListener());
    }

    /**
     * Start audio elapsed timer.
     */
    private void startAudioTimer() {
        // uptimeMillis ignores wall-clock changes, so the elapsed time stays correct if the clock
        // is changed. 0 is shown at once, earlier ticks are cleared, and the first update comes
        // 1000 ms later.
        audioStartTime = SystemClock.uptimeMillis();
        updateAudioTimer(0);
        audioTimerHandler.removeCallbacksAndMessages(null);
        audioTimerHandler.postDelayed(new ElapsedTimeRunnable(this), 1000L);
    }

    /**
     * Cancel audio timer.
     */
    final void cancelTimer() {
        // Clearing every pending tick keeps the label from reappearing after hideMessage.
        audioTimerHandler.removeCallbacksAndMessages(null);
        hideMessage();
    }

    /**
     * Update audio timer with the elapsed time.
     * @param elapsedMillis elapsed time in milliseconds
     */
    void updateAudioTimer(long elapsedMillis) {
        showMessage(AudioUtils.formatDuration(elapsedMillis));
    }

    /**
     * Stop audio recording.
     */
    final void stopAudioRecorder() {
        ReportManagerAPI.debug(TAG, "stopAudioRecorder");
        MediaManagerProvider.getInstance().stopAudioRecord();
        MediaManagerProvider.getInstance().removeRecordListener(this);
    }

    /**
     * Hide all quickshare control buttons.
     */
    final void hideAllButtons() {
        // The secondary pair is left as is. Removing the touch listener from touchTarget stops
        // further touches from driving the finished capture.
        cancelPlaceholder.setVisibility(View.INVISIBLE);
        cancelAction.setVisibility(View.INVISIBLE);

        primaryPlaceholder.setVisibility(View.INVISIBLE);
        primaryAction.setVisibility(View.INVISIBLE);
        primaryPlaceholder.setOnTouchListener(null);
        touchTarget.setOnTouchListener(null);
    }

    @Override
    public void onRecordStarted() {
        // The timer starts only when the recorder reports a start, so the shown time counts from
        // the actual start.
        setAudioTouchListener();
        startAudioTimer();
    }

    @Override
    public void onRecordStopped() {
        // A result is sent only for a non-empty file that AudioUtils does not report as too short.
        // Otherwise every handler gets cancel. Either way the buttons are hidden and the portrait
        // lock is released.
        cancelTimer();
        hideAllButtons();
        Intent data = null;

        // audioFilePath must have been set by startAudioRecording before this callback.
        if (FileStore.size(new FileStorePath(audioFilePath)) > 0 && !AudioUtils.isShortAudioFile(audioFilePath)) {
            data = new Intent();
            data.putExtra("com.singtel.wavee.release.intent.extra.FILE_URI", audioFilePath);
        }

        for (ActivityResultHandler handler : resultHandlers) {
            if (handler != null) {
                ReportManagerAPI.debug(TAG, "Send action up to: " + handler);
                if (data != null) {
                    handler.handleResult(data, 6);
                } else {
                    handler.cancel();
                }
            }
        }
        AppUtils.unlockOrientation(getActivity());
    }

    @Override
    public void onRecordError() {
        // After the toast the normal stop path runs, so handlers still receive a result or a
        // cancel and the controls are reset.
        Toast.makeText(getActivity(), R.string.audio_record_error_occur, Toast.LENGTH_SHORT).show();
        onRecordStopped();
    }

    /**
     * Start QuickShare controls.
     * @param target view to attach touch listener to
     * @param mode audio, video or photo
     * @param tech current tech
     */
    public void startQuickShare(View target, CaptureMode mode, ChatMessage.Tech tech) {
        // Portrait is locked here and released in onPause or onRecordStopped. This needs bound
        // views and a non-null target.
        AppUtils.lockPortrait(getActivity());
        //Update global variables with passed arguments
        captureMode = mode;
        chatTech = tech;
        touchTarget = target;
        //Calculate x position
        int[] coords = new int[2];
        // Right-aligns the primary placeholder with the target's right edge. For a screen 1080 px
        // wide and a target at x 900 that is 120 px wide, totalRight is 1020 and marginRight is
        // 60. The cast needs the placeholder's parent to use margin layout params.
        touchTarget.getLocationOnScreen(coords);
        int screenWidth = AppUtils.getScreenSize(getActivity()).x;
        int totalRight = coords[0] + touchTarget.getWidth();
        int marginRight = screenWidth - totalRight;
        ViewGroup.LayoutParams params = primaryPlaceholder.getLayoutParams();
        ViewGroup.MarginLayoutParams newParams = (ViewGroup.MarginLayoutParams) params;
        newParams.rightMargin = marginRight;
        primaryPlaceholder.setLayoutParams(newParams);
        //Show QuickShare controls
        showQuickShareControls();
    }

    /**
     * Show hint while holding a QuickShare button.
     * @param target button to show the hint for
     * @param mode capture mode
     */
    public void showCaptureHint(View target, CaptureMode mode) {
        // Shows only the icon and message for the mode, without starting a capture. With NONE the
        // icon stays 0, so the placeholder is not changed and the message is null.
        AppUtils.lockPortrait(getActivity());
        //Calculate x position
        int[] coords = new int[2];
        target.getLocationOnScreen(coords);
        int screenWidth = AppUtils.getScreenSize(getActivity()).x;
        int totalRight = coords[0] + target.getWidth();
        int marginRight = screenWidth - totalRight;
        ViewGroup.LayoutParams params = primaryPlaceholder.getLayoutParams();
        ViewGroup.MarginLayoutParams newParams = (ViewGroup.MarginLayoutParams) params;
        newParams.rightMargin = marginRight;
        primaryPlaceholder.setLayoutParams(newParams);
        //Show QuickShare bar
        if (quickShareBar != null) {
            quickShareBar.setVisibility(View.VISIBLE);
        }
        //Display capture hint
        String message = null;
        int icon = 0;
        switch (mode) {
            case RECORD_AUDIO:
                icon = BaseActivity.getThemeAttributeResourceId(R.attr.quickShareAudioDisable);
                message = getString(R.string.quick_share_alert_label_tap_info_audio);
                break;
            case RECORD_VIDEO:
                icon = BaseActivity.getThemeAttributeResourceId(R.attr.quickShareVideoDisable);
                message = getString(R.string.quick_share_alert_label_tap_info_video);
                break;
            case TAKE_PHOTO:
                icon = BaseActivity.getThemeAttributeResourceId(R.attr.quickSharePhotoDisable);
                message = getString(R.string.quick_share_alert_label_tap_info_photo);
                break;
            default:
                break;
        }

        if (icon != 0) {
            primaryPlaceholder.setImageResource(icon);
            primaryPlaceholder.setVisibility(View.VISIBLE);
        }

        showMessage(message);

        if (getView() != null) {
            // CancelActionRunnable runs 2000 ms later. Nothing is posted if the view is gone.
            getView().postDelayed(new CancelActionRunnable(this), 2000);
        }

    }

    /**
     * Register a new ActivityResultHandler for QuickShare callbacks.
     * @param handler handler to register
     */
    public void addListener(ActivityResultHandler handler) {
        // Duplicates are ignored. Before onActivityCreated the list is null and the handler is
        // dropped.
        if (resultHandlers != null && !resultHandlers.contains(handler)) {
            resultHandlers.add(handler);
        }
    }

    /**
     * Unregister a existent ActivityResultHandler from QuickShare callbacks.
     * @param handler handler to unregister
     */
    public void removeListener(ActivityResultHandler handler) {
        // Removing a handler that was never registered changes nothing.
        if (resultHandlers != null && resultHandlers.contains(handler)) {
            resultHandlers.remove(handler);
        }
    }

    /**
     * Remove camera fragment from child fragment manager.
     */
    final void removeCameraFragment() {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fl_quickshare_placeholder);
        // The fragment is only removed while this fragment is added. The background always returns
        // to transparent, undoing the black set by the camera modes.
        if (frag != null && isAdded()) {
            getChildFragmentManager().beginTransaction().remove(frag).commit();
        }

        if (getView() != null) {
            getView().setBackgroundColor(Color.TRANSPARENT);
        }
    }


}
