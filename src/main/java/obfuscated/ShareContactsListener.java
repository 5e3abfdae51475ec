/*
 * Reacts to a contact update registered by shareContacts. It asks the avatar builder for a round
 * avatar of that contact and hands the contact, target and tech to a ShareContactsCallback, which
 * performs the send.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage.Tech;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.entities.Contact;

class ShareContactsListener implements ContactChangeListener {
    final URI uri;
    final Tech tech;
    final VCardController controller;

    ShareContactsListener(final VCardController controller, final URI to,
                          final Tech messageTech) {
        this.controller = controller;
        this.uri = to;
        this.tech = messageTech;
    }

    @Override
    public void onContactChanged(Contact contact) {
        // Without a host activity no avatar is requested, so this contact is not sent at all.
        if (controller.host.getActivity() != null) {
            AvatarGridBuilder2.AvatarParams params = new AvatarGridBuilder2.AvatarParams().setShape(AvatarGridBuilder2.AvatarShape.ROUND)
                    .addContactId(contact.getContactId());
            // Load the contact's avatar
            AvatarGridBuilder2.buildInto(params, new ShareContactsCallback(this, contact));
        }
    }
}
