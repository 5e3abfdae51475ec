/*
 * Mirrors the device screen into an ImageReader through a MediaProjection virtual display and
 * hands each RGBA frame to native code. start sizes the capture to match the display's orientation
 * and creates the virtual display. Each new image is either forwarded or, if the display has
 * rotated, causes the reader to be rebuilt and the virtual display resized. stop releases both on
 * the main thread, where image callbacks also run, so teardown never overlaps frame handling.
 */
package com.dortatra.wcl.sdk.platform.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;

import java.nio.ByteBuffer;

public class VideoScreenCapture
{
    /**
     * Receives plane 0 of an RGBA_8888 image. rowStride can exceed width times 4 because of row
     * padding. scaled is true when the capture width and height were swapped from the requested
     * size, and vertical is true for a portrait display.
     */
    static native void onScreenCaptureImageAvailable(ByteBuffer buffer, int width, int height, int rowStride, boolean scaled, boolean vertical);

    public VideoScreenCapture(int width, int height, int frameRate, MediaProjection projection) {
        m_width = width;
        m_height = height;
        m_capWidth = width;
        m_capHeight = height;
        m_frameRate = frameRate;

        WindowManager windowManager = (WindowManager) COMLib.getContext().getSystemService(Context.WINDOW_SERVICE);
        m_display = windowManager.getDefaultDisplay();
        m_reader = null;
        m_capture = null;
        m_projection = projection;
    }

    public void start() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        m_display.getMetrics(displayMetrics);

        init(displayMetrics);

        ReportManagerAPI.info(TAG, "start: this=" + this + " width=" + m_width + " height=" + m_height + " fps=" + m_frameRate + " cap-width=" + m_capWidth + " cap-height=" + m_capHeight + " dpi=" + displayMetrics.densityDpi + " display-width=" + displayMetrics.widthPixels + " display-height=" + displayMetrics.heightPixels);

        // The virtual display draws straight into the reader's surface, so init must create the
        // reader before this call.
        m_capture = m_projection.createVirtualDisplay(TAG,
            m_capWidth, m_capHeight, displayMetrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
            m_reader.getSurface(), null, null);
    }

    public void stop() {
        ReportManagerAPI.info(TAG, "stop: this=" + this);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Inside the Runnable, this is the Runnable itself, so notifyAll wakes the wait on
                // runnable below. stop requires start to have run, because both fields are
                // dereferenced here.
                synchronized (this) {
                    m_capture.release();
                    m_reader.close();

                    m_reader = null;
                    m_capture = null;
                    notifyAll();
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()){
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);

            synchronized(runnable) {
                try {
                    // If the main thread has already run the runnable, m_capture is null and no
                    // notify would follow, so the wait is skipped. Any exception ends the wait
                    // without being reported.
                    if (m_capture != null) {
                        runnable.wait();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    final void init(DisplayMetrics displayMetrics) {
        // Keeps the requested size when it has the same orientation as the display, with a square
        // size counting as either orientation; otherwise the width and height are swapped. For
        // example, 1280x720 on a 1080x2400 portrait display becomes a 720x1280 capture.
        if (((m_width >= m_height) && (displayMetrics.widthPixels >= displayMetrics.heightPixels)) ||
            ((m_width <= m_height) && (displayMetrics.widthPixels <= displayMetrics.heightPixels))) {
            m_capWidth = m_width;
            m_capHeight = m_height;
        } else {
            m_capWidth = m_height;
            m_capHeight = m_width;
        }
        // Up to two images can be held, and acquireLatestImage below drops older ones so only the
        // newest frame is handled.
        m_reader = ImageReader.newInstance(m_capWidth, m_capHeight, PixelFormat.RGBA_8888, 2);
        m_reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();

                if (image != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    m_display.getMetrics(displayMetrics);

                    // Strict comparisons mean a square capture never triggers reconfiguration.
                    if (((m_capWidth > m_capHeight) && (displayMetrics.widthPixels < displayMetrics.heightPixels)) ||
                        ((m_capWidth < m_capHeight) && (displayMetrics.widthPixels > displayMetrics.heightPixels))) {
                        m_reader.close();

                        init(displayMetrics);

                        ReportManagerAPI.info(TAG, "reconfiguring: this=" + this + " width=" + m_width + " height=" + m_height + " fps=" + m_frameRate + " cap-width=" + m_capWidth + " cap-height=" + m_capHeight + " dpi=" + displayMetrics.densityDpi + " display-width=" + displayMetrics.widthPixels + " display-height=" + displayMetrics.heightPixels);

                        m_capture.resize(m_capWidth, m_capHeight, displayMetrics.densityDpi);
                        m_capture.setSurface(m_reader.getSurface());
                    } else {
                        Image.Plane[] planes = image.getPlanes();

                        // The buffer belongs to the image, which is closed right after the native
                        // call returns, so native code must be finished with it before returning.
                        onScreenCaptureImageAvailable(planes[0].getBuffer(), m_capWidth, m_capHeight, planes[0].getRowStride(), m_width != m_capWidth, displayMetrics.heightPixels > displayMetrics.widthPixels);
                        image.close();
                    }
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    int m_width;
    int m_height;
    int m_capWidth;
    int m_capHeight;
    int m_frameRate;
    Display m_display;
    ImageReader m_reader;
    VirtualDisplay m_capture;
    private MediaProjection m_projection;

    static String TAG = "VideoScreenCapture";
}
