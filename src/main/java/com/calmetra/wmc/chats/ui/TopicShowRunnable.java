/*
 * Makes the topic bar visible and slides it and the input composer wrapper down into place, doing
 * nothing if the bar is already visible with no hide pending. It clears the fragment's sendPending
 * flag that TopicHideRunnable sets.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppUtils;

class TopicShowRunnable implements Runnable {

    final MessageComposerFragment fragment;

    TopicShowRunnable(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() != null) {
            View v = fragment.getView().findViewById(R.id.ll_topic_wrapper);
            // A visible bar with sendPending true is still animated, so startAnimation replaces
            // the hide that is running.
            if (v.getVisibility() == View.VISIBLE && !fragment.sendPending) {
                return;
            }

            final int offset = (int) AppUtils.dpToPx(8.f);

            fragment.sendPending = false;

            v.setVisibility(View.VISIBLE);

            // A bar that was gone has height 0 until it is laid out, so the slide waits for the
            // next layout, when the real height is known.
            if (v.getHeight() == 0) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(new TopicShowLayoutListener(this
                        , v, offset));
            } else {
                // Example: a height of 40 and an offset of 8 start the slide at -48 and end it at
                // 0.
                TranslateAnimation animation = new TranslateAnimation(0, 0, -v.getHeight() - offset, 0);
                animation.setDuration(500L);
                v.startAnimation(animation);
                fragment.getView().findViewById(R.id.ll_input_composer_wrapper).startAnimation(animation);
            }
        }
    }
}
