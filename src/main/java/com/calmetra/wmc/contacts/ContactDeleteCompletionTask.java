/*
 * Runs after the user confirms deletion: deletes the contact held by the originating delete task
 * and tells the host only when the delete succeeds.
 */
package com.calmetra.wmc.contacts;

class ContactDeleteCompletionTask implements Runnable {

    final ContactDeleteTask task;

    ContactDeleteCompletionTask(ContactDeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Don't do anything if the delete failed
        if (ContactManager.getInstance().deleteContact(task.contact)) {
            task.controller.host.onContactDeleted();
        }
    }
}
