/*
 * Runnable that finds the photo ImageView in the fragment's view and has the fragment load its
 * photo there; the fragment's view must exist when it runs.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.widget.ImageView;

import com.singtel.wavee.release.R;

class PhotoViewRunnable implements Runnable {

    final ContactEditorFragment fragment;

    PhotoViewRunnable(ContactEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ImageView ivPhoto = (ImageView) fragment.getView().findViewById(R.id.iv_photo);
        fragment.loadPhotoInto(ivPhoto);
    }
}
