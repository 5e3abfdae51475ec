/*
 * Long-press handler that shows its fixed message as a long toast in the fragment's activity and
 * returns true so the press counts as handled; it is attached to field name labels.
 */
package com.calmetra.wmc.login.ui;

import android.view.View;
import android.widget.Toast;

class FieldHintListener implements View.OnLongClickListener {

    final ManualLoginFragment parent;
    final String message;

    FieldHintListener(ManualLoginFragment parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View text) {
        Toast.makeText(parent.getActivity(), message, Toast.LENGTH_LONG).show();
        return true;
    }
}
