/*
 * Callback handed to the blocked-contact dialog. It re-enters BlacklistCheckCallback.onAction on
 * the UI thread through BlacklistDialogUiRunnable, but only while the controller's view and
 * activity exist and the activity is not finishing.
 */
package obfuscated;

class BlacklistDialogRunnable implements Runnable {

    final BlacklistCheckCallback parent;
    final android.support.v4.app.DialogFragment callbackArg;

    BlacklistDialogRunnable(BlacklistCheckCallback parent, android.support.v4.app.DialogFragment callbackArg) {
        super();
        this.parent = parent;
        this.callbackArg = callbackArg;
    }

    @Override
    public void run() {
        if (this.parent.owner.callback != null && this.parent.owner.callback.getActivity() != null && !this.parent.owner.callback.getActivity().isFinishing()) {
            this.parent.owner.callback.getActivity().runOnUiThread(new BlacklistDialogUiRunnable(this));
        }

    }

}
