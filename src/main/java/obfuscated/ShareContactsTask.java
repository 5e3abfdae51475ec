/*
 * Runnable that repeats a multi-contact share. run checks that the host activity still exists and
 * is not finishing. It then posts a ShareContactsUiRunnable to the UI thread, which calls
 * shareContacts with the stored list, target and tech.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage.Tech;
import com.dortatra.wcl.URI;

import java.util.List;

class ShareContactsTask implements Runnable {
    final VCardController controller;
    final List contacts;
    final URI uri;
    final Tech tech;

    ShareContactsTask(final VCardController controller, final List contacts, final URI to,
                      final Tech messageTech) {
        this.controller = controller;
        this.contacts = contacts;
        this.uri = to;
        this.tech = messageTech;
    }

    public void run() {
        if (controller.host.getActivity() != null && !controller.host.getActivity().isFinishing()) {
            controller.host.getActivity().runOnUiThread(new ShareContactsUiRunnable(this));
        }
    }
}
