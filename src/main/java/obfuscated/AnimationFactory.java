package obfuscated;

import android.view.View;

/**
 * Makes animations and sets how views animate.
 */
public interface AnimationFactory {

    AnimationControls createAnimation();

    /**
     * Gives the view's animations this factory's interpolator.
     */
    void setInterpolator(View view);
}
