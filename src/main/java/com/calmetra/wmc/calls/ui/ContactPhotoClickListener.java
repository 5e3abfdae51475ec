/*
 * Click listener that finds the contact photo in the fragment's view and passes it to
 * repositionView, whichever view was clicked.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.widget.ImageView;

import com.singtel.wavee.release.R;

class ContactPhotoClickListener implements View.OnClickListener {

    final CallOngoingFragment fragment;

    ContactPhotoClickListener(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // getView() is not checked, so the fragment must still have its view when the click
        // arrives.
        ImageView photo = (ImageView) fragment.getView().findViewById(R.id.iv_contact_photo);
        fragment.repositionView(photo);
    }
}
