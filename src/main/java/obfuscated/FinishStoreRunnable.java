/*
 * Runs on the UI thread after a flagged store finishes. It hides the image progress dialog unless
 * sizeWarningShown is set, which CancelStorageCallback sets when it hides the dialog itself.
 */
package obfuscated;

class FinishStoreRunnable implements Runnable {

    final StoreFileWithFlagRunnable parent;

    FinishStoreRunnable(StoreFileWithFlagRunnable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!this.parent.owner.sizeWarningShown) {
            this.parent.owner.hideImageProgressDialog();
        }

    }

}
