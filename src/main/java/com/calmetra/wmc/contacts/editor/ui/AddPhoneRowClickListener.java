/*
 * Click handler that, on each click, finds the phone-row container in the editor's root view and
 * asks the fragment to append an empty phone row to it.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;

class AddPhoneRowClickListener implements View.OnClickListener {

    final ContactEditorFragment fragment;
    final View rootView;

    AddPhoneRowClickListener(ContactEditorFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        // The cast expects tv_rows to be a ViewGroup present in rootView.
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.tv_rows);
        fragment.addEmptyPhoneRow(container);
    }
}
