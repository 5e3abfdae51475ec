package obfuscated;

import android.animation.ValueAnimator;

/**
 * Animator update listener that forwards every update of the bound animation to its owner.
 *
 */
class BoundUpdateListener implements  ValueAnimator.AnimatorUpdateListener{

    final ViewAnimatorFactory.AnimatorAnimation target;
    final AnimationUpdateCallback owner;

    BoundUpdateListener(ViewAnimatorFactory.AnimatorAnimation target, AnimationUpdateCallback owner) {
        this.target = target;
        this.owner = owner;
    }

    /**
     * Called on every animation frame. It passes the bound animation rather than the
     * ValueAnimator, so the owner knows which animation changed.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        owner.update(target);
    }
}
