package com.calmetra.wmc.components;

import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;

/**
 * Waits for a photo view that had no size yet: once a layout gives it one, the listener removes
 * itself and builds the avatar into the view.
 */
class AvatarLayoutChangeListener implements View.OnLayoutChangeListener {

    final AvatarGridBuilder2.AvatarParams params;

    AvatarLayoutChangeListener(AvatarGridBuilder2.AvatarParams params) {
        this.params = params;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        v.removeOnLayoutChangeListener(this);
        // Built only while the view still waits for these params; a later request has replaced
        // them otherwise.
        Object tag = v.getTag(R.id.avatar_builder_integrity_check);
        if (tag instanceof Integer && (Integer) tag == params.hashCode()) {
            AvatarGridBuilder2.showInView(params, (ContactPhotoView) v);
        }
    }
}
