package com.calmetra.wmc.media.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.DeviceUtils;

/**
 * Base class for camera based fragments.
 * 
 */
public class BaseCameraFragment<T extends CameraController> extends BaseFragment {

    /**
     * TouchFocusListener disables tap focus while this is SELFIE_STICKER.
     */
    protected CameraEffects.Effect cameraMode = CameraEffects.Effect.NONE;
    /**
     * Snapped rotation as -90, -180, -270 or -360 for upright, raised by 90 in the front-facing
     * tablet portrait case.
     */
    protected int displayRotation = 0;
    /**
     * Angle the controls were last animated to; it starts at 0, so the first snapped value always
     * triggers an animation.
     */
    private int lastRotation = 0;
    protected boolean isFrontFacing;
    protected boolean isVideoMode;
    protected T cameraController;
    protected CameraPreviewContainer previewContainer;
    private OrientationListener orientationListener;
    protected ActionBar topActionBar;
    protected ActionBar bottomActionBar;
    
    protected ActionItem firstActionItem;
    
    protected ActionItem secondActionItem;
    
    protected ActionItem thirdActionItem;
    
    protected ActionItem fifthActionItem;
    
    protected ActionItem fourthActionItem;
    
    protected ImageView modeIcon;

    protected ImageView settingsIcon;
    
    protected ImageView flashIcon;
    
    protected ImageView focusIndicator;
    
    protected ImageView thumbnailIcon;

    ScaleGestureDetector scaleDetector;
    /**
     * Zoom is kept offset by 10 because a multiplicative scale factor could never move a level of
     * 0; the camera zoom index is zoomLevel - 10.
     */
    float zoomLevel = 10.0f;

    Animation zoomAnimation;

    /**
     * True from a tap-focus request until FocusResetTask clears it; new tap focus is ignored
     * meanwhile.
     */
    boolean focusLocked;

    protected View.OnTouchListener touchListener = new TouchFocusListener(this);

    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

    public BaseCameraFragment() {
        TAG = "CameraFragment";
    }

    /**
     * Zoom listener
     * 
     */
    private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: level 10 with a pinch factor of 1.5 becomes 15, which TouchFocusListener
            // sends as setZoom(5).
            zoomLevel *= detector.getScaleFactor();
            float maxZoom = cameraController.getMaxZoom() + 10.0f;
            // Clamped to 10..getMaxZoom() + 10, so the zoom index stays within 0..getMaxZoom().
            zoomLevel = Math.max(10.0f, Math.min(zoomLevel, maxZoom));
            return true;
        }
    }

    /**
     * Rotates the camera controls following the device orientation
     * 
     */
    private class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            // Reported when the device lies flat; the previous rotation is kept.
            if (rotation == ORIENTATION_UNKNOWN)
                return;

            displayRotation = snapRotation(rotation);

            // Special case for front-facing camera on tablet devices: We need
            // to orientate the camera view
            if (isFrontFacing && DeviceUtils.isTabletDevice() && isPortrait()) {
                // Example: -360 becomes -270 and -90 becomes 0, so values in this case range from
                // -270 to 0.
                displayRotation += 90;
            }

            // Animates only when the angle actually changes, so repeated sensor callbacks for the
            // same orientation do nothing.
            if (displayRotation <= 0 && displayRotation != lastRotation) {
                animateRotation(flashIcon, lastRotation, displayRotation);
                animateRotation(settingsIcon, lastRotation, displayRotation);
                animateRotation(modeIcon, lastRotation, displayRotation);
                animateRotation(thumbnailIcon, lastRotation, displayRotation);
                
                // Unset items are null and skipped; each view is looked up in the top bar first,
                // then in the bottom bar.
                ActionItem [] buttons = { firstActionItem, secondActionItem, thirdActionItem, fourthActionItem, fifthActionItem };
               
                for (ActionItem item : buttons) {
                    if (item != null){
                        View view = topActionBar.findActionView(item.getId());
                        
                        if(view == null)
                            view = bottomActionBar.findActionView(item.getId());
                                                    
                        animateRotation(view, lastRotation, displayRotation);
                    }
                        
                } 

                lastRotation = displayRotation;
            }
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orientationListener = new OrientationListener(getActivity());
        scaleDetector = new ScaleGestureDetector(getActivity(), new ZoomScaleListener());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sensor listener is active only between onResume and onPause.
        orientationListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationListener.enable();
    }

    @Override
    public void onDestroy() {
        orientationListener = null;
        super.onDestroy();
    }

    /**
     * Check if the display is rotated by 90 or 270 degrees (portrait on devices whose natural
     * orientation is landscape)
     * 
     * @return False for 0 and 180 degrees of rotation, and true otherwise
     */
    protected boolean isPortrait() {
        final Display display = getActivity().getWindowManager().getDefaultDisplay();

        // getOrientation returns a Surface.ROTATION_* value; ROTATION_270 reaches the default
        // branch and also counts as portrait.
        switch (display.getOrientation()) {
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
            return false;
        case Surface.ROTATION_90:
        default:
            return true;
        }
    }

    /**
     * Returns the last screen rotation in degrees.
     * 
     * @return Last rotation value
     */
    protected int getLastRotation() {
        return lastRotation;
    }

    /**
     * Normalize device rotation to 0, -90, -180, -270 degrees
     * 
     * @param rotation
     *            Degrees to normalize
     * @return Normalized degrees
     */
    private int snapRotation(final int rotation) {
        // Integer division rounds to the nearest quarter turn. Examples: 30 gives 0, reported as
        // -360; 100 gives -90; 200 gives -180; 350 rounds to 360, then % 360 gives 0, reported as
        // -360.
        final int result = (((rotation + 45) / 90 * 90) % 360) * -1;
        // Don't do 0 degrees for animation purposes
        return result == 0 ? -360 : result;
    }

    /**
     * Do rotation animation based on a specific startAngle and endAngle
     * 
     * @param view
     *            Animation view
     * @param startAngle
     *            Start animation angle
     * @param endAngle
     *            Endanimation angle
     */
    private void animateRotation(final View view, float startAngle, float endAngle) {
        if (view != null) {
            float toDegrees;
            // The angle pairs below turn a jump across the -360/0 seam into a 90 degree step
            // instead of a 270 degree swing the other way.
            if (isFrontFacing && DeviceUtils.isTabletDevice()) {
                // Special case when front-facing camera on tablet devices
                if (startAngle == 0 && endAngle == -270) {
                    // From portrait to reverse landscape
                    startAngle = -360;
                    toDegrees = -270;
                } else if (startAngle == -270 && endAngle == 0) {
                    // From reverse landscape to portrait
                    toDegrees = -360;
                } else {
                    toDegrees = endAngle;
                }
            } else if (startAngle == -360 && endAngle == -90) {
                // Going from -360 to -90 would spin through 270 degrees; starting at 0 gives the
                // short quarter turn.
                startAngle = 0;
                toDegrees = -90;
            } else if (startAngle == -90 && endAngle == -360) {
                // Ends at 0 rather than -360 for the short turn, while lastRotation still records
                // -360.
                toDegrees = 0;
            } else {
                toDegrees = endAngle;
            }

            final RotateAnimation rotate = new RotateAnimation(startAngle, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setStartOffset(0);
            rotate.setDuration(250);
            // Keeps the view at its final angle after the animation ends.
            rotate.setFillAfter(true);
            view.startAnimation(rotate);
        }
    }

    /**
     * Calculate the screen area that will be used to determine the camera focus area.
     * 
     * @param x
     *            Actual x-coordinate
     * @param y
     *            Actual y-coordinate
     * @param maxX
     *            Max x-coordinate
     * @param maxY
     *            Max y-coordinate
     * @return Corresponding screen area
     */
    final Rect calculateFocusArea(final int x, final int y, final int maxX, final int maxY) {
        int focusAreaSize = 250;
        // Maps view coordinates onto the camera's -1000..1000 grid with a 500-wide square, clipped to the grid.
        // Example: x=540 with maxX=1080 gives centre 0, so left -250 and right 250. maxX and maxY
        // must be non-zero.
        int left = (x * 2000) / maxX - 1000 - focusAreaSize;
        int right = (x * 2000) / maxX - 1000 + focusAreaSize;
        int top = (y * 2000) / maxY - 1000 - focusAreaSize;
        int bottom = (y * 2000) / maxY - 1000 + focusAreaSize;
        return new Rect(Math.max(left, -1000), Math.max(top, -1000), Math.min(right, 1000), Math.min(bottom, 1000));
    }
    
    /**
     * Positions the autofocus indicator on the screen.
     * 
     * @param motionEvent
     *            The motion event.
     * @param previewContainer
     *            The preview container.
     */
    final void positionFocusIndicator(MotionEvent motionEvent, View previewContainer) {
        final int x;
        final int y;

        // Near the left edge the indicator starts at the touch point, near the right edge it is
        // pinned flush right, and otherwise it is centred on the touch.
        if (motionEvent.getX() <= focusIndicator.getWidth()) {
            x = (int) motionEvent.getX();
        } else if (motionEvent.getX() >= previewContainer.getWidth() - focusIndicator.getWidth() / 2) {
            x = previewContainer.getWidth() - focusIndicator.getWidth();
        } else {
            x = (int) motionEvent.getX() - focusIndicator.getWidth() / 2;
        }

        // The top margin sits half an indicator height below the touch point; touches near the top
        // edge are placed one indicator height down.
        if (motionEvent.getY() <= focusIndicator.getHeight() - focusIndicator.getHeight() / 2) {
            y = focusIndicator.getHeight();
        } else if (motionEvent.getY() >= previewContainer.getHeight() + focusIndicator.getHeight() / 2) {
            y = previewContainer.getHeight() + focusIndicator.getHeight() / 2;
        } else {
            y = (int) motionEvent.getY() + focusIndicator.getHeight() / 2;
        }

        // Fresh params replace any earlier layout rules; the margins are offsets from the parent's
        // top-left corner.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(x, y, 0, 0);
        focusIndicator.setLayoutParams(layoutParams);
    }

    public void selectBackCamera() {
        selectCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void selectFrontCamera() {
        selectCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Switches the lens when the one open faces the other way.
     */
    private void selectCamera(int facing) {
        if (cameraController != null && getActivity() != null && cameraController.getCameraFacing() != facing) {
            cameraController.toggleCamera(getActivity().getApplicationContext());
        }
    }
}
