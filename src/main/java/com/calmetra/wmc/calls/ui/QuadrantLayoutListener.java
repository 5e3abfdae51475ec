/*
 * One-shot layout listener registered by QuadrantUpdateRunnable. After the preview view's next
 * layout pass, it applies the controller's snapped quadrant as the renderer's preview frame
 * position. It then sets the horizontal padding, scaled to the view's new width, together with the
 * stored vertical padding.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.platform.video.VideoRendererAPI;
import com.calmetra.wmc.utils.CompatUtils;

class QuadrantLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;
    final QuadrantUpdateRunnable parent;

    QuadrantLayoutListener(QuadrantUpdateRunnable parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {

        // The listener removes itself before doing any work, so later layout passes do not run it
        // again.
        CompatUtils.removeLayoutListener(view.getViewTreeObserver(), this);

        // Apply the correct video preview frame position
        switch (parent.controller.quadrant) {
            case LEFT_BOTTOM:
                parent.controller.setPreviewFramePosition(VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_BOTTOM_LEFT);
                break;
            case LEFT_TOP:
                parent.controller.setPreviewFramePosition(VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_TOP_LEFT);
                break;
            case RIGHT_BOTTOM:
                parent.controller.setPreviewFramePosition(VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_BOTTOM_RIGHT);
                break;
            case RIGHT_TOP:
                parent.controller.setPreviewFramePosition(VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_TOP_RIGHT);
                break;
            // If the quadrant is unrecognised, the listener falls back to top-right, which is the
            // controller's initial quadrant and frame position.
            default:
                ReportManagerAPI.warn("VideoRendererPreviewDragController", "invalid preview quadrant position");
                parent.controller.setPreviewFramePosition(VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_TOP_RIGHT);
                break;
        }

        // Make horizontal padding proportional to the ratio we set during drag handling
        int w = view.getWidth();
        // Example: ratio 0.1 and width 1080 give 108, and the cast truncates. previewPadding[0] is
        // added to this; it stays -1 until setPreviewPadding stores a value.
        int horizontalPadding = (int) (parent.controller.horizontalRatio * w);
        VideoRendererAPI.setPreviewPaddingVH(parent.controller.previewPadding[1], horizontalPadding + parent.controller.previewPadding[0]);
    }
}
