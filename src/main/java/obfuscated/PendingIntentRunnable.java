/*
 * Continuation given to the blocked-contact dialog. When run, it checks that the view's activity
 * still exists and is not finishing. It then posts a PendingIntentUiRunnable so the location is
 * sent on the UI thread.
 */
package obfuscated;

import android.content.Intent;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;

class PendingIntentRunnable implements Runnable {

    final LocationController controller;
    final Intent intent;
    final URI uri;
    final ChatMessage.Tech tech;

    PendingIntentRunnable(LocationController controller, Intent intent, URI uri, ChatMessage.Tech tech) {
        this.controller = controller;
        this.intent = intent;
        this.uri = uri;
        this.tech = tech;
    }

    @Override
    public void run() {
        if (controller.view.getActivity() != null && !controller.view.getActivity().isFinishing()) {
            controller.view.getActivity().runOnUiThread(new PendingIntentUiRunnable(this));
        }
    }

}
