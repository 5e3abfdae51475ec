/*
 * Tells the user the contact no longer exists, then notifies the host the same way a successful
 * delete does.
 */
package com.calmetra.wmc.contacts;

import com.singtel.wavee.release.R;

class ContactDeletedTask implements Runnable {

    final ContactsController controller;

    ContactDeletedTask(ContactsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.showToast(R.string.contacts_contact_no_longer_exists, false);
        controller.host.onContactDeleted();
    }
}
