package com.calmetra.wmc.components;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher for the digits edit text. When the edit text becomes empty, the cursor should not be visible.
 */
class DigitsEditTextTextWatcher implements TextWatcher {
    
    final DigitsEditText editText;
    
    DigitsEditTextTextWatcher(DigitsEditText text) {
        editText = text;
    }

    /**
     * Hides the cursor as soon as the field empties in digits mode; outside digits mode the cursor
     * is left as it is.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //If the text is empty we can't make the cursor visible
        if (editText.length() == 0 && editText.digitsMode) {
            editText.setCursorVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Copies the new text into editText.text before scheduling the callback, so the callback reads
     * the current value.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //If the text is empty we can't make the cursor visible
        if (editText.length() == 0 && editText.digitsMode) {
            editText.setCursorVisible(false);
        }

        //Update the edit text text
        editText.text = s.toString();

        //Make the text callback
        editText.scheduleTextCallback();
    }
}
