package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the phone's hardware drawing behind a TextureView, which Robolectric's software
 * drawing never reaches: as on a phone, the view gets its SurfaceTexture when it is first drawn
 * attached, shown and with a size, and its listener hears onSurfaceTextureAvailable (size changes and
 * the release on detach are TextureView's own).
 */
@Implements(TextureView.class)
public class ShadowTextureView extends org.robolectric.shadows.ShadowTextureView {

    @RealObject
    private TextureView view;

    private final ViewTreeObserver.OnPreDrawListener drawn = () -> {
        draw();
        return true;
    };
    private ViewTreeObserver observer;

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, view).onAttachedToWindow();
        observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(drawn);
    }

    @Implementation
    protected void onDetachedFromWindowInternal() {
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(drawn);
        }
        reflector(TextureViewReflector.class, view).onDetachedFromWindowInternal();
    }

    private void draw() {
        TextureViewReflector real = reflector(TextureViewReflector.class, view);
        if (real.getSurface() != null || !view.isAttachedToWindow() || !view.isShown()
                || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        SurfaceTexture texture = new SurfaceTexture(false);
        texture.setDefaultBufferSize(view.getWidth(), view.getHeight());
        real.setSurface(texture);
        TextureView.SurfaceTextureListener listener = real.getListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onDetachedFromWindowInternal();

        @Accessor("mSurface")
        SurfaceTexture getSurface();

        @Accessor("mSurface")
        void setSurface(SurfaceTexture surface);

        @Accessor("mListener")
        TextureView.SurfaceTextureListener getListener();
    }
}
