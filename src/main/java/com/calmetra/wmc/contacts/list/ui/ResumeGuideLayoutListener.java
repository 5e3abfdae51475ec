package com.calmetra.wmc.contacts.list.ui;

import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

/**
 * Class for listening for the layout changes
 */
class ResumeGuideLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {

    final ContactsListPagerFragment fragment;

    ResumeGuideLayoutListener(ContactsListPagerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * One-shot: it removes itself on the first layout pass, so the guide resumes once per
     * registration. fragment.getView() must be non-null then.
     */
    @Override
    public void onGlobalLayout() {
        // Stop listening to changes
        CompatUtils.removeLayoutListener(fragment.getView().getViewTreeObserver(), this);

        // Resume guide
        fragment.resumeAppGuide();
    }
}
