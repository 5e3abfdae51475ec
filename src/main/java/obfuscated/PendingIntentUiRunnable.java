/*
 * Sends the location from the held runnable's result intent extras, URI and tech on the UI thread.
 */
package obfuscated;

class PendingIntentUiRunnable implements Runnable {

    final PendingIntentRunnable task;

    PendingIntentUiRunnable(PendingIntentRunnable r) {
        task = r;
    }

    @Override
    public void run() {
        task.controller.sendLocationFromBundle(task.intent.getExtras(), task.uri, task.tech);
    }

}
