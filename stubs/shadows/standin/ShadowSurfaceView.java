package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's window surfaces behind a SurfaceView, which Robolectric's own shadow
 * leaves out (its holder has no Surface and never calls back): the holder has a Surface, and as on a
 * phone its callbacks hear surfaceCreated once the view is attached, shown and laid out with a size,
 * surfaceChanged with the format and size (again when they change) and surfaceDestroyed when the view
 * is hidden or detached or its window goes away.
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceView extends ShadowView {

    @RealObject
    private SurfaceView view;

    private final Holder holder = new Holder();
    private final ViewTreeObserver.OnPreDrawListener drawn = () -> {
        update();
        return true;
    };
    private ViewTreeObserver observer;
    private boolean attached;
    private int windowVisibility = View.VISIBLE;
    private boolean created;
    private boolean creating;
    private Surface surface = new Surface();
    private int format = PixelFormat.RGB_565;
    private int requestedFormat = PixelFormat.RGB_565;
    private int width = -1;
    private int height = -1;
    private int fixedWidth = -1;
    private int fixedHeight = -1;

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        reflector(ViewReflector.class, view).onAttachedToWindow();
        attached = true;
        windowVisibility = view.getWindowVisibility();
        observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(drawn);
        update();
    }

    @Implementation
    protected void onDetachedFromWindow() {
        attached = false;
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(drawn);
        }
        update();
        reflector(ViewReflector.class, view).onDetachedFromWindow();
    }

    @Implementation
    protected void onWindowVisibilityChanged(int visibility) {
        reflector(ViewReflector.class, view).onWindowVisibilityChanged(visibility);
        windowVisibility = visibility;
        update();
    }

    @Implementation
    protected void setVisibility(int visibility) {
        reflector(ViewReflector.class, view).setVisibility(visibility);
        update();
    }

    /** Creates, changes or destroys the surface as the view's state now asks, telling the callbacks. */
    private void update() {
        // the phone's window manager shows a screen's window with its decor; Robolectric's never marks it shown
        boolean shown = windowVisibility == View.VISIBLE || view.getRootView().getVisibility() == View.VISIBLE;
        boolean visible = attached && view.getVisibility() == View.VISIBLE && shown;
        if (created && (!visible || format != requestedFormat)) {
            created = false;
            for (SurfaceHolder.Callback callback : holder.callbacks()) {
                callback.surfaceDestroyed(holder);
            }
            surface.release();
        }
        if (!visible || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        int w = fixedWidth > 0 ? fixedWidth : view.getWidth();
        int h = fixedHeight > 0 ? fixedHeight : view.getHeight();
        boolean fresh = !created;
        if (fresh) {
            surface = new Surface();
            format = requestedFormat;
            creating = true;
            created = true;
            for (SurfaceHolder.Callback callback : holder.callbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        if (fresh || w != width || h != height) {
            width = w;
            height = h;
            for (SurfaceHolder.Callback callback : holder.callbacks()) {
                callback.surfaceChanged(holder, format, w, h);
            }
        }
        creating = false;
        if (fresh) {
            for (SurfaceHolder.Callback callback : holder.callbacks()) {
                if (callback instanceof SurfaceHolder.Callback2) {
                    ((SurfaceHolder.Callback2) callback).surfaceRedrawNeeded(holder);
                }
            }
        }
    }

    /** The view's holder: its Surface, size and format, and the callbacks it tells. */
    private class Holder implements SurfaceHolder {

        private final List<Callback> callbacks = new ArrayList<Callback>();

        synchronized List<Callback> callbacks() {
            return new ArrayList<Callback>(callbacks);
        }

        @Override
        public synchronized void addCallback(Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public synchronized void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return creating;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
            fixedWidth = width;
            fixedHeight = height;
            view.requestLayout();
        }

        @Override
        public void setSizeFromLayout() {
            fixedWidth = -1;
            fixedHeight = -1;
            view.requestLayout();
        }

        @Override
        public void setFormat(int format) {
            requestedFormat = format == PixelFormat.OPAQUE ? PixelFormat.RGB_565 : format;
            update();
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
            view.setKeepScreenOn(screenOn);
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return created ? surface.lockCanvas(dirty) : null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            surface.unlockCanvasAndPost(canvas);
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, Math.max(width, 0), Math.max(height, 0));
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }

    @ForType(View.class)
    interface ViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onDetachedFromWindow();

        @Direct
        void onWindowVisibilityChanged(int visibility);

        @Direct
        void setVisibility(int visibility);
    }
}
