package obfuscated;

/**
 * Told of each frame of an animation.
 */
public interface AnimationUpdateCallback {

    void update(AnimationControls animation);
}
