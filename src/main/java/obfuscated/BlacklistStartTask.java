/*
 * Runnable handed to the block dialog: if the starter's activity is not finishing, it switches to
 * the UI thread to open the chat.
 */
package obfuscated;

class BlacklistStartTask implements Runnable {
    final BlacklistCheckedStarter parent;

    BlacklistStartTask(BlacklistCheckedStarter starter) {
        parent = starter;
    }

    @Override
    public void run() {
        if (parent.activity != null && !parent.activity.isFinishing()) {
            parent.activity.runOnUiThread(new StartActivityOnUiTask(this));
        }
    }
}
