/*
 * One-shot layout listener that TopicShowRunnable registers when the topic bar has no height yet.
 * On the next layout pass it removes itself and slides the bar down into place over 500 ms. The
 * input composer wrapper slides with it if the fragment view still exists.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.CompatUtils;

class TopicShowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final View view;

    /**
     * Extra pixels above the bar's height that the slide starts from; TopicShowRunnable computes
     * it.
     */
    final int offset;

    final TopicShowRunnable parent;

    TopicShowLayoutListener(TopicShowRunnable parent, View view, int offset) {
        this.parent = parent;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void onGlobalLayout() {
        CompatUtils.removeLayoutListener(view.getViewTreeObserver(), this);
        // The height is measured by now, so the start at -(height + offset) places the whole bar
        // above its final position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -view.getHeight() - offset, 0);
        animation.setDuration(500L);
        view.startAnimation(animation);
        // The fragment view may be gone by the time layout happens.
        View fragmentView = parent.fragment.getView();
        if (fragmentView != null) {
            fragmentView.findViewById(R.id.ll_input_composer_wrapper).startAnimation(animation);
        }
    }
}
