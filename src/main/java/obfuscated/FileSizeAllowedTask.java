package obfuscated;

/**
 * Task to hide a dialog after file size verification
 */
class FileSizeAllowedTask implements Runnable {

    final PendingFileTransferTask task;

    FileSizeAllowedTask(PendingFileTransferTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Runs on the UI thread. It dismisses the named dialog and then cancels with -1.
        DialogManager.cancelDialog("File size allowed");
        task.controller.startNextFileTransfer(task.tech, -1, task.uri);
    }
}
