/*
 * Drives a native GLES renderer from GLSurfaceView's render thread. Surface creation calls init,
 * size changes call resize, and each frame calls doRender. Frames are counted over windows of
 * about one second to get an average FPS, which is shown in an optional TextView and read through
 * getFPS.
 */
package com.dortatra.wcl.sdk.platform.video;

import android.opengl.GLSurfaceView;
import android.widget.TextView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLRenderer implements GLSurfaceView.Renderer {
    public GLRenderer(TextView debugTextView) {
        mDebugTextView = debugTextView;
    }

    private native void init();
    private native void resize(int w, int h);
    private native void doRender();
    public native void clear();
    public native void reset(boolean flush);
    private long mStartTime = System.nanoTime();
    private int mNumFrames = 0;
    int mAvgFPS = 0;
    TextView mDebugTextView = null;



    @Override
    public void onDrawFrame(GL10 gl) {
        doRender();
        // FPS stuff
        mNumFrames++;
        // Nanoseconds times 1E-6 gives milliseconds. For example, 45 frames over 1500 ms gives
        // 45000 / 1500 = 30 FPS below, and then the window restarts.
        double timeElapsed = (System.nanoTime() - mStartTime) * 1E-6;
        if (timeElapsed >= 1000.0) {
            mAvgFPS = (int) ((1000.0 * mNumFrames) / timeElapsed);
            mNumFrames = 0;
            mStartTime = System.nanoTime();
            if (mDebugTextView != null) {
                // onDrawFrame runs on the GL thread, so the TextView is updated by posting to its
                // UI thread.
                mDebugTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        mDebugTextView.setText(mAvgFPS + " FPS");
                    }
                });
            }
        }
        // ~FPS stuff
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        init();
        // Restarting the clock here keeps surface setup time out of the first FPS window.
        mStartTime = System.nanoTime();
    }

    public int getFPS() {
        return mAvgFPS;
    }
};
