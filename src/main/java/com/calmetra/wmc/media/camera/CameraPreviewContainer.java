/*
 * Sizes and centres the first child view so that it keeps the camera preview's aspect ratio.
 * setPreviewConfiguration stores the preview size, rotation and display mode and requests a
 * layout, and onLayout reads those fields to place the child. The same fields are saved into a
 * Bundle and read back when the view's state is restored.
 */
package com.calmetra.wmc.media.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Container used to align the camera preview element
 *
 */
public class CameraPreviewContainer
        extends ViewGroup {
    /**
     * Current display mode
     */
    private int displayMode = 2;
    /**
     * Current Preview size
     */
    private int previewWidth, previewHeight;
    /**
     * Current preview rotation
     */
    private int previewRotation;


////////////////////////////////////////////////////////////////////////
//Instance save keys
////////////////////////////////////////////////////////////////////////
    private final String parcelableKey = "parcelable_key";
    private final String widthKey = "width_key";
    private final String heightKey = "height_key";
    private final String rotationKey = "rotation_key";
    private final String displayModeKey = "preview_display_mode";


    public CameraPreviewContainer(Context context) {
        super(context);
    }

    public CameraPreviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreviewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Save current instance state
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent state is nested under its own key so that onRestoreInstanceState can pass
        // exactly that object back to the superclass.
        Bundle bundle = new Bundle();
        bundle.putParcelable(parcelableKey, super.onSaveInstanceState());
        bundle.putInt(heightKey, previewHeight);
        bundle.putInt(widthKey, previewWidth);
        bundle.putInt(rotationKey, previewRotation);
        bundle.putInt(displayModeKey, displayMode);
        return bundle;
    }

    /**
     * Restore current instance state
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            previewWidth = bundle.getInt(widthKey);
            previewHeight = bundle.getInt(heightKey);
            previewRotation = bundle.getInt(rotationKey);
            displayMode = bundle.getInt(displayModeKey);
            super.onRestoreInstanceState(bundle.getParcelable(parcelableKey));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;

            // Until a positive preview size has been stored, the child's ratio falls back to the
            // container's own size.
            if (this.previewWidth > 0 && this.previewHeight > 0) {
                // A 90 or 270 degree rotation shows the frame sideways, so the stored width and
                // height swap; a 1280x720 preview at 90 is laid out as 720x1280.
                if (previewRotation == 90 || previewRotation == 270) {
                    previewWidth = this.previewHeight;
                    previewHeight = this.previewWidth;
                } else {
                    previewWidth = this.previewWidth;
                    previewHeight = this.previewHeight;
                }
            }

            // Center the child view within the parent.
            switch (displayMode) {
                case 1:
                    // Compares the container ratio with the preview ratio by cross-multiplying,
                    // which avoids division. The child keeps the full dimension on one side and
                    // grows past the container on the other, centred so that the overflow is
                    // cropped equally on both edges. For example, a 1000x1000 container and a
                    // 720x1280 preview give a child height of 1777, placed from -388 to 1388.
                    if (width * previewHeight <= height * previewWidth) {
                        final int scaledChildWidth = previewWidth * height / previewHeight;
                        child.layout((width - scaledChildWidth) / 2, 0,
                                (width + scaledChildWidth) / 2, height);
                    } else {
                        final int scaledChildHeight = previewHeight * width / previewWidth;
                        child.layout(0, (height - scaledChildHeight) / 2,
                                width, (height + scaledChildHeight) / 2);
                    }
                    break;
                case 2:
                    //fit width
                default:
                    float sWidth = width, sHeight = height;

                    if (width > 0) {

                        // Scales the preview so that its width matches the container width. For
                        // example, a 1080x1920 container and a 720x1280 preview give a scale of
                        // 1.5 and a 1080x1920 child.
                        float scale = width * 1.0f / previewWidth;
                        if (scale == 0) {
                            scale = 1;
                        }

                        sHeight = previewHeight * scale;
                        sWidth = previewWidth * scale;

                    } else {
                        ReportManagerAPI.error("CameraPreviewContainer", "invalid container width: " + width);
                    }

                    // Centres the child vertically. The top goes negative when the scaled height
                    // is taller than the container.
                    int top = (int) (height - sHeight) / 2;
                    int bottom = top + (int) sHeight;

                    child.layout(0, top, (int) sWidth, bottom);
                    break;
            }
        }
    }

    /**
     * Takes the chosen preview size, capture rotation and camera mode. Calling requestLayout makes
     * onLayout run again with these values.
     */
    protected void setPreviewConfiguration(Camera.Size previewSize, int rotation, int displayMode) {

        this.displayMode = displayMode;
        previewHeight = previewSize.height;
        previewWidth = previewSize.width;
        previewRotation = rotation;

        this.requestLayout();
    }
}
