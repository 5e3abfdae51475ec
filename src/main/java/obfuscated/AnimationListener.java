package obfuscated;

/**
 * Told of the stages of an animation.
 */
public interface AnimationListener {

    void onAnimationStart(AnimationControls animation);

    void onAnimationEnd(AnimationControls animation);

    void onAnimationCancel(AnimationControls animation);

    void onAnimationRepeat(AnimationControls animation);
}
