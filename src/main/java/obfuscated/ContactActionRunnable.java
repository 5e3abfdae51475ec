/*
 * Captures a URI, contact and message tech so that shareContact can run later. When run, possibly
 * off the UI thread, it posts ContactActionUiRunnable to the host activity's UI thread. The action
 * is dropped when that activity is null or finishing.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.entities.Contact;

class ContactActionRunnable implements Runnable {
    final VCardController controller;

    final URI uri;

    final Contact contact;

    final ChatMessage.Tech messageTech;

    ContactActionRunnable(VCardController controller, URI uri, Contact contact, ChatMessage.Tech messageTech) {
        this.controller = controller;
        this.uri = uri;
        this.contact = contact;
        this.messageTech = messageTech;
    }

    @Override
    public void run() {
        if ((controller.host.getActivity() != null) && (!controller.host.getActivity().isFinishing())) {
            controller.host.getActivity().runOnUiThread(new ContactActionUiRunnable(this));
        }
    }
}
