/*
 * Click handler that asks the contact editor fragment to show its photo picker each time the bound
 * view is clicked.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.view.View;

class ContactEditorClickListener implements View.OnClickListener {

    final ContactEditorFragment fragment;

    ContactEditorClickListener(ContactEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPhotoPicker();
    }
}
