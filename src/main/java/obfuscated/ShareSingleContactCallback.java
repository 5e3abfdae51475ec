/*
 * Receives the avatar loaded for a single shared contact and opens the field selection dialog for
 * it, so the user picks which details to send.
 */
package obfuscated;

import android.graphics.Bitmap;

import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactPhoto;

class ShareSingleContactCallback implements AvatarGridBuilder2.AvatarCallback {
    final Contact contact;
    final ShareSingleContactListener listener;

    ShareSingleContactCallback(final ShareSingleContactListener listener, final Contact contact) {
        this.listener = listener;
        this.contact = contact;
    }

    @Override
    public void onAvatarReady(final Bitmap bp, final ContactPhoto.PhotoType type) {
        final Bitmap avatarBitmap;
        // Only a true photo is kept; any other type gives null, and the dialog then shows no photo
        // row.
        if (type == ContactPhoto.PhotoType.PHOTO) {
            avatarBitmap = bp;
        } else {
            avatarBitmap = null;
        }
        listener.controller.showContactDialog(listener.uri, contact, listener.tech, avatarBitmap);
    }
}
