/*
 * Posted to the UI thread by ActivityUiRunnable; calls sendFileTransfer with the six values that
 * task captured.
 */
package obfuscated;

/**
 * UI task to complete the resize operation
 */
class ResumeTransferRunnable implements Runnable {

    final ActivityUiRunnable task;

    ResumeTransferRunnable(ActivityUiRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.controller.sendFileTransfer(task.sourcePath, task.thumbnailPath, task.mediaType,
                task.tech, task.uri, task.flag);
    }
}
