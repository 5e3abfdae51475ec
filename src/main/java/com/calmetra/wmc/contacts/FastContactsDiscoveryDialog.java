package com.calmetra.wmc.contacts;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.components.HorizontalListView;
import com.calmetra.wmc.contacts.entities.Contact;

import java.util.ArrayList;

import obfuscated.FinishListener;

/**
 * Dialog fragment that shows newly RCS-capable contacts in a horizontal list. While it is resumed,
 * it is registered with ContactManager as a FinishListener so it can refresh when the contacts
 * cache reports in.
 */
public class FastContactsDiscoveryDialog extends BaseFragment implements FinishListener {

	// Members
	FastContactsAdapter adapter;
	private ArrayList<Contact> contacts;

	/**
	 * Instantiates a new fast contacts discovery dialog fragment
	 * 
	 * @param contactsList The list of contacts that are newly RCS
	 * @return a new instance of FastContactsDiscoveryDialog
	 */
	public static FastContactsDiscoveryDialog newInstance(ArrayList<Contact> contactsList) {
		ReportManagerAPI.debug("FastContactsDiscoveryDialog", "request create new FastContactsDiscoveryDialog instance, contacts: " + contactsList);

		// Instantiate dialog
		FastContactsDiscoveryDialog fragment = new FastContactsDiscoveryDialog();

		// Add arguments
		Bundle args = new Bundle();
		// This key must match the one read back in onActivityCreated. The list travels as
		// Parcelable so it survives fragment recreation.
		args.putParcelableArrayList("com.singtel.wavee.release.intent.extra.FAST_DISCOVERY_CONTACTS", contactsList);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set dialog style
		int title = BaseActivity.getThemeAttributeResourceId(R.attr.dialogContactsNewRCSContactsStyle);
		setStyle(DialogFragment.STYLE_NO_TITLE, title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setCanceledOnTouchOutside(false);

		return inflater.inflate(R.layout.fast_contacts_discovery_dialog, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getDialog().setCanceledOnTouchOutside(true);

		// Setup the provided list of contacts
		contacts = getArguments().getParcelableArrayList("com.singtel.wavee.release.intent.extra.FAST_DISCOVERY_CONTACTS");

		// If no contacts were provided, initialise the list
		if (contacts == null) {
			// A null extra becomes an empty list, so the size() calls below are safe and the list
			// view is hidden.
			contacts = new ArrayList<Contact>();
		}

		setupContactList();
	}

	private void setupContactList() {
		// Runs from both onActivityCreated and onResume. Without an inflated view there is nothing
		// to bind, so it only logs.
		if (getView() == null) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "FastContactsDiscoveryDialog", "Failed to obtain current view");
			return;
		}

		// Set the provided list of contacts to the HorizontalListView widget
		HorizontalListView hlvContacts = (HorizontalListView) getView().findViewById(R.id.hlv_contacts);
		hlvContacts.setCenterChilds(true);

		// Set contacts text
		FontTextView tvTitle = (FontTextView) getView().findViewById(R.id.tv_contact_number_title);
		// Picks the singular string for exactly one contact, otherwise the plural. For example, 3
		// contacts gives new_rcs_contacts formatted with 3.
		int resIdRcsContacts = (contacts.size() == 1 ? R.string.new_rcs_contact : R.string.new_rcs_contacts);
		tvTitle.setText(getString(resIdRcsContacts, contacts.size()));

		// Create the adapter only once
		if (adapter == null) {
			// Built only once, so later calls from onResume keep the adapter bound to the list
			// read in onActivityCreated.
			adapter = new FastContactsAdapter(this, contacts);
			hlvContacts.setAdapter(adapter);
		}

		// If no contacts are available, hide listview
		hlvContacts.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
		hlvContacts.setOnItemClickListener(createItemClickListener());
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new DialogItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Add contacts listener
		ContactManager.getInstance().addChangeListener(this);

		// Reload the HorizontalListView in case its data is dirty
		setupContactList();
	}

	@Override
	public void onPause() {
		// Remove contacts listener
		ContactManager.getInstance().removeChangeListener(this);

		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		ReportManagerAPI.debug("FastContactsDiscoveryDialog", "on start");
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Transparent window with the content behind dimmed to half.
		getDialog().getWindow().setDimAmount(.5f);
	}

	@Override
	public void onFinished() {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		// Skips the refresh once the fragment is detached. Otherwise it hands the adapter refresh
		// to the UI thread.
		getActivity().runOnUiThread(new CacheLoadedRunnable(this));
	}

	public ArrayList<Contact> getContacts() {
		return contacts;
	}
}
