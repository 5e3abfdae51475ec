/*
 * Cancels the dialog identified as "File size allowed", then starts the next file transfer with
 * the parent's tech, -1 and uri.
 */
package obfuscated;

class FileSizeOkRunnable implements Runnable {

    final FileSizeCheckCallback parent;

    FileSizeOkRunnable(FileSizeCheckCallback parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        DialogManager.cancelDialog("File size allowed");
        this.parent.owner.startNextFileTransfer(this.parent.tech, -1, this.parent.uri);
    }

}
