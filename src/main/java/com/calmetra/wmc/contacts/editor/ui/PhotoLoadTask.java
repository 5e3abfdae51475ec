/*
 * Runnable that loads the fragment contact's photo from ContactManager, keeps its bitmap on the
 * fragment, then has the fragment draw it into the given view.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.widget.ImageView;

import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.ContactPhoto;

class PhotoLoadTask implements Runnable {

    final ContactEditorFragment fragment;
    final ImageView photoView;

    PhotoLoadTask(ContactEditorFragment fragment, ImageView photoView) {
        this.fragment = fragment;
        this.photoView = photoView;
    }

    @Override
    public void run() {
        ContactPhoto photo = ContactManager.getInstance().loadPhoto(fragment.contact.getContactId(), false, null);
        // A placeholder becomes null, so the fragment holds only a real photo.
        fragment.photo = (photo.getPhotoType() != ContactPhoto.PhotoType.DEFAULT_PLACEHOLDER) ? photo.getBitmap() : null;
        fragment.loadPhotoInto(photoView);
    }
}
