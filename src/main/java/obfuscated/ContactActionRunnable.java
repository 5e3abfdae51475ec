package obfuscated;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.entities.Contact;

class ContactActionRunnable implements Runnable {
    final VCardController fragment;

    final URI uri;

    final Contact contact;

    final ChatMessage.Tech messageTech;

    ContactActionRunnable(VCardController paramFragmentVcard, URI paramURI, Contact paramContact, ChatMessage.Tech paramTech) {
        fragment = paramFragmentVcard;
        uri = paramURI;
        contact = paramContact;
        messageTech = paramTech;
    }

    @Override
    public void run() {
        if ((fragment.host.getActivity() != null) && (!fragment.host.getActivity().isFinishing())) {
            fragment.host.getActivity().runOnUiThread(new ContactActionUiRunnable(this));
        }
    }
}
