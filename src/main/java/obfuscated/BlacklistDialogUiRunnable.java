/*
 * Runs on the UI thread and repeats the blacklist check by calling the parent callback's onAction
 * with the saved fragment.
 */
package obfuscated;

class BlacklistDialogUiRunnable implements Runnable {

    final BlacklistDialogRunnable parent;

    BlacklistDialogUiRunnable(BlacklistDialogRunnable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.onAction(this.parent.callbackArg);
    }

}
