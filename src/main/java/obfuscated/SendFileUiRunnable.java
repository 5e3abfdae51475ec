/*
 * On the UI thread, passes the parent's files, timestamp, uri and tech to the controller's file
 * transfer handler.
 */
package obfuscated;

class SendFileUiRunnable implements Runnable {

    final SendFileRunnable parent;

    SendFileUiRunnable(SendFileRunnable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.owner.handleDropboxFileTransfer(this.parent.files, this.parent.timestamp, this.parent.uri, this.parent.tech);
    }

}
