/*
 * UI-thread step that starts the chat activity for the activity and URI held by the originating
 * BlacklistCheckedStarter.
 */
package obfuscated;

import com.calmetra.wmc.utils.IntentCreator;

class StartActivityOnUiTask implements Runnable {
    final BlacklistStartTask parent;

    StartActivityOnUiTask(BlacklistStartTask task) {
        parent = task;
    }

    @Override
    public void run() {
        parent.parent.activity.startActivity(IntentCreator.ConversationIntents.createStartChatIntent(parent.parent.activity, parent.parent.uri));
    }
}
