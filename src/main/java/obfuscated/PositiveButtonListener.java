/*
 * Handles the Share button of the vCard field selection dialog. It keeps the activity, contact,
 * target, message tech and avatar captured when the dialog was built. On click it reads the
 * controller's current checkbox list to decide whether to send or to ask the user to tick
 * something.
 */
package obfuscated;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage.Tech;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.entities.Contact;

class PositiveButtonListener implements DialogAction {
    final VCardController controller;
    final Activity activity;
    final Contact contact;
    final URI uri;
    final Tech tech;
    final Bitmap bitmap;

    PositiveButtonListener(final VCardController controller,
                           final Activity activity, final Contact contact, final URI to,
                           final Tech messageTech, final Bitmap avatarBitmap) {
        this.controller = controller;
        this.activity = activity;
        this.contact = contact;
        this.uri = to;
        this.tech = messageTech;
        this.bitmap = avatarBitmap;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // A null activity skips the check, because the toast below needs a context; otherwise at
        // least one row must be ticked before anything is sent.
        if (activity == null || controller.hasCheckedItems(controller.selectedItems)) {
            DialogManager.removeDialog(dialog);
            // Send checked items only
            final Contact toShare = controller.buildSelectedContact(contact);
            controller.sendContactWithPhoto(uri, toShare, tech, bitmap);
        } else {
            Toast.makeText(activity, R.string.share_vcard_select_at_least_one_item, Toast
                    .LENGTH_SHORT).show();
        }
    }
}
