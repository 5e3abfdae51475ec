/*
 * Starts deleting a contact: either shows a toast refusing the delete or asks the user to confirm,
 * leaving the actual deletion to a completion task.
 */
package com.calmetra.wmc.contacts;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.entities.Contact;

class ContactDeleteTask implements Runnable {

    final ContactsController controller;

    final Contact contact;

    ContactDeleteTask(ContactsController controller, Contact contact) {
        this.controller = controller;
        this.contact = contact;
    }

    @Override
    public void run() {
        // Logged before the check, so both branches are traced.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ContactsController", "Deleting contact: " + contact);
        // Check if this is a SIM contact
        if (ContactManager.getInstance().isContactSaved(contact)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ContactsController", "SIM contact found: Failed to delete");
            // When ContactManager reports the contact as saved, the delete stops here: only a
            // toast is shown and no confirmation dialog opens.
            controller.showToast(R.string.contacts_sim_contact_not_deleted, false);
        } else {
            // Delete must be confirmed by the user
            controller.showDeleteConfirmation(new ContactDeleteCompletionTask(this));
        }
    }
}
