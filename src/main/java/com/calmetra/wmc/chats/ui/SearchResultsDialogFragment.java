/*
 * Dialog that lists contact search results, one row per phone number, and reports the tapped
 * number through a TextDialogAction. The data constructor fills the adapter at once through
 * setResults, and onActivityCreated binds the list and cancel button after the view exists.
 * Picking a row passes that phone number's raw value, not the normalized one the row displays, to
 * the listener and then dismisses the dialog.
 */
package com.calmetra.wmc.chats.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.Map;

import obfuscated.ContactMatcher;
import obfuscated.TextDialogAction;

public class SearchResultsDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	private Activity activity;
	private SearchResultsAdapter resultsAdapter;
	private TextDialogAction resultListener;

	/**
	 * The no-argument constructor leaves the listener null, so choosing a row only dismisses the
	 * dialog.
	 */
	public SearchResultsDialogFragment() {
		this.activity = null;
		this.resultsAdapter = new SearchResultsAdapter(this.activity);
		this.resultListener = null;
	}

	public static SearchResultsDialogFragment newInstance(Activity activity, Map<ContactListContact, ContactMatcher.MatchResult> contacts,
			TextDialogAction resultListener) {
		final SearchResultsDialogFragment windowDialog = new SearchResultsDialogFragment(activity, contacts,
				resultListener);
		return windowDialog;
	}

	public SearchResultsDialogFragment(Activity context, Map<ContactListContact, ContactMatcher.MatchResult> contacts,
			TextDialogAction resultListener) {
		this.activity = context;
		this.resultsAdapter = new SearchResultsAdapter(this.activity);
		this.resultListener = resultListener;
		setResults(contacts);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contacts_search_results, container);
		// These settings act on the dialog's own window: no title, a fully transparent background,
		// and the content behind dimmed by half.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().getWindow().setDimAmount(0.5f);

		TextView title = (TextView)view.findViewById(R.id.tv_title);
		title.setText(R.string.dialog_search_results);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// When the fragment is used without a dialog, dialog mode is turned off before
		// super.onActivityCreated, which would otherwise try to put the view into the missing
		// dialog.
		if (getDialog() == null) {
			setShowsDialog(false);
		}

		super.onActivityCreated(savedInstanceState);

		initViews();
	}

	private void initViews() {

		final ListView resultsListView = (ListView)getView().findViewById(R.id.lv_results);
		resultsListView.setAdapter(resultsAdapter);
		resultsListView.setOnItemClickListener(this);

		FontTextView cancelButton = (FontTextView)getView().findViewById(R.id.tv_cancel_button);

		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	public void setResults(Map<ContactListContact, ContactMatcher.MatchResult> contacts) {
		resultsAdapter.setContacts(contacts);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The contact is resolved again from the item's key; if it no longer exists, the tap is
		// ignored and the dialog stays open.
		SearchResultsAdapter.ResultItem resultItem = resultsAdapter.getResultItem(position);
		Contact contact = ContactUtils.getContactForListEntry(resultItem.contactKey);
		if (contact != null) {
			onNumberSelected(contact.getPhoneNumbers().get(resultItem.phoneIndex).getValue());
		}
	}

	private void onNumberSelected(String number) {
		// A null number is not reported, but the dialog is dismissed either way.
		if (resultListener != null && number != null) {
			resultListener.onText(number);
		}
		dismiss();
	}
}
