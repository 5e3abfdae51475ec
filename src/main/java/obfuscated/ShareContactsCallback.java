/*
 * Receives the avatar loaded for one contact during a multi-contact share and sends that contact
 * at once as a vCard, with no selection dialog.
 */
package obfuscated;

import android.graphics.Bitmap;

import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactPhoto;

class ShareContactsCallback implements AvatarGridBuilder2.AvatarCallback {
    final Contact contact;
    final ShareContactsListener listener;

    ShareContactsCallback(final ShareContactsListener listener, final Contact contact) {
        this.listener = listener;
        this.contact = contact;
    }

    @Override
    public void onAvatarReady(final Bitmap bp, final ContactPhoto.PhotoType type) {
        final Bitmap avatarBitmap;
        // Only a real photo is passed on; any other photo type yields null, so no PHOTO property
        // is added.
        if (type == ContactPhoto.PhotoType.PHOTO) {
            avatarBitmap = bp;
        } else {
            avatarBitmap = null;
        }
        listener.controller.sendContactWithPhoto(listener.uri, contact, listener.tech, avatarBitmap);
    }
}
