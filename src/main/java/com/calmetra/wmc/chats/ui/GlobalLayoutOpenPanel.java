package com.calmetra.wmc.chats.ui;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * This is used by the O.S. to wait for the next layout change of the sliding pane inner views, in
 * this case when the sliding pane is correctly measured and the layout changes were performed.
 * This will enable us to check if the panel is closed, and in that case, open it. We have to do
 * this to wait for the layout changes to be applied.
 */
class GlobalLayoutOpenPanel implements ViewTreeObserver.OnGlobalLayoutListener {

    final RecentFragment fragment;

    GlobalLayoutOpenPanel(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // Opens the pane only when e() holds and d() does not; the first-slide preference is
        // recorded only after such an open.
        if (fragment.mSlidingPaneLayout.isSlideable() && !fragment.mSlidingPaneLayout.isOpen()) {
            fragment.openPanel();
            AppPreferences.setRecentSlidingPaneFirstSlide(true);
        }

        // Removes itself so the check runs once per registration; otherwise every later layout
        // pass would repeat it.
        CompatUtils.removeLayoutListener(fragment.mSlidingPaneLayout.getViewTreeObserver(), this);
    }
}
