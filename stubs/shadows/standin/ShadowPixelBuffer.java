package standin;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's off-screen EGL surface as GPUImage's PixelBuffer uses it (the library
 * reaches EGL through javax.microedition's EGLContext, which Robolectric loads outside the sandbox
 * where the native driver is missing; see {@link ShadowGLSurfaceViewEgl}): a pbuffer of the given
 * size on which the renderer is set up and draws, read back as a bitmap of that size. GL draws
 * nothing here, so the pixels read back are clear.
 */
@Implements(className = "jp.co.cyberagent.android.gpuimage.PixelBuffer", isInAndroidSdk = false)
public class ShadowPixelBuffer {

    private int width;
    private int height;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void __constructor__(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    @Implementation
    protected Bitmap getBitmap() {
        if (renderer == null) {
            return null;
        }
        // as the library does: the first frame runs what was queued for the GL thread, the second draws
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected void destroy() {
        if (renderer != null) {
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);
        }
    }
}
