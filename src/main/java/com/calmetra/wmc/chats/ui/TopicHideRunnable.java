/*
 * Slides the topic bar and the input composer wrapper up out of sight with one shared 500 ms
 * translate animation. This is skipped while a hide is pending or once the bar is gone.
 * TopicHideAnimationListener gets the animation callbacks. The fragment's sendPending flag is
 * shared with TopicShowRunnable, which clears it.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppUtils;

class TopicHideRunnable implements Runnable {

    final MessageComposerFragment fragment;

    TopicHideRunnable(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() != null) {
            final View v = fragment.getView().findViewById(R.id.ll_topic_wrapper);
            if (!fragment.sendPending && v.getVisibility() != View.GONE) {
                final int offset = (int) AppUtils.dpToPx(8.f);

                // Setting the flag before the animation starts blocks a second hide while this one
                // runs.
                fragment.sendPending = true;
                // Example: if the bar is 40 px high and the offset comes to 8 px, it moves from 0
                // to -48, fully above its starting spot.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0
                        , -v.getHeight() - offset);
                animation.setDuration(500L);
                animation.setFillBefore(false);
                animation.setAnimationListener(new TopicHideAnimationListener(this, v));
                v.startAnimation(animation);
                // The same Animation instance drives both views, so they move together.
                fragment.getView().findViewById(R.id.ll_input_composer_wrapper).startAnimation(animation);
            }
        }
    }
}
