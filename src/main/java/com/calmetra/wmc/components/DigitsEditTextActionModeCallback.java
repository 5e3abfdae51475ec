package com.calmetra.wmc.components;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Selection action mode callback for the digits edit text. Like the long click, text selection
 * brings up no menu: the action mode is refused, so the field keeps showing only the digits.
 */
class DigitsEditTextActionModeCallback implements ActionMode.Callback {

    final DigitsEditText editText;

    DigitsEditTextActionModeCallback(DigitsEditText text) {
        editText = text;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false stops the action mode from starting.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Never started, so there is nothing to tear down.
    }
}
