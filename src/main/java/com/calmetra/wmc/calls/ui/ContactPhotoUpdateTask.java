/*
 * Runnable that only calls updateContactPhoto on the held fragment, adding no view or state
 * checks.
 */
package com.calmetra.wmc.calls.ui;

class ContactPhotoUpdateTask implements Runnable {

    final CallOngoingFragment fragment;

    ContactPhotoUpdateTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateContactPhoto();
    }
}
