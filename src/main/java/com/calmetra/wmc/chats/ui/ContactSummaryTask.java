/*
 * Searches all contacts off the UI thread for those matching a typed query, then on the UI thread
 * fills a summary card for the first match: avatar, highlighted name, matched number and a count
 * of all matches. doInBackground builds a map ordered by the default contact comparator, so the
 * first match is the first in that order. onPostExecute hands the map to showFirstContact, which
 * writes into views found under the fragment's view and hides the container when nothing matched.
 * Tapping the count opens a results dialog over the full map.
 */
package com.calmetra.wmc.chats.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import obfuscated.ContactComparators;
import obfuscated.ContactMatcher;
import obfuscated.ContactMatcher.MatchResult;

class ContactSummaryTask extends AsyncTask<Void, Void, Map<ContactListContact, MatchResult>> {

    final MessageComposerFragment fragment;

    /**
     * Card that is shown or hidden by the match outcome; the name, avatar and number views are
     * looked up under the fragment's view, not under this one.
     */
    final View container;

    /**
     * Text matched against each contact; it is fixed at construction, so a new query needs a new
     * task.
     */
    final String query;

    ContactSummaryTask(MessageComposerFragment fragment, String query, View container) {
        this.fragment = fragment;
        this.query = query;
        this.container = container;
    }

    @Override
    protected Map<ContactListContact, MatchResult> doInBackground(Void... params) {
        Set<Contact> contactsSet = ContactManager.getInstance().getAllContacts();
        Comparator<? super ContactListContact> comparator = ContactComparators.getDefaultComparator();
        // A TreeMap keyed by the comparator keeps entries in display order; keys that compare as
        // equal share one entry, which holds the later contact's result.
        Map<ContactListContact, MatchResult> contacts = new TreeMap<>(comparator);
        // With a null comparator no contact is matched and an empty map comes back, which hides
        // the container.
        if (comparator != null) {
            for (Contact contact : contactsSet) {
                MatchResult result = ContactMatcher.matchWithOptions(contact, query, false);
                if (result.isMatch()) {
                    // Only id, first name and surname go into the key; the full Contact is looked
                    // up again on the UI thread.
                    contacts.put(new ContactListContact(contact.getContactId(), contact.getFirstName(), contact.getSurname()), result);
                }
            }
        }
        return contacts;
    }

    @Override
    protected void onPostExecute(Map<ContactListContact, MatchResult> contacts) {
        showFirstContact(contacts);
    }

    @SuppressLint("CutPasteId")
    protected void showFirstContact(Map<ContactListContact, MatchResult> contacts) {
        // The task can finish after the fragment's view is gone; then nothing is touched, not even
        // the container.
        if (fragment.getView() == null) {
            return;
        }

        if (contacts.isEmpty()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            // The first entry in comparator order is the one shown.
            Map.Entry<ContactListContact, MatchResult> firstContactEntry = contacts.entrySet().iterator().next();
            Contact contact = ContactUtils.getContactForListEntry(firstContactEntry.getKey());
            // With no contact found or no phone numbers, the container is already visible and its
            // fields keep whatever they showed before.
            if (contact == null || contact.getPhoneNumberCount() == 0) {
                return;
            }
            MatchResult result = firstContactEntry.getValue();

            // The click handlers get all of the contact's numbers, not just the matched one.
            fragment.setContactClickListeners(contact.getPhoneNumbers());

            // The avatar is drawn round, with the theme's chat avatar style as fallback.
            AvatarGridBuilder2.showInView(new AvatarGridBuilder2.AvatarParams().setShape(AvatarGridBuilder2.AvatarShape.ROUND).setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                            .addContactId(contact.getContactId())
                    , (ContactPhotoView) fragment.getView().findViewById(R.id.iv_avatar));

            // Adjust contact name according to preference
            CharSequence firstNameSpan = null;
            CharSequence surnameSpan = null;
            // One span, coloured from the theme's highlightedTextColor attribute, is passed to
            // every highlight call below.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(CompatUtils
                    .getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.highlightedTextColor)));
            // FIRST_NAME_FIRST puts the primary highlight in the first-name view. SURNAME_FIRST
            // puts it in the surname view and hides the first-name view when the contact has no
            // surname. Any other mode leaves both name views unchanged.
            switch (AppPreferences.getContactsViewMode()) {
                case FIRST_NAME_FIRST: {
                    TextView tvFirstName = (TextView) fragment.getView().findViewById(R.id.tv_first_name);
                    TextView tvSurname = (TextView) fragment.getView().findViewById(R.id.tv_surname);
                    firstNameSpan = ContactMatcher.highlightPrimaryName(contact, result, foregroundColorSpan);
                    surnameSpan = ContactMatcher.highlightSecondaryName(contact, result, foregroundColorSpan);
                    tvFirstName.setText(firstNameSpan);
                    tvSurname.setText(surnameSpan);
                    break;
                }
                case SURNAME_FIRST: {
                    TextView tvSurname = (TextView) fragment.getView().findViewById(R.id.tv_surname);
                    TextView tvFirstName = (TextView) fragment.getView().findViewById(R.id.tv_first_name);
                    surnameSpan = ContactMatcher.highlightPrimaryName(contact, result, foregroundColorSpan);
                    tvSurname.setText(surnameSpan);
                    if (TextUtils.isEmpty(contact.getSurname())) {
                        tvFirstName.setVisibility(View.GONE);
                    } else {
                        tvFirstName.setVisibility(View.VISIBLE);
                        tvFirstName.setText(ContactMatcher.highlightSecondaryName(contact, result, foregroundColorSpan));
                    }
                    break;
                }
                default:
                    break;
            }

            // Adjust selected number(s) according to preference
            CharSequence displayedNumber;
            CharSequence numberInAddress = ContactMatcher.highlightNumber(ContactMatcher.getMatchedNumber(contact, result),
                    result, foregroundColorSpan);
            // Example: a contact with 3 numbers shows the matched number followed by the
            // more-numbers string formatted with 2.
            if (contact.getPhoneNumberCount() > 1) {
                String suffix = " " + fragment.getString(R.string.chat_new_message_more_numbers, contact.getPhoneNumberCount() - 1);
                // Concatenating with a String calls toString on the number, so the result is a
                // plain String without the highlight span.
                displayedNumber = numberInAddress + suffix;
            } else {
                displayedNumber = numberInAddress;
            }

            // Put the 1st contact's phone number
            TextView tvNumber = (TextView) fragment.getView().findViewById(R.id.tv_number);
            tvNumber.setText(displayedNumber);

            // Count the matching contacts and display results dialog when clicking on it
            TextView tvCount = (TextView) fragment.getView().findViewById(R.id.tv_count);
            // The count covers all matches, including the one shown.
            tvCount.setText(String.valueOf(contacts.size()));
            // The listener holds the same map, so the dialog lists the full ordered results.
            tvCount.setOnClickListener(new ResultsClickListener(this, contacts));
        }
    }
}
