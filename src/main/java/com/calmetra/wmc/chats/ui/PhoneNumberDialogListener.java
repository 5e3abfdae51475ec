/*
 * One row of the number picker built by PhoneNumbersClickListener. Choosing it removes the dialog
 * and adds that row's number as the only recipient. The composer fragment is reached through the
 * listener's fragment field, and true is passed just as on the single-number path.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.contacts.entities.PhoneNumber;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class PhoneNumberDialogListener implements DialogAction {
    final PhoneNumber phoneNumber;

    final PhoneNumbersClickListener listener;

    PhoneNumberDialogListener(PhoneNumbersClickListener listener, PhoneNumber phoneNumber) {
        this.listener = listener;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        listener.fragment.addNumbers(true, new String[] {
                phoneNumber.getValue()
        });
    }
}
