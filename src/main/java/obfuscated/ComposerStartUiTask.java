/*
 * UI-thread step that starts the call composer activity for the activity and URI held by the
 * originating CallDialogHandler.
 */
package obfuscated;

import com.calmetra.wmc.utils.IntentCreator;

class ComposerStartUiTask implements Runnable {
    final ComposerStartTask parent;

    ComposerStartUiTask(ComposerStartTask task) {
        parent = task;
    }

    @Override
    public void run() {
        parent.parent.activity.startActivity(IntentCreator.CallComposerIntents.createCallComposerIntent(parent.parent.activity, parent.parent.uri));
    }
}
