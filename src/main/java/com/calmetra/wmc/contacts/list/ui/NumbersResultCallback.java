package com.calmetra.wmc.contacts.list.ui;

import android.app.Activity;
import android.content.Intent;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.HashSet;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Dialog action that dismisses the dialog and returns the selected numbers as the picker result
 */
class NumbersResultCallback implements DialogAction {

    final HashSet numbers;
    final ContactsListPagerFragment fragment;

    /**
     * @param parent Owning instance
     * @param result HashSet containing the selected numbers
     */
    NumbersResultCallback(ContactsListPagerFragment parent, HashSet result) {
        fragment = parent;
        numbers = result;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The dialog is removed first, then the result is set before finish so the caller receives
        // the numbers.
        DialogManager.removeDialog(dialog);
        // Only the numbers go into this intent; no topic is passed.
        Intent result = IntentCreator.ContactIntents.createConferenceContactsIntent(numbers);
        fragment.getActivity().setResult(Activity.RESULT_OK, result);
        fragment.getActivity().finish();
        // Called after finish to replace the default exit animation.
        fragment.getActivity().overridePendingTransition(0, R.anim.joyn_activity_close_exit);
    }
}
