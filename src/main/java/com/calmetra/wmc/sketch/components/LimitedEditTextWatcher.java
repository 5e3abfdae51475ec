/*
 * Undoes any edit that pushes the field past its line or character limit, restoring the text and
 * cursor captured before the change.
 */
package com.calmetra.wmc.sketch.components;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.singtel.wavee.release.R;

/**
 * Edit text watcher
 */
class LimitedEditTextWatcher implements TextWatcher {
    private String text;
    final LimitedEditText editText;
    private int selection;

    LimitedEditTextWatcher(LimitedEditText limitedEditText) {
        editText = limitedEditText;
        selection = 0;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        // Snapshot taken before every change; afterTextChanged restores it.
        text = s.toString();
        selection = start;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Unregisters itself so the restoring setText calls do not run this watcher again; it
        // re-registers at the end.
        editText.removeTextChangedListener(this);
        if (editText.getLineCount() > editText.maxLines) {
            // The user edit created a new line, discard their edit
            editText.setText(text);
            editText.setSelection(selection);
        }
        // With the default 250, a paste that yields 260 characters is reverted and a toast is
        // shown.
        if (s.toString().length() > editText.maxCharacters) {
            editText.setText(text);
            editText.setSelection(selection);
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.sketch_balloon_text_too_long),
                    Toast.LENGTH_SHORT).show();
        }
        editText.addTextChangedListener(this);
    }
}
