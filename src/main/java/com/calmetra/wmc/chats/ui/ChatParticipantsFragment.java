/*
 * Shows the participants of a one-to-one or group chat and lets the user add more through the
 * action bar. onActivityCreated reads the chat URI from the intent, builds the chat and contacts
 * controllers and sets up the list. A one-to-one chat gets a single-participant adapter at once,
 * while a group chat asks the controller for group info and fills the list when
 * showGroupInfoWithFlag posts a GroupInfoUpdater to the UI thread. The add action's picker result,
 * under request code 10, either turns a one-to-one chat into a new group chat or invites the
 * picked numbers, with groupCreationRequested guarding that switch until showUri clears it.
 */
package com.calmetra.wmc.chats.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.GroupChatParticipantsBundle;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.ContactsController;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obfuscated.ChatController;
import obfuscated.ContactListView;
import obfuscated.FileTransferView;

public class ChatParticipantsFragment extends BaseFragment implements AdapterView.OnItemClickListener, FileTransferView,
		ContactListView {

	/**
	 * Package-visible so the action listeners and GroupInfoUpdater can read it. It is null until
	 * setupParticipantList or showGroupInfoWithFlag creates it, and it is replaced on every
	 * group-info update.
	 */
	ChatParticipantsAdapter adapter;
	/**
	 * Null for a one-to-one chat, and for a group chat until the controller reports its info.
	 */
	GroupChatInfo groupChatInfo;
	URI contactUri;
	/**
	 * True from the moment a group chat is started from a one-to-one chat until showUri is called;
	 * while it is true, picker results invite participants instead of starting another group.
	 */
	boolean groupCreationRequested;
	private ChatController chatPresenter;
	private ContactsController contactsManager;

	public ChatParticipantsFragment() {
		this.TAG = "ChatParticipantsFragment";
	}

	public static ChatParticipantsFragment newInstance() {
		return new ChatParticipantsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_participants_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() != null) {
			groupCreationRequested = false;

			// Get intent transfer data
			contactUri = (URI) getActivity().getIntent().getSerializableExtra(
					"com.singtel.wavee.release.intent.extra.PHONE_NUMBER");

			// Create presenter
			chatPresenter = new ChatController(this, contactUri);

			contactsManager = new ContactsController(this);

			setupParticipantList();
		}
	}

	@Override
	public void onResume() {
		// Subscribing here and unsubscribing in onPause means participant updates only arrive
		// while the fragment is resumed.
		chatPresenter.subscribeParticipantUpdates();
		super.onResume();
		// Participant URIs are watched only once group info is known, so a one-to-one chat watches
		// nothing here; onPause unregisters the watch.
		if (groupChatInfo != null) {
			List<URI> participantUris = ChatUtils.getParticipantUris(groupChatInfo);
			contactsManager.watchUris(participantUris.toArray(new URI[participantUris.size()]));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		chatPresenter.unsubscribeParticipantUpdates();
		contactsManager.unregister();
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case Activity.RESULT_OK: {
				switch (requestCode) {
					// Contact picker result
					case 10: {
						// The picker returns a HashSet of URIs. The list copy is made before the
						// set is changed below, and only the invite branch uses it.
						Set<URI> contactUris = (HashSet<URI>) data
								.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
						ArrayList<URI> contacts = new ArrayList<>(contactUris);
						// A one-to-one chat with no pending request becomes a group. The peer's
						// URI is converted on a new URI so contactUri itself stays unchanged, it
						// joins the picked URIs, and the picker's subject is passed along. The
						// flag is set first, so a later pick goes to the invite branch until
						// showUri clears it.
						if (!GroupChatUtils.isGroupChatURI(contactUri) && !groupCreationRequested) {
							groupCreationRequested = true;
							URI orgUri = new URI(contactUri);
							URIUtils.convertURI(orgUri);
							contactUris.add(orgUri);
							ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Creating group chat"
									+ contactUris);
							String subject = data.getStringExtra("com.singtel.wavee.release.intent.extra.SUBJECT");
							chatPresenter.startGroupChat(contactUris, subject, null);
						} else {
							ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Adding participants "
									+ contacts);
							chatPresenter.inviteParticipants(contacts, getActivity());
						}
					}
					break;
				}
			}
			default:
				break;
		}
	}

	/**
	 * Does nothing before the view exists. For a group chat the list stays empty here and is built
	 * once group info arrives; a one-to-one chat shows only the peer and sets up the action bar at
	 * once.
	 */
	private void setupParticipantList() {
		View view = getView();
		if (view != null) {
			if (GroupChatUtils.isGroupChatURI(contactUri)) {
				chatPresenter.refreshGroupInfo(false);
			} else {
				adapter = new ChatParticipantsAdapter(this, GroupChatInfo.GroupChatType.GC_TYPE_NONE);
				adapter.setParticipant(contactUri);

				ListView listView = (ListView)view.findViewById(R.id.lv_chat_participants);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				updateActionBar();
			}
		}
	}

	/**
	 * Requires a non-null adapter, which both callers create first. A group chat with info shows
	 * the participant label with the count, adding the limit when it is positive. A one-to-one
	 * chat shows the add-participant text, and a group chat without info gets a null title.
	 */
	final void updateActionBar() {
		final View view = getView();
		if (view == null) {
			return;
		}
		// Setup actionbar
		ActionBar actionBar = (ActionBar)view.findViewById(R.id.ab_actionbar);
		String title = null;
		if (GroupChatUtils.isGroupChatURI(contactUri) && groupChatInfo != null) {
			if (adapter.getLimit() <= 0) {
				title = getString(R.string.chat_overflow_participants) + " " + adapter.getParticipantCount();
			} else {
				title = getString(R.string.chat_overflow_participants) + " "
						+ getString(R.string.contacts_participants_n_of_m, adapter.getParticipantCount(), adapter

								.getLimit());
			}
		} else if (!GroupChatUtils.isGroupChatURI(contactUri)) {
			title = getString(R.string.chat_more_option_add_participant);
		}
		actionBar.setDisplayOptions(35);
		actionBar.setBackAction(createBackAction(title));
		
		final GroupChatInfo gcInfo = getGroupChatInfo();
		final boolean isClosedGroupChat = gcInfo != null 
				&& gcInfo.getState() == GroupChatInfo.GroupChatState.GC_STATE_CLOSED;
		// Adding stays possible only while one more participant still fits below the limit. With
		// limit 10, 8 entries give 9 < 10 and allow it, while 9 entries give 10 < 10 and do not; a
		// limit of 0 or less never allows it.
		final boolean enableAddParticipant = !isClosedGroupChat
				&& adapter.getCount() + 1 < adapter.getLimit();

		ReportManagerAPI.debug(TAG, "applyDataSetUpdate. gcInfo="+ToStringHelper.toGroupChatInfoString(gcInfo)+"; isClosedGroupChat="+isClosedGroupChat);
		
		// The add action is kept below the limit for a one-to-one chat, where gcInfo is null, or
		// for an open RCS group chat. In every other case it is removed.
		if (!enableAddParticipant || (gcInfo == null && GroupChatUtils.isGroupChatURI(contactUri))
				|| (gcInfo != null && (gcInfo.getType() != GroupChatInfo.GroupChatType.GC_TYPE_RCS 
				|| gcInfo.getState() == GroupChatInfo.GroupChatState.GC_STATE_CLOSED))) {
			// hideAction uses the same "Add participants" id string that
			// createAddParticipantsAction gives the item.
			actionBar.newRightActionsBuilder().hideAction("Add participants").dispatch();
		} else {
			actionBar.newRightActionsBuilder().addAction(createAddParticipantsAction()).dispatch();
		}
	}

	// -----------------------------------------------------------------------------------------------
	// Creators
	// -----------------------------------------------------------------------------------------------

	private ActionItem createBackAction(String text) {
		return new ActionItem("Back").setTitle(text).setListener(new BackActionListener(this));
	}

	private ActionItem createAddParticipantsAction() {
		return new ActionItem("Add participants")
				.setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarAddIcon))
				.setTitleResId(R.string.chat_more_option_add_participant)
				.setListener(new AddParticipantsActionListener(this));
	}

	// -----------------------------------------------------------------------------------------------
	// Getters & Setters
	// -----------------------------------------------------------------------------------------------

	public GroupChatInfo getGroupChatInfo() {
		return groupChatInfo;
	}

	// -----------------------------------------------------------------------------------------------
	// Interface OnItemClickListener
	// -----------------------------------------------------------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {

		// An item without a participant opens the profile editor. A participant opens the matching
		// contact's profile, or a contact built from its URI when no contact matches.
		GroupChatParticipant participant = adapter.getItemAt(position).getParticipant();
		if (participant == null) {
			startActivity(IntentCreator.ContactIntents.createProfileEditorIntent(getActivity()));
		} else {
			URI uri = participant.getUri();
			Contact contact = ContactUtils.getContactByUri(uri);
			if (contact != null) {
				startActivity(IntentCreator.ContactIntents.createContactProfileIntent(getActivity(), contact));
			} else {
				startActivity(IntentCreator.ContactIntents.createContactFromUriIntent(getActivity(), uri));
			}
		}
	}

	@Override
	public void showChatMessage(ChatMessage chatMessage) {
		// do nothing
	}

	@Override
	public void hideChatMessage(ChatMessage chatMessage) {
		// do nothing
	}

	@Override
	public void showGroupMessage(GroupChatMessage groupChatMessage) {
		// do nothing
	}

	@Override
	public void hideGroupMessage(GroupChatMessage groupChatMessage) {
		// do nothing
	}

	@Override
	public void showGroupInfo(GroupChatInfo groupChatInfo) {
		// Stores the info and asks the controller for another refresh; the list itself is rebuilt
		// only in showGroupInfoWithFlag.
		this.groupChatInfo = groupChatInfo;
		chatPresenter.refreshGroupInfo(false);
	}

	@Override
	public void showGroupInfoWithFlag(GroupChatInfo groupInfo, boolean formatParticipants) {
		// Ignored once the view is gone. The adapter is replaced here on the calling thread, and
		// GroupInfoUpdater then fills and binds it on the UI thread; formatParticipants is not
		// used.
		if (getView() != null) {
			this.groupChatInfo = groupInfo;
			adapter = new ChatParticipantsAdapter(this, groupInfo.getType());
			getActivity().runOnUiThread(new GroupInfoUpdater(this, groupInfo));
		}
	}

	@Override
	public void markUriSent(URI uri) {
		// do nothing
	}

	@Override
	public void showPaths(List<String> files) {
		// do nothing
	}

	@Override
	public void showPathWithFlag(String path, boolean includeCaption) {
		// do nothing
	}

	@Override
	public void showUri(URI uri) {
		// Clears the pending group-creation flag, so picker results can again take the
		// group-creation branch.
		groupCreationRequested = false;
	}

	@Override
	public void showParticipants(GroupChatParticipantsBundle oldParticipants) {
		// Participant changes trigger a fresh group-info request instead of editing the list in
		// place.
		chatPresenter.refreshGroupInfo(false);
	}

	@Override
	public void refreshContact(Contact contact) {
		// A contact change only redraws existing rows; adapter can still be null for a group chat
		// without info.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onContactDeleted() {
		// nothing
	}
	
	@Override
	public void hideUri(URI contactUri) {
		//nothing
	}

	@Override
	public void setContactPhotos(long contactId) {
		//nothing
	}

	@Override
	public void toggleSelected(PhoneNumber phoneNumber) {
		//nothing
	}

	@Override
	public void toggleSelected(Email email) {
		//nothing
	}

	@Override
	public void toggleSelected(Contact contact) {
		//nothing
	}

}
