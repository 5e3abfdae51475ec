package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stands in for the phone's EGL driver (EGL10, behind GLSurfaceView and GPUImage), which Robolectric
 * leaves without one: one display offering two OpenGL ES 2.0 configs (RGBA 8888 and RGB 888, both
 * with a 16-bit depth buffer), contexts, window and pbuffer surfaces that can be made current and
 * swapped. The GL calls drawn on them are Robolectric's, which draw nothing.
 */
@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class ShadowEGL {

    private static final String CONFIG = "com.google.android.gles_jni.EGLConfigImpl";
    /** The configs' red, green, blue, alpha, depth and stencil sizes, by config handle - 1. */
    private static final int[][] SIZES = {{8, 8, 8, 8, 16, 0}, {8, 8, 8, 0, 16, 0}};

    private static final AtomicLong handles = new AtomicLong(1);

    @Implementation
    protected long _eglGetDisplay(Object nativeDisplay) {
        return 1;
    }

    @Implementation
    protected boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (majorMinor != null && majorMinor.length >= 2) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    @Implementation
    protected boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    @Implementation
    protected boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize,
            int[] numConfig) {
        return eglGetConfigs(display, configs, configSize, numConfig);
    }

    @Implementation
    protected boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        int count = configs == null ? SIZES.length : Math.min(SIZES.length, configSize);
        for (int i = 0; configs != null && i < count; i++) {
            configs[i] = (EGLConfig) ReflectionHelpers.callConstructor(
                    ReflectionHelpers.loadClass(display.getClass().getClassLoader(), CONFIG),
                    ClassParameter.from(long.class, (long) i + 1));
        }
        if (numConfig != null) {
            numConfig[0] = count;
        }
        return true;
    }

    @Implementation
    protected boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        int[] sizes = SIZES[(int) (long) ReflectionHelpers.<Long>getField(config, "mEGLConfig") - 1];
        switch (attribute) {
            case EGL10.EGL_RED_SIZE:
                value[0] = sizes[0];
                return true;
            case EGL10.EGL_GREEN_SIZE:
                value[0] = sizes[1];
                return true;
            case EGL10.EGL_BLUE_SIZE:
                value[0] = sizes[2];
                return true;
            case EGL10.EGL_ALPHA_SIZE:
                value[0] = sizes[3];
                return true;
            case EGL10.EGL_DEPTH_SIZE:
                value[0] = sizes[4];
                return true;
            case EGL10.EGL_STENCIL_SIZE:
                value[0] = sizes[5];
                return true;
            case EGL10.EGL_RENDERABLE_TYPE:
                value[0] = 4; // EGL_OPENGL_ES2_BIT
                return true;
            default:
                value[0] = 0;
                return true;
        }
    }

    @Implementation
    protected long _eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        return handles.incrementAndGet();
    }

    @Implementation
    protected long _eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        return handles.incrementAndGet();
    }

    @Implementation
    protected long _eglCreateWindowSurfaceTexture(EGLDisplay display, EGLConfig config, Object nativeWindow,
            int[] attribList) {
        return handles.incrementAndGet();
    }

    @Implementation
    protected long _eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        return handles.incrementAndGet();
    }

    @Implementation
    protected boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    @Implementation
    protected boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Implementation
    protected boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Implementation
    protected boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    @Implementation
    protected int eglGetError() {
        return EGL10.EGL_SUCCESS;
    }

    @Implementation
    protected boolean eglWaitGL() {
        return true;
    }
}
