package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the topic slide-out: unless a show cancelled the pending hide meanwhile, the topic row is
 * removed from the layout.
 */
class TopicHideAnimationListener implements Animation.AnimationListener {

    final TopicHideRunnable runnable;
    final View view;

    TopicHideAnimationListener(TopicHideRunnable runnable, View view) {
        this.runnable = runnable;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        // The show runnable clears the flag; then the topic stays on screen.
        if (runnable.fragment.sendPending) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
