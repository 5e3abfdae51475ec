/*
 * Reacts to the contact update registered by shareContact for one contact. It requests a round
 * avatar for the contact id and hands the result to ShareSingleContactCallback, which opens the
 * selection dialog.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage.Tech;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.entities.Contact;

/**
 * Contact retrieve listener
 */
class ShareSingleContactListener implements ContactChangeListener {
    final URI uri;
    final Tech tech;
    final VCardController controller;

    ShareSingleContactListener(final VCardController controller, final URI to,
                               final Tech messageTech) {
        this.controller = controller;
        this.uri = to;
        this.tech = messageTech;
    }

    @Override
    public void onContactChanged(Contact contact) {
        // With no host activity the avatar is never requested and no dialog appears, as building
        // the dialog needs that activity.
        if (controller.host.getActivity() != null) {
            AvatarGridBuilder2.AvatarParams params = new AvatarGridBuilder2.AvatarParams().setShape(AvatarGridBuilder2.AvatarShape.ROUND)
                    .addContactId(contact.getContactId());
            // Load the contact's avatar
            AvatarGridBuilder2.buildInto(params, new ShareSingleContactCallback(this, contact));
        }
    }
}
