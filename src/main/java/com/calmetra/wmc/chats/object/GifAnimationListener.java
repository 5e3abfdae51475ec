/*
 * Restarts a GIF view once a view animation on it ends: a GIF that is still loading asks to
 * animate when ready, while a loaded animated GIF starts at once.
 */
package com.calmetra.wmc.chats.object;

import android.view.animation.Animation;

import com.calmetra.wmc.components.GifView;

/**
 * Animation listener for gif files.
 */
class GifAnimationListener implements Animation.AnimationListener {

  final FileTransferStickerEntry owner;
  final GifView gifView;

  GifAnimationListener(FileTransferStickerEntry owner, GifView gifView) {
    this.owner = owner;
    this.gifView = gifView;
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Loading is checked first; a static, loaded GIF does neither.
    if (gifView.isLoading()) {
      gifView.requestAnimation();
    } else if (gifView.isAnimated()) {
      gifView.startAnimation();
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }
}
