package com.calmetra.wmc.contacts.editor.ui;

import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;

/**
 * Looks up the rows container inside the stored view on each click and adds a new email row to
 * it.
 */
class AddEmailRowClickListener implements View.OnClickListener {

    private final ContactEditorFragment owner;

    private final View view;

    AddEmailRowClickListener(ContactEditorFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ViewGroup rows = (ViewGroup)view.findViewById(R.id.tv_rows);
        owner.addEmptyEmailRow(rows);
    }
}
