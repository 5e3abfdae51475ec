/*
 * Completes a contact pick: builds a phone-number intent from the chosen URI, returns it as the
 * activity's OK result and closes the activity.
 */
package com.calmetra.wmc.contacts;

import android.app.Activity;
import android.content.Intent;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.IntentCreator;

class ContactPickResultTask implements Runnable {

    final ContactsController controller;

    final URI uri;

    ContactPickResultTask(ContactsController controller, URI uri) {
        this.controller = controller;
        this.uri = uri;
    }

    @Override
    public void run() {
        Intent contactPhoneNumberIntent =
                IntentCreator.ContactIntents.createPhoneNumberIntent(uri);
        controller.host.getActivity().setResult(Activity.RESULT_OK,
                contactPhoneNumberIntent);
        // finish must follow setResult, since the result reaches the caller only when the activity
        // finishes.
        controller.host.getActivity().finish();
    }
}
