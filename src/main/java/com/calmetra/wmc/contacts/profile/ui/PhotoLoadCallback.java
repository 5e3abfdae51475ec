/*
 * Receives the avatar bitmap with its source type and passes both to an ApplyCoverPhotoRunnable
 * run on the UI thread. This happens only while the fragment's activity exists and is not
 * finishing. The cover style fixed at construction decides whether that runnable blurs the photo.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.graphics.Bitmap;

import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.entities.ContactPhoto;

/**
 * Manages the result provided by the avatar grid builder
 */
class PhotoLoadCallback implements AvatarGridBuilder2.AvatarCallback {
    final ContactProfileBase fragment;
    final ContactProfileBase.CoverStyle coverMode;
    @Override
    public void onAvatarReady(Bitmap bitmap, ContactPhoto.PhotoType source) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new ApplyCoverPhotoRunnable(this, source, bitmap));
        }
    }
    
    PhotoLoadCallback(ContactProfileBase fragment, ContactProfileBase.CoverStyle coverMode) {
    	this.fragment = fragment;
    	this.coverMode = coverMode;
    }
}
