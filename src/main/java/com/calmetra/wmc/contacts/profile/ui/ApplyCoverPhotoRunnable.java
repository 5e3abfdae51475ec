/*
 * Draws a loaded avatar bitmap as the fragment's cover image, reading the cover style from the
 * owning PhotoLoadCallback. A real photo is either handed to an asynchronous blur task or set
 * directly; any other photo type clears the cover image.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.graphics.Bitmap;

import com.calmetra.wmc.contacts.entities.ContactPhoto;

import obfuscated.ContactPhotoBlurTask;

/**
 * Auxiliary runnable to be executed in UI
 */
class ApplyCoverPhotoRunnable implements Runnable {
        final ContactPhoto.PhotoType source;
        final Bitmap bitmap;
		final PhotoLoadCallback owner;

		@Override
		public void run() {
			if (this.source == ContactPhoto.PhotoType.PHOTO) {
			    // Apply the blur effect
			    if (owner.coverMode == ContactProfileBase.CoverStyle.BLUR) {
			        new ContactPhotoBlurTask(owner.fragment.getActivity(), owner.fragment.mIvCoverPhoto, this.bitmap, true)
			                .execute();
			    } else {
			        owner.fragment.mIvCoverPhoto.setImageBitmap(this.bitmap);
			    }
			} else {
                // Resource id 0 leaves the view with no drawable, so the bitmap passed in is
                // ignored for non-photo sources.
                owner.fragment.mIvCoverPhoto.setImageResource(0);
            }
		}
		
		ApplyCoverPhotoRunnable(PhotoLoadCallback owner, ContactPhoto.PhotoType source, Bitmap bitmap) {
			this.owner = owner;
			this.source = source;
			this.bitmap = bitmap;
		}
}
