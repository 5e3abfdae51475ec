package obfuscated;

/**
 * Told of the stages of an animation.
 */
public interface AnimationListener {

    void onAnimationStart(MediaControls animation);

    void onAnimationEnd(MediaControls animation);

    void onAnimationCancel(MediaControls animation);

    void onAnimationRepeat(MediaControls animation);
}
