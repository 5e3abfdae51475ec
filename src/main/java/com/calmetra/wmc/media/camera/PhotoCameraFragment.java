/*
 * Runs an in-app photo camera screen through live preview, capture, review with filters, and
 * hand-off to editing or saving. onActivityCreated reads mode flags from the launch intent, the
 * fragment arguments and saved state, then setUiComponents builds the views, both action bars, the
 * PhotoCapture controller and the CameraPreview. takePicture captures only after onCameraReady has
 * set cameraReady, and a PhotoCaptureListener result stores photoUri and calls showPhotoPreview,
 * which swaps to the GPU image view and filter list; showLivePreview undoes all of this. Small
 * listener classes in the package keep a reference back and use its package-private fields and
 * methods, such as previewMode, photoUri, sketchController, filtersLayout and applyFilter. In
 * selfie sticker mode, face detection callbacks keep faceRect up to date and enable or disable the
 * shutter.
 */
package com.calmetra.wmc.media.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.components.HorizontalListView;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.sketch.controller.PhotoEffects;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.SketchFilterAdapter;

/**
 * Fragment responsible by controlling the in-app photo camera.
 */
public class PhotoCameraFragment extends BaseCameraFragment<PhotoCapture> implements Camera.PreviewCallback, CameraStateListener {

    /**
     * Decoded copy of the captured photo during review. It is written to and read back from the
     * instance state, and recycled and nulled in showLivePreview and onDestroy.
     */
    Bitmap previewBitmap;
    /**
     * True between showPhotoPreview and showLivePreview. BackActionListener and handleKeyUp read
     * it to choose between returning to the live preview and finishing the activity.
     */
    boolean previewMode = false;

    // Actions of the action bars, as last created
    private ActionItem m_firstActionItem, m_secondActionItem, m_thirdActionItem, m_fifthActionItem;

    // Camera preview
    CameraPreview cameraPreview;

    // Image preview
    GPUImageView imagePreview;
    /**
     * Set by PhotoCaptureListener just before showPhotoPreview. loadPreviewBitmap,
     * EditActionListener and StickerActionListener all read it as the photo under review.
     */
    Uri photoUri;

    // Sketch controller
    PhotoEffects sketchController = null;
    /**
     * Container of the filter list. FiltersActionListener toggles it through toggleViewAnimated,
     * and showLivePreview sets it INVISIBLE again.
     */
    LinearLayout filtersLayout;
    /**
     * Created in setUiComponents and kept across previews; applyFilter recreates it if it is null.
     */
    private SketchFilterAdapter filterAdapter;
    private ImageView faceSilhouetteView;
    private RelativeLayout faceSilhouetteLayout;
    private TextView faceTooltip;
    // Face region
    private RectF faceRect = new RectF();
    // Flag to hide action bars
    private boolean hideActionBars = false;
    // Flag to show/hide the edit button
    private boolean showEditAction = true;
    // Flag to force the front camera
    private boolean frontCameraPicture = false;

    /**
     * Becomes true in onCameraReady. Until then takePicture refuses to capture and reports a null
     * result instead.
     */
    private Boolean cameraReady = false;

    /**
     * Resolution passed to setPictureResolution before each capture. It stays ORIGINAL unless the
     * launch intent carries an image size extra.
     */
    FileTransferConfig.ThumbnailSize mediaSize = FileTransferConfig.ThumbnailSize.ORIGINAL;
    /**
     * Flash button container; updateFlashButton hides it, or enables and wires it, once the camera
     * reports ready.
     */
    RelativeLayout flashLayout;
    /**
     * Returns a new instance of {@link PhotoCameraFragment}.
     *
     * @param launchIntent intent used to launch the camera.
     * @return new {@link PhotoCameraFragment} instance.
     */
    public static PhotoCameraFragment newInstance(Intent launchIntent) {
        PhotoCameraFragment f = new PhotoCameraFragment();
        // Hands the launch intent to setArguments; getArguments is later read in onActivityCreated
        // for the hide-action-bars flag.
        f.setArguments(launchIntent);
        return f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_photo_screen, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stops before touching any view when the activity is gone or finishing or no view exists,
        // since setUiComponents dereferences getView() throughout.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            // Invalid state
            return;
        }

        final Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Extract the camera mode from the intent
            if (intent.hasExtra("com.singtel.wavee.release.intent.extra.CAMERA_SELFIE_STICKER")) {
                if (intent.getBooleanExtra("com.singtel.wavee.release.intent.extra.CAMERA_SELFIE_STICKER", false)) {
                    cameraMode = CameraEffects.Effect.SELFIE_STICKER;
                }
            }
            // Checked after the selfie flag, so when both extras are true the mode ends up
            // SKETCH_IMAGE. A false or absent value leaves cameraMode unchanged.
            if (intent.hasExtra("com.singtel.wavee.release.intent.extra.CAMERA_SKETCH_IMAGE")) {
                if (intent.getBooleanExtra("com.singtel.wavee.release.intent.extra.CAMERA_SKETCH_IMAGE", false)) {
                    cameraMode = CameraEffects.Effect.SKETCH_IMAGE;
                }
            }
            //Extract the flag to show/hide the edit button
            if (intent.hasExtra("com.singtel.wavee.release.intent.extra.EXTRA_CAMERA_PHOTO_EDIT")) {
                // Read only when the extra is present; otherwise the field default of true keeps
                // the Edit action.
                showEditAction = intent.getBooleanExtra("com.singtel.wavee.release.intent.extra.EXTRA_CAMERA_PHOTO_EDIT", true);
            }
            //Extract the flag to force the front camera picture
            if (intent.hasExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE_FRONT_CAMERA")) {
                frontCameraPicture = intent.getBooleanExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE_FRONT_CAMERA", false);
            }
            //Extract the photo size
            if (intent.hasExtra("com.singtel.wavee.release.intent.extra.IMAGE_SIZE")) {
                // When the extra is absent, mediaSize keeps ORIGINAL.
                mediaSize = (FileTransferConfig.ThumbnailSize) intent.getSerializableExtra("com.singtel.wavee.release.intent.extra.IMAGE_SIZE");
            }
            if (getArguments() != null) {
                // Read from the fragment arguments rather than the activity intent, and only when
                // that intent is non-null.
                hideActionBars = getArguments().getBoolean("com.singtel.wavee.release.intent.extra.EXTRA_CAMERA_HIDE_ACTION_BARS", false);
            }
        }

        // Set the preview mode in case this fragment was destroyed while on preview mode
        if (savedInstanceState != null) {
            // Saved state overrides the argument-derived hideActionBars and restores the review
            // state written by onSaveInstanceState.
            previewMode = savedInstanceState.getBoolean("preview_mode", false);
            hideActionBars = savedInstanceState.getBoolean("hide_action_bars", false);
            previewBitmap = savedInstanceState.getParcelable("bitmap_preview");
        }

        // Runs last because it builds the action bars and the camera from cameraMode,
        // showEditAction, frontCameraPicture and hideActionBars, all set above.
        setUiComponents();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            // Invalid state
            return;
        }

        // Only request code 18 is handled, and only with RESULT_OK; any other code or result
        // leaves the activity running.
        switch (requestCode) {
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned file path is wrapped as a file Uri in the picture extra, and
                    // the activity finishes with RESULT_OK so its caller receives that picture.
                    final String filePath = data.getStringExtra("com.singtel.wavee.release.intent.extra.FILE_PATH");
                    Intent intent = new Intent();
                    intent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE", Uri.fromFile(new File(filePath)));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        if (cameraPreview != null) {
            // Re-registers the ready callback that onPause cleared, so onCameraReady can fire
            // again after resume.
            cameraPreview.setCameraReadyCallback(this);
            cameraPreview.switchCamera();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        if (cameraPreview != null) {
            // Cleared before the surface is released, so no ready callback reaches the paused
            // fragment.
            cameraPreview.setCameraReadyCallback(null);
            cameraPreview.releaseSurface();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {

        // Recycled here too, because the fragment can be destroyed while still in review mode.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }

        // Release the surface of the image preview
        if (imagePreview != null) {
            // The GPU view is paused and its image deleted before super.onDestroy, and then the
            // field is nulled.
            imagePreview.onPause();
            imagePreview.getGPUImage().deleteImage();
            imagePreview = null;
        }

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Notify if in preview mode, so that it can be restored on configuration changes
        outState.putBoolean("preview_mode", previewMode);
        outState.putBoolean("hide_action_bars", hideActionBars);
        // Stored only when present; onActivityCreated reads it back with getParcelable.
        if (previewBitmap != null) {
            outState.putParcelable("bitmap_preview", previewBitmap);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handleKeyUp(int keyCode) {

        boolean handled = false;
        // Back follows the same rule as BackActionListener and always counts as handled; every
        // other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previewMode) {
                // Go back to the live camera preview mode
                showLivePreview();
                handled = true;
            } else {
                getActivity().finish();
                handled = true;
            }
        } else {
            handled = super.handleKeyUp(keyCode);
        }

        return handled;
    }

    /**
     * Initialize this fragment UI components.
     */
    private void setUiComponents() {
        // Views are looked up first because the action bar setup, the camera preview and the
        // listeners below all use these fields.
        RelativeLayout takePictureButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_take_picture_button);
        flashLayout = (RelativeLayout) getView().findViewById(R.id.rl_camera_flash);
        RelativeLayout switchCameraButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_rotate_button);
        settingsIcon = (ImageView) getView().findViewById(R.id.iv_camera_take_picture);
        modeIcon = (ImageView) getView().findViewById(R.id.iv_camera_rotate);
        flashIcon = (ImageView) getView().findViewById(R.id.iv_camera_flash);
        focusIndicator = (ImageView) getView().findViewById(R.id.camera_autofocus);
        previewContainer = (CameraPreviewContainer) getView().findViewById(R.id.camera_preview);
        imagePreview = (GPUImageView) getView().findViewById(R.id.camera_image_preview);
        filtersLayout = (LinearLayout) getView().findViewById(R.id.hlv_photo_filters);
        sketchController = new PhotoEffects();
        filterAdapter = new SketchFilterAdapter(getActivity());
        topActionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_top);
        bottomActionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_bottom);
        faceSilhouetteView = (ImageView) getView().findViewById(R.id.camera_face_silhouette);
        faceSilhouetteLayout = (RelativeLayout) getView().findViewById(R.id.rl_camera_face_silhouette);
        faceTooltip = (TextView) getView().findViewById(R.id.tv_camera_face_silhouette_tooltip);

        final View actionBarLayout = getView().findViewById(R.id.rl_camera_buttons_wrapper);
        // Hides the whole capture-button wrapper when action bars are to be hidden; the null check
        // covers a layout without that wrapper.
        if (actionBarLayout != null && hideActionBars) {
            actionBarLayout.setVisibility(View.GONE);
        }

        // Both bars are configured before the bottom one is hidden; in selfie sticker mode
        // showPhotoPreview shows it again.
        setupTopActionBar();
        setupSelfieActionBar();
        bottomActionBar.setVisibility(View.GONE);
        // Init camera controller
        final Activity activity = getActivity();
        // The controller must exist first, because CameraPreview takes it as a constructor
        // argument.
        cameraController = new PhotoCapture(new PhotoCaptureListener(this));
        cameraController.setStickerMode(cameraMode);
        // isFrontFacing stores the hasBackCamera result and isVideoMode the hasFrontCamera result,
        // as the log line below records; the switch-camera and front-camera rules further down use
        // them in that sense.
        isFrontFacing = cameraController.hasBackCamera(activity.getApplicationContext());
        isVideoMode = cameraController.hasFrontCamera(activity.getApplicationContext());
        boolean faceRecognitionEnable = cameraController.hasDetectedFaces();
        ReportManagerAPI.debug(TAG,
                "setUiComponents. Camera initialized. mHasBackCamera=" + isFrontFacing + "; mHasFrontCamera="
                        + isVideoMode + "; hasFaceRecognition=" + faceRecognitionEnable);
        // The preview starts on the front camera in selfie sticker mode, or when the front camera
        // was requested and hasFrontCamera returned true. A request on a device without a front
        // camera leaves this false.
        boolean onResumeFrontCamera = cameraMode == CameraEffects.Effect.SELFIE_STICKER ||
                (frontCameraPicture && isVideoMode);

        // Init preview
        cameraPreview = new CameraPreview(activity, cameraController, previewContainer, onResumeFrontCamera);
        previewContainer.setOnTouchListener(touchListener);

        // Make manual focus
        if (cameraMode == CameraEffects.Effect.SELFIE_STICKER) {
            // Posted to the container's queue, so the centre focus runs after the current setup
            // has finished.
            previewContainer.post(new CenterTouchRunnable(this));
        }

        // Set activity UI
        takePictureButton.setEnabled(true);
        takePictureButton.setOnClickListener(new DisableControlsClickListener(this, switchCameraButton, takePictureButton));


        // The switch-camera button is offered only when both hasBackCamera and hasFrontCamera
        // returned true; otherwise it is removed from the layout.
        if (isVideoMode && isFrontFacing) {
            switchCameraButton.setEnabled(true);
            switchCameraButton.setOnClickListener(new CameraSwitchClickListener(this, switchCameraButton));
        } else {
            switchCameraButton.setVisibility(View.GONE);
        }
        // Called last because it registers a listener on cameraPreview, which must already exist.
        setupSelfieSticker();
    }

    /**
     * Set a view visible on UI thread
     */
    void showViewOnUiThread(final View view) {
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            // Invalid state
            return;
        }
        // Moves the view change onto the UI thread; the guard above skips it when the activity is
        // gone or finishing.
        getActivity().runOnUiThread(new ResetViewRunnable(this, view));
    }

    /**
     * Initialize selfie sticker components
     */
    private void setupSelfieSticker() {
        ReportManagerAPI.debug(TAG, "setSelfieStickers. mCameraMode=" + cameraMode);
        // Only selfie sticker mode shows the silhouette and tooltip, and it removes the rotate and
        // flash buttons. showLivePreview calls this again after a review.
        if (cameraMode == CameraEffects.Effect.SELFIE_STICKER) {
            getView().findViewById(R.id.rl_camera_rotate_button).setVisibility(View.GONE);
            getView().findViewById(R.id.rl_camera_flash).setVisibility(View.GONE);
            faceSilhouetteLayout.setVisibility(View.VISIBLE);
            faceTooltip.setVisibility(View.VISIBLE);
            faceSilhouetteView.setVisibility(View.VISIBLE);
            // The silhouette starts in its no-face state; results then arrive through the face
            // detection listener registered next.
            faceSilhouetteView.post(new NoFaceDetectedRunnable(this));
            cameraPreview.setFaceDetectorListener(new PhotoCameraFaceDetectionListener(this));
        }
    }

    /**
     * Cycles the flash AUTO to ON to OFF and back to AUTO, setting the icon for the mode just
     * chosen. Any other reported mode is left unchanged with the button visible.
     */
    final void toggleFlashMode() {
        if (getView() == null) {
            return;
        }

        RelativeLayout flashButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_flash);

        if (!cameraController.hasFlash(getActivity())) {
            flashButton.setVisibility(View.INVISIBLE);
            return;
        }

        final String currentMode = cameraController.getFlashMode();
        // A null mode means the camera reports no flash mode, so the button is hidden but keeps
        // its place in the layout.
        if (currentMode == null) {
            flashButton.setVisibility(View.INVISIBLE);
            return;
        }

        flashButton.setVisibility(View.VISIBLE);

        if (currentMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
            flashIcon.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.cameraFlashOn));
            cameraController.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        } else if (currentMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
            flashIcon.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.cameraFlashOff));
            cameraController.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else if (currentMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
            flashIcon.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.cameraFlashAuto));
            cameraController.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }
    }

    /**
     * Switches to reviewing the captured photo. PhotoCaptureListener sets photoUri before calling
     * this, and loadPreviewBitmap needs it.
     */
    final void showPhotoPreview() {
        previewMode = true; // Set the preview mode so it can be recovered when this fragment is restored

        // Hide buttons
        hideCaptureButtons();

        // Load the preview bitmap
        loadPreviewBitmap();

        // Configure the filter list
        setupFilterList();


        // Selfie sticker mode uses the bottom Retake and Done bar. Other modes instead enable the
        // top bar's right-hand actions, which showLivePreview disables again.
        if (cameraMode == CameraEffects.Effect.SELFIE_STICKER) {
            bottomActionBar.setDisplayShowActionsRightEnabled(true);
            bottomActionBar.setDisplayShowActionsLeftEnabled(true);
            bottomActionBar.setVisibility(View.VISIBLE);
        } else {

            topActionBar.setDisplayShowActionsRightEnabled(true);
            bottomActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Setup the top action bar with the proper actions
     */
    private void setupTopActionBar() {
        // Set display options
        topActionBar.setDisplayOptions(3);

        // Back action
        topActionBar.setBackAction(createBackAction().setTitle(getString(R.string.camera)));

        // Right actions
        final ActionBar.ActionListBuilder rightActionsBuilder = topActionBar.newRightActionsBuilder();
        // Selfie sticker mode adds no right actions. Otherwise Filters is always added, Edit only
        // when showEditAction is set, and Done in every mode except sketch image; for example,
        // sketch mode with edit allowed yields Filters and Edit.
        if (cameraMode != CameraEffects.Effect.SELFIE_STICKER) {
            rightActionsBuilder.addAction(createFiltersAction());
            if (showEditAction) {
                // Hide the Edit button if showEditAction is false
                rightActionsBuilder.addAction(createEditAction());
            }
            if (cameraMode != CameraEffects.Effect.SKETCH_IMAGE) {
                rightActionsBuilder.addAction(createDoneAction());
            }
            rightActionsBuilder.dispatch();
        }

        if (hideActionBars) {
            topActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hide capture buttons used to take pictures.
     */
    private void hideCaptureButtons() {
        // INVISIBLE keeps these controls' space, unlike GONE, so the wrapper keeps its size while
        // its background turns transparent over the photo.
        getView().findViewById(R.id.rl_camera_take_picture_button).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.rl_camera_rotate_button).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.rl_camera_flash).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.rl_camera_buttons_wrapper).setBackgroundResource(android.R.color.transparent);
        focusIndicator.setVisibility(View.GONE);
    }

    /**
     * Setup the selfie sticker action bar with the proper actions
     */
    private void setupSelfieActionBar() {
        // Only selfie sticker mode gets a bottom bar, with Retake on the left and the
        // StickerActionListener item on the right.
        if (cameraMode == CameraEffects.Effect.SELFIE_STICKER) {
            // Set display options
            bottomActionBar.setDisplayOptions(40);

            // Left actions
            final ActionBar.ActionListBuilder leftActionsBuilder = bottomActionBar.newLeftActionsBuilder();
            leftActionsBuilder.addAction(createDeleteAction());
            leftActionsBuilder.dispatch();

            // Right actions
            final ActionBar.ActionListBuilder rightActionsBuilder = bottomActionBar.newRightActionsBuilder();
            rightActionsBuilder.addAction(createSelfieEditAction());
            rightActionsBuilder.dispatch();
        }
    }

    /**
     * Undoes showPhotoPreview. BackActionListener and handleKeyUp call it while previewMode is
     * set.
     */
    final void showLivePreview() {
        previewMode = false; // Clear the preview mode so it's also cleared on configuration changes

        // Restart the camera preview
        if (cameraController != null && ((PhotoCapture) cameraController).camera != null) {
            ((PhotoCapture) cameraController).camera.startPreview();
        }

        // Disable 'Done' check
        topActionBar.setDisplayShowActionsRightEnabled(false);

        // Disable sticker buttons
        bottomActionBar.setVisibility(View.GONE);

        // Re-enable the camera preview click listener
        previewContainer.setOnTouchListener(touchListener);

        // Toggle visibilities to return to the live preview
        filtersLayout.setVisibility(View.INVISIBLE);
        // The live container returns while the GPU image view is emptied and removed from the
        // layout.
        previewContainer.setVisibility(View.VISIBLE);

        // Stop and release the surface resources of the image preview
        imagePreview.getGPUImage().deleteImage();
        imagePreview.setVisibility(View.GONE);

        // Show buttons
        final RelativeLayout takePictureButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_take_picture_button);
        final RelativeLayout flashButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_flash);
        final RelativeLayout switchCameraButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_rotate_button);
        takePictureButton.setVisibility(View.VISIBLE);
        takePictureButton.setEnabled(true);
        flashButton.setEnabled(true);
        switchCameraButton.setEnabled(true);
        // Same switch-camera rule as in setUiComponents, because hideCaptureButtons made the
        // button INVISIBLE.
        if (isVideoMode && isFrontFacing) {
            switchCameraButton.setVisibility(View.VISIBLE);
        } else {
            switchCameraButton.setVisibility(View.GONE);
        }
        // Flash reappears only when the device has one; otherwise it stays hidden as
        // hideCaptureButtons or setupSelfieSticker left it.
        if (cameraController.hasFlash(getActivity().getApplicationContext())) {
            flashButton.setVisibility(View.VISIBLE);
        }
        // Restores the themed background that hideCaptureButtons replaced with a transparent one.
        getView().findViewById(R.id.rl_camera_buttons_wrapper).setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.cameraBgCamera));

        // Recycle the preview bitmap as it's no longer necessary
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }

        // Setup sticker
        if (cameraMode == CameraEffects.Effect.SELFIE_STICKER) {
            // Re-shows the tooltip and silhouette that loadPreviewBitmap altered, and restarts
            // face detection for the next shot.
            setupSelfieSticker();
            cameraPreview.startFaceDetectionIfEnabled();
        }

    }

    /**
     * On Capture failed
     */
    final void onCaptureFailed() {
        // Queues a low-priority fullscreen dialog through DialogManager rather than showing one
        // directly; its neutral cancel button reports back through FragmentCallback.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Camera failed").setSubtitle(getActivity().getString(R.string.camera_title))
                .setPositiveButton(getActivity().getString(R.string.camera_save_photo_failed))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogSharePhoto))
                .setFullscreen(true).addButton(
                        WmcApplication.getContext().getString(R.string.dialog_cancel),
                        DialogButton.ButtonType.BUTTON_NEUTRAL,
                        new FragmentCallback(this)
                ).build());
    }

    /**
     * Load the preview bitmap based on the path of the taken photo.
     */
    private void loadPreviewBitmap() {
        // Prepare the image preview widget
        previewContainer.bringChildToFront(imagePreview);
        // In selfie mode the silhouette is raised above the photo and shown with its success
        // background, and the tooltip is hidden.
        if (cameraMode == CameraEffects.Effect.SELFIE_STICKER) {
            previewContainer.bringChildToFront(faceSilhouetteLayout);
            faceSilhouetteLayout.setVisibility(View.VISIBLE);
            faceTooltip.setVisibility(View.GONE);
            faceSilhouetteView.setVisibility(View.VISIBLE);
            faceSilhouetteView.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewSelfieStickerSilhouetteSuccess));
        }

        // The bitmap is decoded from photoUri's file path. ThumbnailUpdater, posted to the GPU
        // view's queue, fills that view afterwards.
        final String imgPath = AppUtils.getFilePathFromUri(photoUri);
        previewBitmap = BitmapUtils.decodeAssetBitmap(getActivity(), imgPath);
        imagePreview.post(new ThumbnailUpdater(this, imgPath));
    }

    /**
     * The same adapter is reused across previews. Tapping an item applies that filter through
     * applyFilter.
     */
    private void setupFilterList() {
        // Runs on every showPhotoPreview, reattaching the shared adapter and a new
        // FilterItemClickListener each time.
        final HorizontalListView filterList = (HorizontalListView) filtersLayout.findViewById(R.id.hlv_list_objects);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(new FilterItemClickListener(this));
    }

    /**
     * Apply the filter at the given position to the image preview.
     */
    void applyFilter(int position) {
        // Guards against a null adapter before the selection is set.
        if (filterAdapter == null) {
            filterAdapter = new SketchFilterAdapter(getActivity());
        }
        // The same position drives the selection, the filter name and the effect index, so all
        // three stay aligned; sketchController, which the edit and sticker actions pass on, keeps
        // the index.
        filterAdapter.setSelectedPosition(position);
        sketchController.applyEffect(imagePreview, filterAdapter.getFilterName(position));
        sketchController.setEffectIndex(position);
    }

    /**
     * Toggle a view's visibility with animation.
     */
    final void toggleViewAnimated(final View view) {
        // Any state other than VISIBLE, whether INVISIBLE or GONE, counts as hidden. For example,
        // after showLivePreview sets filtersLayout INVISIBLE, the next toggle slides it in.
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.out_from_bottom));
            view.setVisibility(View.GONE);
        } else {
            view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.in_from_top));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Create the back action
     */
    private ActionItem createBackAction() {
        // The listener checks previewMode at tap time, so one Back item serves both the live and
        // the review state.
        return new ActionItem("Back").setListener(new BackActionListener(this));
    }

    /**
     * Create the filter action
     */
    private ActionItem createFiltersAction() {
        // Each create method also stores its item in an m_ field, which therefore holds the last
        // item of that kind built.
        return m_firstActionItem = new ActionItem("Camera filters")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCameraFiltersIcon))
                .setTitleResId(R.string.camera_filters).setListener(new FiltersActionListener(this));
    }

    /**
     * Create the edit action
     */
    private ActionItem createEditAction() {
        // In NONE mode this shows the Edit icon and label. In any other mode, such as sketch image
        // where Done is left out, it shows the Done icon and label but still runs
        // EditActionListener.
        final boolean standardMode = cameraMode == CameraEffects.Effect.NONE;

        return m_secondActionItem = new ActionItem("Edit").setIconResId(
                standardMode ? BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCameraEditIcon)
                        : BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCameraDoneBottomIcon))
                .setTitleResId(standardMode ? R.string.camera_edit : R.string.camera_done)
                .setListener(new EditActionListener(this));
    }

    /**
     * Create the selfie sticker edit action
     */
    private ActionItem createSelfieEditAction() {
        final boolean standardMode = cameraMode == CameraEffects.Effect.NONE;
        // Called only from the selfie sticker branch, so standardMode is false here and the item
        // always shows Done. It overwrites m_secondActionItem, the field createEditAction also
        // uses.
        return m_secondActionItem = new ActionItem("Edit").setIconResId(
                standardMode ? BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCameraEditIcon)
                        : BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCameraDoneBottomIcon))
                .setTitleResId(standardMode ? R.string.camera_edit : R.string.camera_done)
                .setListener(new StickerActionListener(this));
    }

    /**
     * Create the done action
     */
    private ActionItem createDoneAction() {
        // Added only outside the selfie sticker and sketch image modes; ConfirmSaveAction handles
        // the tap.
        return m_thirdActionItem = new ActionItem("Done")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCameraDoneIcon))
                .setTitleResId(R.string.camera_done).setListener(new ConfirmSaveAction(this));
    }

    /**
     * Create the delete action
     */
    private ActionItem createDeleteAction() {

        // Shown as Retake on the selfie bar; DeleteImageAction handles the tap.
        return m_fifthActionItem = new ActionItem("Delete")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCameraRetakeIcon))
                .setTitleResId(R.string.camera_retake).setListener(new DeleteImageAction(this));
    }

    /**
     * Callback fired when faces are detected.
     */
    void onFacesDetected(Camera.Face[] faces) {
        // Three cases. Without face recognition, the silhouette's own bounds count as a found
        // face. With recognition, the first reported face is used. With none reported, the shutter
        // is disabled and faceRect is derived from the silhouette's position.
        final RelativeLayout takePictureButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_take_picture_button);
        if (!cameraController.hasDetectedFaces()) {
            // Without face recognition the whole silhouette area is used as face region
            Rect rect = new Rect(0, 0, faceSilhouetteView.getWidth(), faceSilhouetteView.getHeight());
            // This rect is in the view's own pixels, (0,0,width,height), not in the mapped camera
            // space that updateFaceRect produces.
            faceRect.set(rect);
            faceSilhouetteView.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewSelfieStickerSilhouetteSuccess));
            faceTooltip.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewSelfieStickerSilhouetteTooltipSuccess));
            faceTooltip.setText(R.string.selfie_sticker_face_detected);
            // setCaptureEnabled runs only when the button is not fully enabled; for example, a
            // button that is enabled but not clickable still gets re-enabled.
            if (!takePictureButton.isEnabled() || !takePictureButton.isClickable()) {
                setCaptureEnabled(true);
            }
        } else if (faces.length > 0) {
            // Set the face rect so that it can be used to take a picture
            faceRect.set(faces[0].rect);
            faceSilhouetteView.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewSelfieStickerSilhouetteSuccess));
            faceTooltip.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewSelfieStickerSilhouetteTooltipSuccess));
            faceTooltip.setText(R.string.selfie_sticker_face_detected);
            if (!takePictureButton.isEnabled() || !takePictureButton.isClickable()) {
                setCaptureEnabled(true);
            }
        } else {
            faceSilhouetteView.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewSelfieStickerSilhouetteUnsuccessful));
            faceTooltip.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewSelfieStickerSilhouetteTooltipUnsuccessful));
            faceTooltip.setText(R.string.selfie_sticker_face_not_detected);
            // Disabling runs if either enabled or clickable is still set.
            if (takePictureButton.isEnabled() || takePictureButton.isClickable()) {
                setCaptureEnabled(false);
            }
            // Manual detection
            updateFaceRect();
        }
    }

    /**
     * Set capture enabled
     */
    private void setCaptureEnabled(boolean enabled) {
        final RelativeLayout takePictureButton = (RelativeLayout) getView().findViewById(R.id.rl_camera_take_picture_button);
        takePictureButton.setEnabled(enabled);
        takePictureButton.setClickable(enabled);
        // Pressed is set opposite to enabled, so a disabled shutter is drawn pressed.
        takePictureButton.setPressed(!enabled);
    }

    /**
     * Get the region of face.
     *
     * @return the RectF corresponding to the face region
     */
    public RectF getFaceRect() {
        // Returns the field itself, which onFacesDetected and updateFaceRect update in place, so a
        // caller that holds it sees later changes.
        return faceRect;
    }

    /**
     * Update face area value from the silhouette position in the camera coordinate space
     */
    private void updateFaceRect() {
        Rect silhouetteRect = new Rect();
        Rect previewRect = new Rect();

        faceSilhouetteView.getGlobalVisibleRect(silhouetteRect);
        cameraPreview.fillGlobalVisibleRect(previewRect);

        // Offsets are the magnitudes of the differences between the two global rects; the
        // silhouette's size is then added to get the far edges.
        int left = Math.abs(silhouetteRect.left - previewRect.left);
        int top = Math.abs(silhouetteRect.top - previewRect.top);
        int right = faceSilhouetteView.getWidth() + left;
        int bottom = faceSilhouetteView.getHeight() + top;

        Rect relativeRect = new Rect(left, top, right, bottom);
        Matrix matrix = new Matrix();
        // Maps preview pixels to the -1000..1000 range that Camera.Face rects use, by moving the
        // origin to the centre and then scaling by 2000 over each preview dimension. For example,
        // a 1000x2000 preview with the silhouette at (250,500,750,1500) shifts to
        // (-250,-500,250,500) and scales by 2 and 1 to (-500,-500,500,500).
        matrix.postTranslate(-(cameraPreview.getPreviewWidth() / 2f), -(cameraPreview.getPreviewHeight() / 2f));
        matrix.postScale(2000 / (float) cameraPreview.getPreviewWidth(), 2000 / (float) cameraPreview.getPreviewHeight());
        faceRect.set(relativeRect);
        matrix.mapRect(faceRect);
        matrix.reset();
    }

    /**
     * Tries to take a picture with the given result callback.
     * <p/>
     * Will only be successful if the camera is ready at this moment.
     * <p/>
     * It will also perform a rotation on the picture according to the current orientation.
     *
     * @param doneCallback callback to be notified of the operation's result.
     */
    public void takePicture(PhotoCapture.PhotoListener doneCallback) {
        ReportManagerAPI.debug(TAG, "start take picture, camera: " + cameraController + " is camera ready: " + cameraReady);
        synchronized (cameraReady) {
            // Captures only with a controller and cameraReady set; otherwise the callback, if one
            // was given, receives a null result at once.
            if (cameraController != null && cameraReady) {
                // Uses the absolute last rotation, plus 90 on tablets in portrait when
                // isFrontFacing is set; for example, -90 becomes 90, and then 180 in that tablet
                // case.
                int rotation = Math.abs(getLastRotation());
                if (isFrontFacing && DeviceUtils.isTabletDevice() && isPortrait()) {
                    rotation += 90;
                }
                ReportManagerAPI.debug(TAG, "take picture, rotation: " + rotation + "callback: " + doneCallback + " mediaSize:" + mediaSize);
                // The resolution is set right before each capture, so the size from the intent
                // applies to every shot.
                cameraController.setPictureResolution(mediaSize);
                cameraController.captureImage(rotation, doneCallback);
            } else {
                ReportManagerAPI.warn(TAG, "invalid camera state, impossible to take photo");
                if (doneCallback != null) {
                    doneCallback.onResult(null);
                }
            }
        }
    }

    public void startCamera() {
        // Does nothing until setUiComponents has created the controller.
        if (cameraController != null) {
            cameraController.openCamera();
        }
    }

    public void stopCamera() {
        if (cameraController != null) {
            // The controller releases the camera first; then the preview, if one was built, is
            // restarted.
            cameraController.releaseCamera();
            if (cameraPreview != null) {
                cameraPreview.restartPreview();
            }
        }
    }

    public void releaseCamera() {
        if (cameraController != null) {
            // Same steps as stopCamera: release through the controller, then restart the preview
            // if one exists.
            cameraController.releaseCamera();
            if (cameraPreview != null) {
                cameraPreview.restartPreview();
            }
        }
    }

    private void updateFlashButton() {
        // Without flash the button is removed from the layout. With flash it is enabled and wired
        // to ControlClickListener, but kept INVISIBLE while the camera reports no flash mode.
        if (!cameraController.hasFlash(getActivity().getApplicationContext())) {
            flashLayout.setVisibility(View.GONE);
        } else {
            flashLayout.setEnabled(true);
            flashLayout.setOnClickListener(new ControlClickListener(this));
            if (cameraController.getFlashMode() == null) {
                flashLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void onCameraReady() {
        ReportManagerAPI.debug(TAG, "on camera ready");
        synchronized (cameraReady) {
            // This flag is what takePicture checks before it will capture.
            cameraReady = true;
        }
        // The flash button is refreshed only once the camera has reported ready.
        updateFlashButton();
    }
}
