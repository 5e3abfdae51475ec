/*
 * Posted one second after a focus result, it hides the focus indicator and clears focusLocked so
 * the next tap can focus again.
 */
package com.calmetra.wmc.media.camera;

import android.view.View;

class FocusResetTask implements Runnable {

    final AutoFocusListener parent;

    FocusResetTask(final AutoFocusListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.focusIndicator.setVisibility(View.GONE);
        parent.fragment.focusLocked = false;
    }
}
