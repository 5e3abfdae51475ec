/*
 * Runnable given to the block dialog: if the handler's activity is not finishing, it posts
 * ComposerStartUiTask to the UI thread to open the composer.
 */
package obfuscated;

class ComposerStartTask implements Runnable {
    final CallDialogHandler parent;

    ComposerStartTask(CallDialogHandler handler) {
        parent = handler;
    }

    @Override
    public void run() {
        if (parent.activity != null && !parent.activity.isFinishing()) {
            parent.activity.runOnUiThread(new ComposerStartUiTask(this));
        }
    }
}
