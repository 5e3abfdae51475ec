package standin;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's EGL driver as a GLSurfaceView's GL thread reaches it: the view's helper
 * gets its EGL from javax.microedition's EGLContext, which Robolectric loads outside the sandbox where
 * no shadow ({@link ShadowEGL}) reaches it and the native driver is missing. Here the thread gets a
 * context and a window surface for the view's surface, swaps succeed, and the renderer draws with
 * Robolectric's GL calls, which draw nothing (the renderer is handed no GL10 object, which
 * GLES20 renderers don't use).
 */
@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowGLSurfaceViewEgl {

    private boolean started;
    private boolean surface;

    @Implementation
    protected void start() {
        started = true;
    }

    @Implementation
    protected boolean createSurface() {
        surface = started;
        return surface;
    }

    @Implementation
    protected GL createGL() {
        return null;
    }

    @Implementation
    protected int swap() {
        return surface ? EGL10.EGL_SUCCESS : EGL10.EGL_BAD_SURFACE;
    }

    @Implementation
    protected void destroySurface() {
        surface = false;
    }

    @Implementation
    protected void finish() {
        started = false;
    }
}
