/*
 * Runs on the UI thread after a passing capability check. It opens a chat with the URI from the
 * capability result rather than the currently typed number, then clears all digits.
 */
package obfuscated;

import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.utils.IntentCreator;

class ChatStartTask implements Runnable {
    final ChatCapabilitiesCallback owner;
    final Capabilities         capabilities;

    ChatStartTask(ChatCapabilitiesCallback owner, Capabilities capabilities) {
        this.owner = owner;
        this.capabilities = capabilities;
    }

    @Override
    public void run() {
        owner.clickListener.dialer.startActivity(IntentCreator.ConversationIntents.createStartChatIntent(owner.clickListener.dialer.getActivity(), capabilities.getUri()));
        owner.clickListener.dialer.eraseDigits(true);
    }
}
