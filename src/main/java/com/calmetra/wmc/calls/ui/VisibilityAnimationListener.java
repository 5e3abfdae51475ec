package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.view.animation.Animation;

  /**
   * The flags map in order to the open chat, share video, share and composer wrapper views.
   */
  class VisibilityAnimationListener implements Animation.AnimationListener {
    final CallCSOverlayView host;
    final boolean hideFirstView, hideSecondView, hideThirdView, hideFourthView;

    VisibilityAnimationListener(CallCSOverlayView host, boolean hideFirstView,
        boolean hideSecondView, boolean hideThirdView, boolean hideFourthView) {

      this.host = host;
      this.hideFirstView = hideFirstView;
      this.hideSecondView = hideSecondView;
      this.hideThirdView = hideThirdView;
      this.hideFourthView = hideFourthView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
      // Non responsibility of this class
    }

    @Override
    public void onAnimationEnd(Animation animation) {

      // Remove all the views that are currently hidden by setting them to GONE so they can be
      // excluded from the layout
      if (hideFirstView) {
        // Views become GONE only after the animation ends, so they stay visible while it plays.
        host.openChatButton.setVisibility(View.GONE);
      }
      if (hideSecondView) {
        host.shareVideoButton.setVisibility(View.GONE);
      }
      if (hideThirdView) {
        host.shareButton.setVisibility(View.GONE);
      }
      if (hideFourthView) {
        host.composerWrapper.setVisibility(View.GONE);
      }

      // Resized after the GONE changes, so the new size excludes the removed views.
      host.updateSize();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
      // Non responsibility of this class
    }

  }
