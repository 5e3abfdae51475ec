package com.calmetra.wmc.components;

import android.view.View;

/**
 * OnLongClickListener for the digits edit text. When the user performs a long click, nothing should happen, so the click event is consumed.
 */
class DigitsEditTextLongClickListener implements View.OnLongClickListener {

    final DigitsEditText editText;
    
    DigitsEditTextLongClickListener(DigitsEditText text) {
        editText = text;
    }

    /**
     * Returns true so the long press is consumed and the field's default long-press handling never
     * runs.
     */
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
