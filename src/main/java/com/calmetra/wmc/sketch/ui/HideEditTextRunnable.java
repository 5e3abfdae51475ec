/*
 * Runnable that opens the soft keyboard for the limited edit text field it was built with, so the
 * keyboard request can be posted and run later.
 */
package com.calmetra.wmc.sketch.ui;

import com.calmetra.wmc.sketch.components.LimitedEditText;
import com.calmetra.wmc.utils.AppUtils;

class HideEditTextRunnable implements Runnable {

    final SelfieStickerFragment fragment;
    final LimitedEditText editText;

    HideEditTextRunnable(final SelfieStickerFragment fragment, final LimitedEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void run() {
        AppUtils.showKeyboard(editText);
    }
}
