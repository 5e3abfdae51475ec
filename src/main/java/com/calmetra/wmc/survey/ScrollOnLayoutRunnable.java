/*
 * Scrolls the fragment's scroll view to the feedback input by adding the input's top offset to the
 * top offsets of its ancestors up to the scroll view, then applying that sum as the scroll
 * position.
 */
package com.calmetra.wmc.survey;

import android.view.View;
import android.view.ViewParent;

import com.dortatra.wcl.ReportManagerAPI;

class ScrollOnLayoutRunnable implements Runnable {
    private final SurveyFeedbackHolder holder;

    ScrollOnLayoutRunnable(SurveyFeedbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        int scrollY = holder.fragment.feedbackInput.getTop();
        ViewParent parent = holder.fragment.feedbackInput.getParent();
        // The offsets add up level by level. For example, an input at top 40 inside a layout at
        // top 300, where that layout is the scroll view's child, gives 340.
        while (parent != null && parent instanceof View && parent != holder.fragment.scrollView) {
            scrollY = scrollY + ((View) parent).getTop();
            parent = parent.getParent();
        }

        holder.fragment.scrollView.setScrollY(scrollY);

        ReportManagerAPI.debug("SurveyQuestionBaseFragment", "ScrollView OnLayoutChangeListener setScrollY: " + scrollY);
    }
}
