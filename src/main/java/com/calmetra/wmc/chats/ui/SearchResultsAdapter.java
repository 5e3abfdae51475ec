/*
 * List adapter for contact search results that flattens a map of matched contacts into one row per
 * phone number. setContacts stores the map and rebuilds resultItems, where each item points back
 * to its contact key and phone index and marks whether it is the contact's first row. getView
 * draws first rows with avatar and highlighted names and later rows with the number only,
 * recycling views by row type. Rows follow the iteration order of the map passed to setContacts.
 */
package com.calmetra.wmc.chats.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import obfuscated.ContactMatcher;

public class SearchResultsAdapter extends BaseAdapter {

	/**
	 * One visible row. contactKey is also the key into contactMatches, phoneIndex indexes the
	 * contact's phone number list, and isFirstRow selects the layout with avatar and names.
	 */
	static class ResultItem {
		public ContactListContact contactKey;
		public int phoneIndex;
		public boolean isFirstRow;

		public ResultItem(ContactListContact key, int index, boolean isFirstRow) {
			contactKey = key;
			phoneIndex = index;
			this.isFirstRow = isFirstRow;
		}
	}

	/**
	 * Cached child views of a row; the avatar and name fields stay null for number-only rows.
	 */
	static class ResultViewHolder {
		public ContactPhotoView avatarView;
		public TextView firstNameView;
		public TextView surnameView;
		public TextView numberView;
		public TextView numberTypeView;
		public ImageView rcseStatusView;
	}

	private LayoutInflater inflater;
	private Map<ContactListContact, ContactMatcher.MatchResult> contactMatches;
	private final ForegroundColorSpan highlightColorSpan;
	private List<ResultItem> resultItems;

	public SearchResultsAdapter(Activity context) {
		this.contactMatches = new TreeMap<ContactListContact, ContactMatcher.MatchResult>();
		this.resultItems = new ArrayList<ResultItem>();
		this.inflater = LayoutInflater.from(context);
		this.highlightColorSpan = new ForegroundColorSpan(CompatUtils.getColorCompat(BaseActivity
				.getThemeAttributeResourceId(R.attr.highlightedTextColor)));
	}

	public void setContacts(Map<ContactListContact, ContactMatcher.MatchResult> contacts) {
		contactMatches = contacts;
		buildResultItems();
		notifyDataSetChanged();
	}

	/**
	 * Contacts that no longer resolve are skipped. For a number match, only phones whose
	 * normalized value equals the matched number get rows: numbers at index 0, 1 and 2, where 0
	 * and 2 match, give (0, first) and (2, not first). Any other match type gives a row per
	 * number, so three numbers give rows 0 (first), 1 and 2. A contact without numbers gives no
	 * rows.
	 */
	private void buildResultItems() {
		resultItems.clear();
		for (Map.Entry<ContactListContact, ContactMatcher.MatchResult> pair : contactMatches.entrySet()) {
			Contact contact = ContactUtils.getContactForListEntry(pair.getKey());
			if (contact == null) {
				continue;
			}
			if (pair.getValue().type == ContactMatcher.MatchType.MATCH_NUMBER) {
				// Create a results item for each matching number
				// First item needed for contact info.
				boolean first = true;
				List<PhoneNumber> numbers = contact.getPhoneNumbers();
				for (int i = 0; i < numbers.size(); ++i) {
					if (pair.getValue().number.equals(numbers.get(i).getNormalizedValue())) {
						resultItems.add(new ResultItem(pair.getKey(), i, first));
						first = false;
					}
				}
			}
			else {
				// Create header item plus
				// one result per phone number
				for (int i = 0; i < contact.getPhoneNumberCount(); ++i) {
					resultItems.add(new ResultItem(pair.getKey(), i, i == 0));
				}
			}
		}
	}

	@Override
	public int getCount() {
		return resultItems.size();
	}

	public ResultItem getResultItem(int position) {
		// Returns null for positions at or past the end, for example position 3 with 3 items.
		return resultItems.size() > position ? resultItems.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getResultItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultItem resultItem = getResultItem(position);
		ResultViewHolder viewHolder;
		ContactMatcher.MatchResult match = contactMatches.get(resultItem.contactKey);
		// The contact is resolved again at draw time, so one removed since the rows were built is
		// drawn with the null_item layout.
		Contact contact = ContactUtils.getContactForListEntry(resultItem.contactKey);
		// Validate contact.
		if (contact == null) {
			return createInvalidRowView(convertView);
		}

		// A recycled view is reused only if its stored row type matches this item's; otherwise the
		// first-row or number-row layout is inflated and its holder built. The type tag is written
		// at the end of getView, so a view from createInvalidRowView never matches and is
		// replaced.
		if (convertView == null || !Boolean.valueOf(resultItem.isFirstRow).equals(convertView.getTag(R.id.tag_key_list_row_type))) {
			convertView = inflater.inflate(resultItem.isFirstRow ?
					R.layout.contacts_search_result_row : R.layout.contacts_search_result_number_row, parent, false);

			viewHolder = new ResultViewHolder();
			if (resultItem.isFirstRow) {
				ContactListConstants.NameOrder viewSortOrder = AppPreferences.getContactsViewMode();
				viewHolder.avatarView = (ContactPhotoView)convertView.findViewById(R.id.iv_avatar);
				// The name order decides which view counts as the first name, so under
				// SURNAME_FIRST the first name is written into tv_surname and the surname into
				// tv_first_name.
				if (viewSortOrder == ContactListConstants.NameOrder.FIRST_NAME_FIRST) {
					viewHolder.firstNameView = (TextView)convertView.findViewById(R.id.tv_first_name);
					viewHolder.surnameView = (TextView)convertView.findViewById(R.id.tv_surname);
				} else if (viewSortOrder == ContactListConstants.NameOrder.SURNAME_FIRST) {
					viewHolder.firstNameView = (TextView)convertView.findViewById(R.id.tv_surname);
					viewHolder.surnameView = (TextView)convertView.findViewById(R.id.tv_first_name);
				}
			}
			viewHolder.numberView = (TextView)convertView.findViewById(R.id.tv_number);
			viewHolder.numberTypeView = (TextView)convertView.findViewById(R.id.tv_number_type);
			viewHolder.rcseStatusView = (ImageView)convertView.findViewById(R.id.iv_rcse_status);
			convertView.setTag(R.id.tag_key_list_row_holder, viewHolder);
		}
		viewHolder = (ResultViewHolder)convertView.getTag(R.id.tag_key_list_row_holder);

		if (resultItem.isFirstRow) {
			AvatarGridBuilder2.showInView(new AvatarGridBuilder2.AvatarParams().setShape(
					AvatarGridBuilder2.AvatarShape.ROUND).setFallback(
					AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style)).addContactId(
					contact.getContactId()), viewHolder.avatarView);

			viewHolder.firstNameView.setText(ContactMatcher.highlightName(contact, match, highlightColorSpan));
			// Set surname field displayed string
			ContactListConstants.NameOrder viewSortOrder = AppPreferences.getContactsViewMode();
			if (viewSortOrder == ContactListConstants.NameOrder.FIRST_NAME_FIRST) {
				viewHolder.surnameView.setText(ContactMatcher.highlightSurname(contact, match, highlightColorSpan));
			} else if (viewSortOrder == ContactListConstants.NameOrder.SURNAME_FIRST) {
				// Under SURNAME_FIRST an empty surname hides its view, and because holders are
				// reused, a later row with a surname has to make it visible again.
				if (TextUtils.isEmpty(contact.getSurname())) {
					viewHolder.surnameView.setVisibility(View.GONE);
				} else {
					if (viewHolder.surnameView.getVisibility() != View.VISIBLE) {
						viewHolder.surnameView.setVisibility(View.VISIBLE);
					}
					viewHolder.surnameView.setText(ContactMatcher.highlightSurname(contact, match, highlightColorSpan));
				}
			}
		}
		final PhoneNumber phoneNumber = contact.getPhoneNumbers().get(resultItem.phoneIndex);
		CharSequence number = phoneNumber.getNormalizedValue();
		// Only the number equal to the match number, ignoring case, is highlighted; other numbers
		// show their normalized value plainly.
		if (match.number.equalsIgnoreCase(phoneNumber.getNormalizedValue())) {
			number = ContactMatcher.highlightNumber(phoneNumber, match, highlightColorSpan);
		}
		viewHolder.numberTypeView.setText(phoneNumber.getTypeLabel() + ": ");
		viewHolder.numberView.setText(number);
		// rcse status
		viewHolder.rcseStatusView.setVisibility(ContactUtils.hasCapableNumber(contact) ? View.VISIBLE : View.GONE);
		// Records the row type that the recycle check compares against.
		convertView.setTag(R.id.tag_key_list_row_type, resultItem.isFirstRow);
		return convertView;
	}

	/**
	 * Logs a warning and returns the recycled view unchanged, or an inflated null_item layout when
	 * there is none.
	 */
	private View createInvalidRowView(View convertView) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "SearchResultsAdapter",
				"getView: Invalid contact found. Contact row won't be shown");
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.null_item, null);
		}
		return convertView;
	}
}
