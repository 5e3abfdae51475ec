/*
 * Runs on the UI thread, posted by ShareContactsTask, and forwards that task's contacts, target
 * and tech to shareContacts.
 */
package obfuscated;

class ShareContactsUiRunnable implements Runnable {

    final ShareContactsTask commonTask;

    ShareContactsUiRunnable(final ShareContactsTask task) {
        this.commonTask = task;
    }

    @Override
    public void run() {
        commonTask.controller.shareContacts(commonTask.contacts, commonTask.uri, commonTask.tech);
    }
}
