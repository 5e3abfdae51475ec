/*
 * Builds animations as float value animators running from 0 to 1 behind the AnimationControls
 * interface, so callers set targets, durations, listeners and update callbacks without touching
 * Android animator types. Animator events pass through a bridge that reports the wrapper rather
 * than the platform animator.
 */
package obfuscated;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Creates animations backed by platform animators and wraps each one as a AnimationControls.
 */
class ViewAnimatorFactory implements AnimationFactory {
  /**
   * Created on first use from a new ValueAnimator's default interpolator, then reused for every
   * view passed in.
   */
  private TimeInterpolator interpolator;

  @Override
  public AnimationControls createAnimation() {
    return new AnimatorAnimation(ValueAnimator.ofFloat(0f, 1f));
  }

  @Override
  public void setInterpolator(final View view) {
    if (interpolator == null) {
      interpolator = new ValueAnimator().getInterpolator();
    }
    view.animate().setInterpolator(interpolator);
  }

  /**
   * Forwards animator events to the listener, passing the wrapping AnimationControls instead of the
   * raw Animator.
   */
  static class ListenerBridge implements Animator.AnimatorListener {
    final AnimationListener listener;
    final AnimationControls animation;

    public ListenerBridge(final AnimationListener listener, final AnimationControls animation) {
      this.listener = listener;
      this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
      listener.onAnimationStart(this.animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      listener.onAnimationEnd(this.animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
      listener.onAnimationCancel(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
      listener.onAnimationRepeat(this.animation);
    }
  }

  static class AnimatorAnimation implements AnimationControls {
    final Animator animator;

    public AnimatorAnimation(final Animator animator) {
      this.animator = animator;
    }

    @Override
    public void attachView(final View view) {
      animator.setTarget(view);
    }

    @Override
    public void setListener(final AnimationListener listener) {
      // Each call adds another bridge and none are removed, so calling this more than once
      // delivers every event to each listener added.
      animator.addListener(new ViewAnimatorFactory.ListenerBridge(listener, this));
    }

    @Override
    public void setDuration(final long duration) {
      animator.setDuration(duration);
    }

    @Override
    public void start() {
      animator.start();
    }

    @Override
    public void cancel() {
      animator.cancel();
    }

    @Override
    public void setCallback(final AnimationUpdateCallback callback) {
      // Update callbacks attach only to value animators; for any other Animator type the callback
      // is dropped.
      if (animator instanceof ValueAnimator) {
        ((ValueAnimator) animator).addUpdateListener(new BoundUpdateListener(this, callback));
      }
    }

    @Override
    public float getProgress() {
      // The interpolated fraction between 0 and 1, e.g. 0.5 halfway through with a linear
      // interpolator; the cast relies on the ValueAnimator that createAnimation supplies.
      return ((ValueAnimator) animator).getAnimatedFraction();
    }
  }
}
