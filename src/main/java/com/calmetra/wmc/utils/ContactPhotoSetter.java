/*
 * Applies a contact photo to an ImageView when run, choosing a blurred background task, a default
 * resource, or the contact's own bitmap. The constructor flags select the path. With fromCache or
 * showPlaceholder set, a contact without a real photo first takes the low-resolution default from
 * ContactManager before blurring is considered.
 */
package com.calmetra.wmc.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.ContactPhoto;

import obfuscated.AppModuleManager;
import obfuscated.ContactPhotoBlurTask;
import obfuscated.IdListener;

final class ContactPhotoSetter implements Runnable {
    final boolean fromCache;
    final boolean showPlaceholder;
    final int defaultResId;
    final ContactPhoto contact;
    final ImageView imageView;
    final Activity activity;

    ContactPhotoSetter(boolean fromCache, boolean showPlaceholder, int defaultResId,
                       ContactPhoto contact, ImageView imageView, Activity activity) {
        this.fromCache = fromCache;
        this.showPlaceholder = showPlaceholder;
        this.defaultResId = defaultResId;
        this.contact = contact;
        this.imageView = imageView;
        this.activity = activity;
    }

    @Override
    public void run() {
        // This ContactProfile module flag decides whether default images are shown at all for
        // contacts without a real photo.
        boolean show_default_photo = AppModuleManager.getInstance().getBooleanArgument("ContactProfile",
                "show_dafault_hi_res_photo");

        if (fromCache || showPlaceholder) {
            // A defaultResId of -1 means no default is supplied, so the contact keeps what it
            // already has.
            if (defaultResId != -1 && contact.getPhotoType() != ContactPhoto.PhotoType.PHOTO) {
                ContactPhoto photoLowRes = ContactManager.getInstance().loadPhoto(-1L, true, (IdListener) null);
                contact.copyFrom(photoLowRes);
            }
            // Blurring needs a bitmap, and a default image is blurred only when the module flag
            // allows it.
            if (contact.getBitmap() != null && (contact.getPhotoType() == ContactPhoto.PhotoType.PHOTO || show_default_photo))
                new ContactPhotoBlurTask(activity, imageView, contact, showPlaceholder, fromCache).execute();
        } else if (defaultResId != -1 && contact.getPhotoType() != ContactPhoto.PhotoType.PHOTO) {
            // With the flag off, the view is left unchanged.
            if (show_default_photo) imageView.setImageResource(defaultResId);
        } else imageView.setImageBitmap(contact.getBitmap());
    }
}
