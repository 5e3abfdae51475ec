/*
 * Text watcher that createBalloonEditText adds to each balloon edit text. Only onTextChanged acts:
 * it clears the hint whenever the text changes. The before and after callbacks do nothing, and the
 * controller reference is not read.
 */
package com.calmetra.wmc.sketch.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.calmetra.wmc.sketch.components.LimitedEditText;

class HintClearingTextWatcher implements TextWatcher {
    final SketchToolsController controller;
    final LimitedEditText editText;

    HintClearingTextWatcher(SketchToolsController controller, LimitedEditText editText) {
        this.controller = controller;
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every time the balloon text changes we need to remove the hint
        editText.setHint(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // unused
    }

    @Override
    public void afterTextChanged(Editable s) {
        // unused
    }
}
