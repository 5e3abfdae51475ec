package obfuscated;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calmetra.wmc.sketch.components.views.SketchStickerLayer;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.ui.SketchToolsController;

/**
 * Touches on the selfie sticker screen: a gesture goes to the layer whose item it starts on, the
 * face layer first. Starting a gesture on an item hides the balloons list; nothing moves while
 * the sketch is locked.
 */
public class StickerTouchListener implements View.OnTouchListener {

    private final SketchComponents components;
    private final SketchStickerLayer faceLayer;
    private final SketchStickerLayer stickerLayer;
    private final SketchToolsController toolsController;
    private final LinearLayout balloonsList;
    /** The layer the current gesture goes to, or null. */
    private SketchStickerLayer target;

    public StickerTouchListener(SketchComponents components, SketchStickerLayer faceLayer, SketchStickerLayer stickerLayer,
                                SketchToolsController toolsController, LinearLayout balloonsList) {
        this.components = components;
        this.faceLayer = faceLayer;
        this.stickerLayer = stickerLayer;
        this.toolsController = toolsController;
        this.balloonsList = balloonsList;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (components.isLocked()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            target = null;
            if (faceLayer.hitTest(event.getX(), event.getY())) {
                target = faceLayer;
            } else if (stickerLayer.hitTest(event.getX(), event.getY())) {
                target = stickerLayer;
            }
            if (target != null && balloonsList != null) {
                toolsController.toggleToolView(View.GONE, balloonsList);
            }
        }
        boolean handled = target != null && target.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            target = null;
        }
        return handled;
    }
}
