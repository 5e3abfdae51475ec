/*
 * Layout listener that stores the recipients field's width in the composer's state and refreshes
 * the chips. With matchWidth it stays registered until the width differs from the stored state,
 * then stores the new width. Without it, it stores the width on the first layout and removes
 * itself. Chips are refreshed on each layout it sees while the fragment and its view exist.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

class WeakWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final boolean matchWidth;

    final MessageComposerFragment.RecipientTextWatcher ref;

    WeakWidthLayoutListener(MessageComposerFragment.RecipientTextWatcher ref, boolean matchWidth) {
        this.ref = ref;
        this.matchWidth = matchWidth;
    }

    @Override
    public void onGlobalLayout() {
        if (ref.fragmentRef.get() != null && ref.fragmentRef.get().getView() != null) {
            MessageComposerFragment fragment = ref.fragmentRef.get();
            View editText = fragment.getRecipientsEditText();
            if (editText != null) {
                if (matchWidth) {
                    int state = fragment.getState();
                    int width = editText.getWidth();
                    // Example: with 0 stored and a width of 720, the listener removes itself and
                    // stores 720; with equal values it stays for the next layout.
                    if (state != width) {
                        CompatUtils.removeLayoutListener(editText.getViewTreeObserver(), this);
                        fragment.setState(editText.getWidth());
                    }
                } else {
                    CompatUtils.removeLayoutListener(editText.getViewTreeObserver(), this);
                    fragment.setState(editText.getWidth());
                }
                // The refresh runs even when the width was unchanged.
                ref.refreshChips(true);
            }
        }
    }
}
