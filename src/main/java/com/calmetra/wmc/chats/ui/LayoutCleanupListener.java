/*
 * One-shot global layout listener: on the first layout pass after it is registered, it unregisters
 * itself from the recipients field and refreshes the recipient chips.
 */
package com.calmetra.wmc.chats.ui;

import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

class LayoutCleanupListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MessageComposerFragment fragment;

    LayoutCleanupListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes the refresh run once per registration.
        CompatUtils.removeLayoutListener(fragment.recipientsEditText.getViewTreeObserver(), this);
        fragment.recipientWatcher.refreshChips(true);
    }
}
