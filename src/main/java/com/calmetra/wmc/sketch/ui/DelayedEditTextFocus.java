/*
 * Task that BalloonTextShower posts with a 100 ms delay to show the keyboard for a rebuilt balloon
 * edit text after that field has requested focus.
 */
package com.calmetra.wmc.sketch.ui;

import com.calmetra.wmc.sketch.components.LimitedEditText;
import com.calmetra.wmc.utils.AppUtils;

class DelayedEditTextFocus implements Runnable {
    final BalloonTextShower parent;
    final LimitedEditText editText;

    DelayedEditTextFocus(BalloonTextShower parent, LimitedEditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    public void run() {
        AppUtils.showKeyboard(editText);
    }
}
