/*
 * Shows a toast from a string resource in the host activity, as a Runnable the controller can run
 * later.
 */
package com.calmetra.wmc.contacts;

import android.widget.Toast;

class ContactToastTask implements Runnable {

    final ContactsController controller;

    final int messageResId;
    final boolean showLong;

    ContactToastTask(ContactsController controller, int messageResId, boolean showLong) {
        this.controller = controller;
        this.messageResId = messageResId;
        this.showLong = showLong;
    }

    @Override
    public void run() {
        // showLong picks LENGTH_LONG, otherwise LENGTH_SHORT; the text is resolved through the
        // host activity, so the host must still have one.
        Toast.makeText(controller.host.getActivity(),
                controller.host.getActivity().getString(messageResId),
                showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
