package obfuscated;

import android.content.Context;
import android.view.MotionEvent;

import com.calmetra.wmc.sketch.entities.Size2D;

/**
 * Detects a two-finger rotation on a sketch: while two pointers are down, each move that turns
 * the line between them reports the turn, in degrees, to the listener.
 */
public class StickerRotationDetector {

    /**
     * Told of each turn; getRotationDelta gives its size.
     */
    public abstract static class OnRotationListener {
        /**
         * @return whether the turn was used
         */
        public abstract boolean onRotate(StickerRotationDetector detector);
    }

    private final OnRotationListener listener;
    private float previousAngle;
    private boolean tracking;
    private float rotationDelta;

    public StickerRotationDetector(Context context, OnRotationListener listener, Size2D previewSize) {
        this.listener = listener;
    }

    /**
     * @return the turn, in degrees, since the previous report; positive is clockwise on screen
     */
    public float getRotationDelta() {
        return rotationDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    previousAngle = angle(event);
                    tracking = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && event.getPointerCount() >= 2) {
                    float current = angle(event);
                    rotationDelta = normalize(current - previousAngle);
                    if (rotationDelta != 0f && listener.onRotate(this)) {
                        previousAngle = current;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return tracking;
    }

    private static float angle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * The same turn within -180..180 degrees.
     */
    private static float normalize(float degrees) {
        float d = degrees % 360f;
        if (d > 180f) {
            d -= 360f;
        } else if (d < -180f) {
            d += 360f;
        }
        return d;
    }
}
