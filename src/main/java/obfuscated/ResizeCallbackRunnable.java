/*
 * Final step of a resize task: closes the progress dialog named after the task and, when a
 * completion callback is set, hands it the task's collected views, resize type, options and paths.
 */
package obfuscated;

class ResizeCallbackRunnable implements Runnable {

    final FileTransferController.ResizeTask listener;

    ResizeCallbackRunnable(FileTransferController.ResizeTask listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Hide progress dialog
        DialogManager.cancelDialog(listener.name);

        // Proceed to the send
        if (listener.completion != null) {
            listener.completion.onFilesSelected(listener.supportedViews, listener.resizeType,
                    listener.resizeOptions, listener.paths);
        }
    }
}
