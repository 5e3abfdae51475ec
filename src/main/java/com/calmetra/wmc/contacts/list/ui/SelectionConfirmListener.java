/*
 * Handles the action bar's confirm button for the multi-select picker modes, and the branch is
 * chosen by the picker mode fixed at construction. Each mode reads the fragment's selection for
 * numbers, contacts or emails and does nothing when that selection is empty. Otherwise it returns
 * the selection to the calling activity with RESULT_OK and finishes the activity. A number
 * selection can carry a topic, and when a subject is required but empty, a dialog is shown instead
 * of returning.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.ui.TopicInputFormFragment;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Listener for the action bar's Confirm selection button
 */
class SelectionConfirmListener implements ActionItem.OnActionListener {

    final ContactListConstants.PickerMode pickType;
    final ContactsListPagerFragment fragment;
    /**
     * @param parent Owning instance
     * @param type type of picker
     */
    SelectionConfirmListener(ContactsListPagerFragment parent, ContactListConstants.PickerMode type) {
        pickType = type;
        fragment = parent;
    }

    @Override
    public void onAction() {
        // Any other picker mode matches no case and does nothing.
        switch (pickType) {
            case PICK_MULTI_PHONE_NUMBER: {
                ReportManagerAPI.debug(fragment.TAG, "Numbers selected: " + fragment.mNumbersSelected);
                if (fragment.mNumbersSelected.size() >= 1) {
                    HashSet numbers = fragment.getNumbersSelected();
                    TopicInputFormFragment topicFragment = fragment.getTopicInputFormFragment();
                    // The topic stays empty when there is no topic form fragment, and with
                    // showSubject true this leads to the empty subject dialog.
                    String topic = "";
                    if (topicFragment != null) {
                        topic = topicFragment.getTopicText().trim();
                    }
                    if (fragment.showSubject() && TextUtils.isEmpty(topic)) {
                        // The selected numbers go to the dialog rather than into a result, and the
                        // activity stays open.
                        fragment.showEmptySubjectDialog(numbers);
                    } else {
                        Intent result = IntentCreator.ContactIntents.createSubjectContactsIntent(
                                numbers, topic);
                        fragment.getActivity().setResult(Activity.RESULT_OK, result);
                        fragment.getActivity().finish();
                        // Closes with no enter animation and the Joyn close exit animation.
                        fragment.getActivity().overridePendingTransition(
                                0, R.anim.joyn_activity_close_exit);
                    }
                }
                break;
            }
            case PICK_MULTI_CONTACT: {
                ReportManagerAPI.debug(fragment.TAG, "Contacts selected: " + fragment.mContactsSelected);
                // Goes on if either the fragment's set or the picker data's preselected contacts
                // is non-empty, but only the fragment's set goes into the result, so the result
                // can be empty.
                if (fragment.mContactsSelected.isEmpty() && fragment.mData.getSelectedContacts().isEmpty()) {
                    break;
                }
                Intent result = IntentCreator.ContactIntents.createContactsResultIntent(
                        new ArrayList<>(fragment.mContactsSelected));
                fragment.getActivity().setResult(Activity.RESULT_OK, result);
                fragment.getActivity().finish();
                break;
            }
            case PICK_MULTI_EMAIL: {
                ReportManagerAPI.debug(fragment.TAG, "Emails selected: " + fragment.mEmailsSelected);
                if (fragment.mEmailsSelected.isEmpty()) {
                    break;
                }
                Intent result = IntentCreator.ContactIntents.createEmailsResultIntent(
                        new ArrayList<>(fragment.mEmailsSelected));
                fragment.getActivity().setResult(Activity.RESULT_OK, result);
                fragment.getActivity().finish();
                break;
            }
        }
    }
}
