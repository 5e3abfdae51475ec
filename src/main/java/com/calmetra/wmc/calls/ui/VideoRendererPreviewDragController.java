package com.calmetra.wmc.calls.ui;

import static com.dortatra.wcl.ReportManagerAPI.debug;
import static com.dortatra.wcl.ReportManagerAPI.warn;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dortatra.wcl.sdk.platform.video.VideoRendererAPI;
import com.calmetra.wmc.utils.AppUtils;

/**
 * <pre>
 * This class handles the video renderer preview frame
 * Supports dragging and quadrant snap
 * </pre>
 */
public class VideoRendererPreviewDragController implements View.OnTouchListener, VideoRendererAPI.VideoBoxesChangedCallback {
    /**
     * Renderer boxes from VideoRendererAPI use a bottom-left origin. Every hit test here flips
     * them into view coordinates as height minus top and height minus bottom.
     */
    private static final String TAG = "VideoRendererPreviewDragController";
    /**
     * Min margin of the preview view will have compared to the edges of the video holder
     */
    public static final int EDGE_MARGIN = (int) AppUtils.dpToPx(5.0F);
    /**
     * Corner that the preview view resides
     */
    enum PreviewQuadrant {
        LEFT_TOP,    // top left position
        LEFT_BOTTOM, // bottom left position
        RIGHT_TOP,   // top right position
        RIGHT_BOTTOM // bottom right position
    }

    /**
     * The view that holds the preview
     */
    PreviewHost host;
    /**
     * Current version of the preview frame position
     */
    private VideoRendererAPI.PreviewFramePosition previewFramePosition =
        VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_TOP_RIGHT;
    /**
     * Flag indicating that the preview is being dragged
     */
    private boolean dragging = false;
    /**
     * Flag indicating if the preview was ready
     */
    private boolean previewReady = false;

    /**
     * Touch event offsets
     */
    private int touchOffsetX = 0, touchOffsetY = 0;
    /**
     * Current horizontal padding
     */
    private int horizontalPadding = 0;
    /**
     * Current vertical padding
     */
    private int verticalPadding = 0;
    /**
     * Stores the last horizontal and vertical padding
     */
    int[] previewPadding = {-1, -1};

    /**
     * Predefined snap quadrant
     */
    PreviewQuadrant quadrant = PreviewQuadrant.RIGHT_TOP;
    /**
     * Horizontal distance of the preview to the closest side edge, as a fraction of the holder width
     */
    double horizontalRatio = 0;

    /**
     * @param host the host for the video renderer preview
     */
    public VideoRendererPreviewDragController(PreviewHost host) {
        // release() may later set host to null. onPreviewUpdate and PreviewRefreshRunnable check
        // for that before using it.
        this.host = host;

        // Ensure we have the proper zoom set for the renderers
        VideoRendererAPI.setMainZoom(true);

        host.setDragging(false);
    }

    /**
     * Subscribe to being informed about the video box changes
     */
    public void subscribe() {
        // Box callbacks go to onPreviewUpdate, which routes its refresh through runOnMainThread,
        // so any calling thread works.
        VideoRendererAPI.subscribeBoxesChanged(this);
    }

    /**
     * Unsubscribe being informed about the video box changes
     */
    public void unsubscribe() {
        VideoRendererAPI.unsubscribeBoxesChanged(this);
    }

    /**
     * Called to release any references held
     */
    public void release() {
        // A PreviewRefreshRunnable already posted checks host for null, so a refresh pending at
        // release does nothing.
        host = null;
    }

    /**
     * Refreshes the snapping position quadrant
     */
    public void refreshQuadrant() {
        scheduleQuadrantUpdate();
    }

    /**
     * Called on preview box changes
     *
     * @param left   left
     * @param right  right
     * @param top    top
     * @param bottom bottom
     */
    @Override
    public void onPreviewUpdate(int left, int right, int top, int bottom) {
        // Updates that arrive before the host is ready, after release, or without a preview view
        // are ignored, and previewReady stays unchanged.
        if (host == null || !host.isReady() || host.getPreviewView() == null){
            return;
        }

        // Set once and never cleared here, so getPreviewReady reports whether any usable box
        // update has arrived.
        previewReady = true;

        // A holder with zero width or height has not been laid out yet. The bounds check below is
        // skipped, but the refresh still runs.
        View videoHolder = host.getPreviewView();

        // verify that the new location does not somehow overlaps the video holder
        if (videoHolder.getWidth() > 0 && videoHolder.getHeight() > 0) {

            // holds the correction value to be applied to the vertical and horizontal padding
            int correctionVertical = 0, correctionHorizontal = 0;

            // if the left or bottom coordinates are negative then the new location is not valid
            if (left < 0 || bottom < 0 ||
                top > videoHolder.getHeight() || right > videoHolder.getWidth()) {
                warn(TAG, "on preview update invalid preview location, left " + left + " right: " + right +
                    " top: " + top + " bottom: " + bottom);
                debug(TAG, "video holder width: " + videoHolder.getWidth());
                debug(TAG, "video holder height: " + videoHolder.getHeight());

                // retrieve the correction to apply to the padding
                if (left < 0) {
                    // Shift inward by the overflow plus EDGE_MARGIN. For example, left -12 with a
                    // 15 px margin gives a correction of 27.
                    correctionHorizontal = Math.abs(left) + EDGE_MARGIN;
                }

                if (bottom < 0) {
                    correctionVertical = Math.abs(bottom) + EDGE_MARGIN;
                }

                // When both sides of an axis overflow, this right-edge correction replaces the
                // left one. The same holds for top over bottom.
                if (right > videoHolder.getWidth()) {
                    correctionHorizontal = Math.abs(right - videoHolder.getWidth()) + EDGE_MARGIN;
                }

                if (top > videoHolder.getHeight()) {
                    correctionVertical = Math.abs(top - videoHolder.getHeight()) + EDGE_MARGIN;
                }

                debug(TAG, "diff correction vertical: " + correctionVertical);
                debug(TAG, "diff correction horizontal: " + correctionHorizontal);
                debug(TAG, "current vertical padding: " + verticalPadding
                    + " current horizontal padding: " + horizontalPadding);

                // update padding dimensions
                verticalPadding = verticalPadding - correctionVertical;
                // Paddings measure distance from the anchored corner, so shrinking them moves the
                // preview back inside.
                horizontalPadding = horizontalPadding - correctionHorizontal;

                // if any of the paddings are now negative, give up
                if (verticalPadding < 0 || horizontalPadding < 0) {
                    // In this case nothing is sent to the renderer and no refresh is posted.
                    warn(TAG, "invalid preview padding dimensions, vertical padding: " + verticalPadding
                        + " horizontal padding: " + horizontalPadding);
                    return;
                }

                debug(TAG, "updated vertical padding: " + verticalPadding
                    + " updated horizontal padding: " + horizontalPadding);

                // set the updated padding
                VideoRendererAPI.setPreviewPaddingVH(verticalPadding, horizontalPadding);
            }
        }

        // run the preview refresh
        runOnMainThread(new PreviewRefreshRunnable(VideoRendererPreviewDragController.this));
    }

    /**
     * Sets the preview frame position to the given position
     *
     * @param newPosition the new position
     */
    public void setPreviewFramePosition(VideoRendererAPI.PreviewFramePosition newPosition) {
        // The stored position decides which edges onTouch measures padding from, so it has to
        // match what the renderer was told.
        previewFramePosition = newPosition;
        VideoRendererAPI.setPreviewPosition(previewFramePosition);
    }

    /**
     * Provides hit testing for the associated preview box
     *
     * @param x the test point
     * @param y the test point
     * @return {true} if the preview contais the point {x,y}
     */
    public boolean containsPoint(int x, int y) {
        boolean containsPoint = false;
        View videoHolder = host.getPreviewView();
        if (videoHolder != null) {
            // Negative coordinates are clamped to 0, so points just past the top or left edge
            // still hit a box lying there.
            x = x < 0 ? 0 : x;
            y = y < 0 ? 0 : y;
            Rect previewBox = VideoRendererAPI.getPreviewViewBox();
            // With holder height 1000 and a box with top 900 and bottom 700, the view rect spans y
            // 100 to 300.
            Rect displayRect = new Rect(previewBox.left, videoHolder.getHeight() - previewBox.top,
                previewBox.right, videoHolder.getHeight() - previewBox.bottom);

            containsPoint = displayRect.contains(x, y);
        }

        return containsPoint;
    }

    /**
     * Posts a runnable on the main thread
     *
     * @param r the runnable to be posted on the main thread
     */
    private void runOnMainThread(Runnable r) {
        // On the main thread the runnable runs synchronously before this returns. From any other
        // thread it is posted and runs later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // if it runs from another thread we create new handler on UI thread
            // to be able to process the update on UI thread
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }

    /**
     * Called on remote video box changes
     *
     * @param left   left
     * @param right  right
     * @param top    top
     * @param bottom bottom
     */
    @Override
    public void onRemoteUpdate(int left, int right, int top, int bottom) {
        // nop
    }

    /**
     * Runs a quadrant update on the main thread
     */
    private void scheduleQuadrantUpdate() {
        // QuadrantUpdateRunnable only registers a layout listener. The quadrant is applied at the
        // next global layout.
        runOnMainThread(new QuadrantUpdateRunnable(this));
    }

    /**
     * Sets the given padding as the horizontal and vertical padding.
     * Also stores the given values as the previous state of the padding
     *
     * @param vertical   vertical padding
     * @param horizontal horizontal padding
     */
    public void setPreviewPadding(int vertical, int horizontal) {
        // previewPadding stores horizontal at index 0 and vertical at index 1, the reverse of the
        // argument order, and QuadrantLayoutListener reads it that way. Until this is called both
        // entries hold -1.
        VideoRendererAPI.setPreviewPaddingVH(vertical, horizontal);
        previewPadding[0] = horizontal;
        previewPadding[1] = vertical;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean ret = false;
        // A host that is not ready gets false, so the gesture is not consumed.
        if (!host.isReady()) {
            return ret;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // The preview box has a bottom left origin, so build a preview box in view coordinates
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;
        // The box is read fresh on every event, so it reflects paddings set by earlier move
        // events.
        Rect previewBox = VideoRendererAPI.getPreviewViewBox();
        Rect displayRect = new Rect(previewBox.left, v.getHeight() - previewBox.top,
            previewBox.right, v.getHeight() - previewBox.bottom);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                // Returning false for a down outside the box means this listener receives no
                // further events of that gesture.
                if (displayRect.contains(x, y)) {
                    // Initiate dragging
                    // Note: display rect is already in view coordinate system
                    int right = displayRect.right;
                    int left = displayRect.left;
                    int top = displayRect.top;
                    int bottom = displayRect.bottom;
                    // Offsets are measured from the edges the current frame position anchors to,
                    // so padding equals pointer distance from those edges minus the offset. For
                    // example, at top-right with box right 1000 and touch x 900, offsetX is 100.
                    switch (previewFramePosition) {
                        case PREVIEW_FRAME_POS_TOP_RIGHT:
                            touchOffsetY = y - top; // a positive value
                            touchOffsetX = right - x; // a positive value
                            break;
                        case PREVIEW_FRAME_POS_TOP_LEFT:
                            touchOffsetY = y - top; // a positive value
                            touchOffsetX = x - left; // a positive value
                            break;
                        case PREVIEW_FRAME_POS_BOTTOM_RIGHT:
                            touchOffsetY = bottom - y; // a positive value
                            touchOffsetX = right - x; // a positive value
                            break;
                        case PREVIEW_FRAME_POS_BOTTOM_LEFT:
                            touchOffsetY = bottom - y; // a positive value
                            touchOffsetX = x - left; // a positive value
                            break;
                        // Unknown positions are treated like top-right, both here and in the move
                        // handling.
                        default:
                            warn(TAG, "invalid preview frame position");
                            touchOffsetY = y - top; // a positive value
                            touchOffsetX = right - x; // a positive value
                            break;
                    }

                    dragging = true;
                    ret = true;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // Move events without an active drag are still consumed.
                if (dragging) {

                    // Translate y and x according to the suggested horizontal and vertical padding view values so we end
                    // up with the corresponding video preview view coordinates

                    switch (previewFramePosition) {
                        case PREVIEW_FRAME_POS_TOP_LEFT:
                            // Nop, already thinking in the correct coordinate system
                            break;
                        // Continuing the example: pointer x 800 in a 1080-wide view becomes 280,
                        // giving a horizontal padding of 180 from the right edge.
                        case PREVIEW_FRAME_POS_TOP_RIGHT:
                            x = v.getWidth() - x; // horizontal padding
                            break;
                        case PREVIEW_FRAME_POS_BOTTOM_RIGHT:
                            y = v.getHeight() - y; // vertical padding
                            x = v.getWidth() - x; // horizontal padding
                            break;
                        case PREVIEW_FRAME_POS_BOTTOM_LEFT:
                            y = v.getHeight() - y; // vertical padding
                            break;
                        default:
                            warn(TAG, "invalid preview frame position");
                            x = v.getWidth() - x; // horizontal padding
                            break;
                    }
                    // Keep at least EDGE_MARGIN between the preview and its anchored edges.
                    if (y - touchOffsetY < EDGE_MARGIN) {
                        y = touchOffsetY + EDGE_MARGIN;
                    }

                    if (x - touchOffsetX < EDGE_MARGIN) {
                        x = touchOffsetX + EDGE_MARGIN;
                    }

                    verticalPadding = y - touchOffsetY;
                    horizontalPadding = x - touchOffsetX;

                    // Keep the preview away from the opposite edges
                    if (y + displayRect.height() - touchOffsetY >= v.getHeight() - EDGE_MARGIN) {
                        // These clamps run after the near-edge ones. When the preview is too big
                        // to fit both margins, the far-edge limit wins.
                        verticalPadding = v.getHeight() - displayRect.height() - EDGE_MARGIN;
                    }

                    if (x + displayRect.width() - touchOffsetX >= v.getWidth() - EDGE_MARGIN) {
                        horizontalPadding = v.getWidth() - displayRect.width() - EDGE_MARGIN;
                    }

                    // Only the paddings change while dragging. The frame position and quadrant
                    // stay as they are until the gesture ends and refreshQuadrant runs.
                    VideoRendererAPI.setPreviewPaddingVH(verticalPadding, horizontalPadding);

                    host.setDragging(false);
                }
                ret = true;
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // Up and cancel are handled alike, so an interrupted drag also records a new
                // quadrant and ratio.
                dragging = false;

                host.refresh();
                host.setDragging(true);

                // Both reads use the renderer's current box, which already holds the last padding
                // set while moving. The quadrant takes effect only when refreshQuadrant is called.
                quadrant = computeQuadrant(v);

                updateHorizontalRatio(v);

                ret = true;

                break;
            }
        }

        return ret;
    }

    /**
     * Computes from which corner (quadrant) the preview is closest to
     *
     * @param v the preview host to compute quadrant for
     * @return the quadrant the preview is closest in the holder
     */
    private PreviewQuadrant computeQuadrant(View v) {
        PreviewQuadrant ret;
        Rect previewBox = VideoRendererAPI.getPreviewViewBox();
        Rect interactiveRect = new Rect(previewBox.left, v.getHeight() - previewBox.top,
            previewBox.right, v.getHeight() - previewBox.bottom);

        // Our interactive video rectangle is always given using the viewport coordinate system (Note: video.getWidth() == viewport.left + viewport.width())
        Rect viewport = new Rect(0, 0, v.getWidth(), v.getHeight());

        // View y grows downward, so a center below centerY is a bottom quadrant.
        int cx = interactiveRect.centerX();
        int cy = interactiveRect.centerY();

        int centerX = viewport.centerX();
        int centerY = viewport.centerY();

        // Quadrant choice is made in accordance with divider lines
        if (cx > centerX && cy > centerY) {
            ret = PreviewQuadrant.RIGHT_BOTTOM;
        } else if (cx > centerX && cy < centerY) {
            ret = PreviewQuadrant.RIGHT_TOP;
        } else if (cx < centerX && cy > centerY) {
            ret = PreviewQuadrant.LEFT_BOTTOM;
        } else {
            // Centers lying exactly on a divider line fall through to LEFT_TOP.
            ret = PreviewQuadrant.LEFT_TOP;
        }

        return ret;
    }

    /**
     * Updates the ratio of the preview distance to the closest side edge
     *
     * @param v the video host to use for update
     */
    private void updateHorizontalRatio(View v) {
        Rect previewBox = VideoRendererAPI.getPreviewViewBox();
        // Distance to the nearer side edge over the holder width. For example, left 54 and right
        // 404 in a 1080-wide holder give 54 / 1080 = 0.05.
        horizontalRatio = Math.min(previewBox.left, v.getWidth() - previewBox.right) * 1.0F / v.getWidth();
    }

    /**
     * @return whether the preview box is fully initialized and ready to be drawn or not
     */
    public boolean getPreviewReady() {
        return previewReady;
    }

    /**
     * Host interace for the preview view controller
     *
     * @see {@link PreviewRefreshRunnable}
     * @see {@link View#invalidate()}
     */
    public interface PreviewHost {

        /**
         * Updates the host's drag state
         *
         * @param dragging drag state flag
         */
        void setDragging(boolean dragging);

        /**
         * Checks whether the preview is ready to be used
         *
         * @return {true} if the view is ready being used {false} otherwise
         */
        boolean isReady();

        /**
         * Exposes the underlying preview view
         *
         * @return the underlying preview view
         */
        View getPreviewView();

        /**
         * Invalidates the preview view UI
         *
         * @see {@link View#invalidate()}
         */
        void refresh();
    }
}
