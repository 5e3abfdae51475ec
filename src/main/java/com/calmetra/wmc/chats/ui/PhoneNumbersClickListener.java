/*
 * On click, adds a contact's phone number to the message composer. A single number is added at
 * once. Two or more open a low-priority list dialog with one PhoneNumberDialogListener row per
 * number. A null or empty list does nothing.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import java.util.List;

import obfuscated.DialogManager;
import obfuscated.DialogOptions;

class PhoneNumbersClickListener implements View.OnClickListener {
    /**
     * An untyped list whose elements are cast to PhoneNumber when read.
     */
    final List phoneNumbers;

    final MessageComposerFragment fragment;

    PhoneNumbersClickListener(MessageComposerFragment fragment, List phoneNumbers) {
        this.fragment = fragment;
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public void onClick(View view) {
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            // For example, a one-element list adds that number directly and shows no dialog.
            if (phoneNumbers.size() == 1) {
                fragment.addNumbers(true, new String[] {
                        ((PhoneNumber) phoneNumbers.get(0)).getValue()
                });
                return;
            }
            // The list dialog gets a search input hint, a subtitle from string resources and a
            // themed participants icon, and is then queued through DialogManager.enqueue.
            DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW).setInputText("Search contact").setSubtitle(fragment.getString(R.string.select_a_number)).setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.iconContactParticipants));
            // Rows appear in list order, and each row keeps its own PhoneNumber.
            for (PhoneNumber pn : (List<PhoneNumber>) phoneNumbers) {
                builder.addItem(pn.getValue(), new PhoneNumberDialogListener(this, pn));
            }

            DialogManager.enqueue(builder.build());
        }
    }
}
