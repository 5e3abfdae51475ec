/*
 * Runs on the UI thread after StoreFileThreadRunnable finishes. It hides the image progress dialog
 * unless sizeWarningShown is set, because CancelStorageCallback has then already hidden it.
 */
package obfuscated;

class FinishStoreThreadRunnable implements Runnable {

    final StoreFileThreadRunnable parent;

    FinishStoreThreadRunnable(StoreFileThreadRunnable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!this.parent.parent.owner.sizeWarningShown) {
            this.parent.parent.owner.hideImageProgressDialog();
        }

    }

}
