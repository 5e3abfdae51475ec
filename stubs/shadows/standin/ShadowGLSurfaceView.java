package standin;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's surfaces behind a GLSurfaceView as {@link ShadowSurfaceView} does for
 * every SurfaceView (it replaces Robolectric's shadow, which gives none): the view's GL thread gets
 * its surface and draws through the phone's EGL ({@link ShadowEGL}), as on a phone.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
}
