/*
 * Receives a contact avatar and turns it into a map marker. The position, title and follow-up
 * MarkerAction captured at construction are handed, with the bitmap, to a MarkerIconRunnable
 * posted to the UI thread.
 */
package com.calmetra.wmc.location.ui;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.entities.ContactPhoto;

import obfuscated.MarkerAction;

class ContactBitmapCallback implements AvatarGridBuilder2.AvatarCallback {

    final LocationFragment fragment;
    final LatLng position;
    final String title;
    final MarkerAction callback;

    ContactBitmapCallback(LocationFragment fragment, LatLng position, String title, MarkerAction callback) {

        this.fragment = fragment;
        this.position = position;
        this.title = title;
        this.callback = callback;
    }

    @Override
    public void onAvatarReady(final Bitmap bitmap, ContactPhoto.PhotoType photoType) {

        // A null bitmap, or a missing or finishing activity, drops the avatar, so no marker is
        // created and the callback never runs.
        if (bitmap != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {

            Runnable task = new MarkerIconRunnable(this, bitmap);
            fragment.getActivity().runOnUiThread(task);
        }
    }
}
