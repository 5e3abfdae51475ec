/*
 * Static front end for a native video renderer. init wires a GLSurfaceView to a GLRenderer for
 * GLES 2 with on-demand rendering, invalidate requests frames, and resetGL resets both the
 * renderer and the native side. A shared timer calls the native animation step every 33 ms between
 * jniAnimationStart and jniAnimationStop. Box-change and resize notifications fan out to
 * subscriber sets. Layout, preview, padding and pointer settings pass straight to native code,
 * using the enums declared at the end.
 */
package com.dortatra.wcl.sdk.platform.video;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/** The rendering engine for all the video content.
 Also handles video layouts, and screen click processing.

 To start using, must call init(), and then, when finished, call resetGL().

 Allows advanced handlers to handle preview box and remote box changes.

 Must call {@link #init(GLSurfaceView, TextView)} </br>
 Make sure you also call resetGL when you are done.
 */
public class VideoRendererAPI {
    static final String TAG = "VideoRendererAPI";
    /**
     * Set only by init. While it is null, invalidate does nothing and the animation task skips
     * animProcess.
     */
    static GLSurfaceView mView = null;

    private static GLRenderer mRenderer = null;
    private static Timer mAnimTimer = new Timer("VideoRenderer animation timer");
    private static TimerTask mAnimTask = null;

    public static void init(GLSurfaceView glSurfaceView) {
        init(glSurfaceView, null);
    }

    /** Init the renderer.

        @param glSurfaceView The GL surface to render to.
        @param debugTextView A optional TextView instance for rendering debug messages (like FPS count),
            or nil for no debugging.
     */
    public static void init(GLSurfaceView glSurfaceView, TextView debugTextView) {
        // First, reset state (also needs to happen if no config...)
        mView = null;
        // Clearing both first means a null view leaves no stale renderer behind: getFPS then
        // returns -1 and clearDrawing does nothing.
        mRenderer = null;

        if (glSurfaceView != null) {
            GLRenderer renderer = new GLRenderer(debugTextView);
            glSurfaceView.setEGLContextClientVersion(2);
            // false asks GLSurfaceView for a config without a depth buffer.
            glSurfaceView.setEGLConfigChooser(false);
            // The client version and config chooser must be set before this call, and
            // GLSurfaceView accepts setRenderer only once per view.
            glSurfaceView.setRenderer(renderer);
            // Frames are drawn only when invalidate calls requestRender, so GLRenderer's FPS
            // counts requested frames, not the display refresh rate.
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            mView = glSurfaceView;
            mRenderer = renderer;
        }
        else
            reset(false);
    }

    /** Clear The last frame rendered frame. */
    public static void clearDrawing() {
        if (mRenderer != null)
            mRenderer.clear();
    }

    /** Cleanup. */
    public static void resetGL(boolean flush) {
        if (mRenderer != null) {
            mRenderer.reset(flush);
        }

        // The renderer's native reset runs before the static native reset, and both get the same
        // flush flag.
        reset(flush);
    }

    /** Get FPS value. */
    public static int getFPS() {
        // -1 marks that no renderer has been set up.
        return mRenderer != null ? mRenderer.getFPS() : -1;
    }

    public static void invalidate() {
        if (mView != null)
            mView.requestRender();
    }

    // Cleanup function - need to flush resources only if #boolean is 'true'
    private static native void reset(boolean flush);

    // AnimationTask native calls
    public native static void animStart();
    public native static void animAddGlobal(AnimationEntity entity, int targetVal, int frames, int framesStart);
    public native static void animProcess();

    // AnimationTask JNI handlers and registration
    protected static void jniAnimationStart() {
        // Locking on the timer makes start and stop atomic with respect to each other. The null
        // check means repeated starts still leave only one task.
        synchronized (mAnimTimer) {
            if (mAnimTask == null) {
                mAnimTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread skips the native step while no view is set, but the
                        // task keeps firing.
                        if (mView != null)
                            animProcess();
                    }
                };

                // A zero delay runs the first step at once. Fixed-rate scheduling catches up after
                // late runs, so steps average one per 33 ms.
                mAnimTimer.scheduleAtFixedRate(mAnimTask, 0, 33); // Fire every 33ms. We want 30fps.
            }
        }
    }

    protected static void jniAnimationStop() {
        synchronized (mAnimTimer) {
            // Only the task is cancelled. The Timer thread stays alive, so a later start can
            // schedule a new task.
            if (mAnimTask != null)
                mAnimTask.cancel();
            mAnimTask = null;
        }
    }

    // BoxesChanged JNI handlers and registration
    public interface VideoBoxesChangedCallback {
        void onRemoteUpdate(int left, int top, int width, int height);
        void onPreviewUpdate(int left, int top, int width, int height);
    }

    public interface RenderResizedCallback {
        void onResize();
    }

    /**
     * Subscribing the same callback twice has no extra effect in a set. Notifications iterate
     * while holding the set's lock, so a callback that subscribes or unsubscribes from inside a
     * notification changes the set during iteration, and HashSet's iterator then throws
     * ConcurrentModificationException.
     */
    private static Set<VideoBoxesChangedCallback> mBoxesChangedCbs = new HashSet<VideoBoxesChangedCallback>();
    private static Set<RenderResizedCallback> mRenderResizedCbs = new HashSet<RenderResizedCallback>();

    /**
     * Callbacks run on the calling thread while the lock is held, so a slow callback delays
     * subscribe and unsubscribe calls from other threads.
     */
    protected static void jniNotifyRemoteBoxChanged(int layoutTag, int x, int y, int width) {
        synchronized (mBoxesChangedCbs) {
            for (VideoBoxesChangedCallback cb : mBoxesChangedCbs)
                cb.onRemoteUpdate(layoutTag, x, y, width);
        }
    }

    protected static void jniNotifyPreviewBoxChanged(int layoutTag, int x, int y, int width) {
        synchronized (mBoxesChangedCbs) {
            for (VideoBoxesChangedCallback cb : mBoxesChangedCbs)
                cb.onPreviewUpdate(layoutTag, x, y, width);
        }
    }

    protected static void jniNotifyResized() {
        synchronized (mRenderResizedCbs) {
            for (RenderResizedCallback cb : mRenderResizedCbs)
                cb.onResize();
        }
    }

    public static void subscribeBoxesChanged(VideoBoxesChangedCallback cb) { synchronized (mBoxesChangedCbs) { mBoxesChangedCbs.add(cb); }}
    public static void subscribeRenderResizedChanged(RenderResizedCallback cb) { synchronized (mRenderResizedCbs) { mRenderResizedCbs.add(cb); }}

    public static void unsubscribeBoxesChanged(VideoBoxesChangedCallback cb) { synchronized (mBoxesChangedCbs) { mBoxesChangedCbs.remove(cb); }}
    public static void unsubscribeRenderResizedChanged(RenderResizedCallback cb) { synchronized (mRenderResizedCbs) { mRenderResizedCbs.remove(cb); }}

    public static native void pointerAction(int x, int y, boolean hasPointer);
    public static native void pointerMove(int x, int y);

    public static native void setLayoutType(LayoutType type);
    public static native void setPreviewPaddingVH(int pxV, int pxH);
    public static native void setBackgroundColor(short r, short g, short b, short a);
    public static native void setMainZoom(boolean enable);
    public static native void setMainBlur(boolean enable);

    public static native void setPreviewPosition(PreviewFramePosition pos);
    public static native void setPreviewAbsolutePosition(int x, int y);
    public static native void setPreviewSizeControl(boolean autoUpscale, float scale);
    public static native void setPreviewTransparency(boolean transparent, float alphaTransparent);
    public static native void setPreviewCornerRadius(float cornerRadius);

    public static native void setRemoteImageSharp(int sharp);

    public static native void setPreviewStyle(PreviewFrameStyle type);
    public static native void setPreviewPadding(int px);
    public static native void setGlobalPadding(int top, int right, int left, int bottom);

    public static native Rect getRemoteViewBox();
    public static native Rect getPreviewViewBox();


    public enum LayoutType {
        LAYOUT_BOTH,
        LAYOUT_MAIN,
        LAYOUT_PREVIEW,
        LAYOUT_PREVIEW_AS_BOTH,
        LAYOUT_BOTH_ALWAYS_PRESENT
    }

    public enum PreviewFrameStyle {
        PREVIEW_FRAME_STYLE_FRAME,
        PREVIEW_FRAME_STYLE_ROUND_BOX,
        PREVIEW_FRAME_STYLE_ROUND_SQUARE
    }

    public enum PreviewFramePosition {
        PREVIEW_FRAME_POS_TOP_LEFT,
        PREVIEW_FRAME_POS_TOP_RIGHT,
        PREVIEW_FRAME_POS_BOTTOM_LEFT,
        PREVIEW_FRAME_POS_BOTTOM_RIGHT
    }


    public enum AnimationEntity {
        ANIMATION_GLOBAL_PADDING_LEFT,
        ANIMATION_GLOBAL_PADDING_RIGHT,
        ANIMATION_GLOBAL_PADDING_TOP,
        ANIMATION_GLOBAL_PADDING_BOTTOM
    }
};
