package com.calmetra.wmc.components;

import android.view.View;

/**
 * OnClickListener for the digits edit text. Just set the cursor visible when clicked and the edit text is not empty.
 */
class DigitsEditTextClickListener implements View.OnClickListener {

    final DigitsEditText editText;
    
    DigitsEditTextClickListener(DigitsEditText text) {
        editText = text;
    }

    /**
     * Shows the cursor only when there is text; tapping an empty field leaves the cursor hidden.
     */
    @Override
    public void onClick(View v) {
        //If the edit text is not empty we can make the cursor visible
        if (editText.length() != 0) {
            editText.setCursorVisible(true);
        }
    }
}
