package com.calmetra.wmc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatParticipantsBundle;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesListener;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obfuscated.FileTransferView;

/**
 * This activity handles external intents (send to, view, share and call actions). It waits for the
 * configuration to be available before processing the intent.
 */
public class ExternalIntentReceiver extends BaseActivity implements CapabilitiesListener, FileTransferView
{
	/**
	 * Indicates if intent has already been handled
	 */
	private boolean processed = false;

	/**
	 * Instantiates a new external intent receiver.
	 */
	public ExternalIntentReceiver()
	{
		tag = "ExternalIntentReceiver";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		processed = false;

		ExternalIntentConfigListener listener = new ExternalIntentConfigListener(this, savedInstanceState);
		ConfigurationCache.INSTANCE.addListener(listener);

		if (ConfigurationCache.INSTANCE.hasConfiguration())
		{
			ConfigurationCache.INSTANCE.removeListener(listener);
			processOnCreate(savedInstanceState);
		}
		else
		{
			ReportManagerAPI.warn(tag, "Configuration is not ready yet. Waiting for it to ba available");
		}
	}

	/**
	 * Verify if the configuration has the lbo address
	 *
	 * @param config the configuration
	 * @return true, if has the lbo_p-cscf_address/address otherwise it will return false.
	 */
	boolean hasLboPcscfAddress(Configuration config)
	{
		try
		{
			if (config != null)
			{
				String lboAddress = config.getString("/application/lbo_p-cscf_address/address");
				return !TextUtils.isEmpty(lboAddress);
			}
			return false;
		}
		catch (Configuration.ConfigNotFound ignored)
		{
			return false;
		}
	}

	/**
	 * Logic to be executed at onCreate phase after configuration is loaded
	 *
	 * @param savedInstanceState the saved instance state
	 */
	void processOnCreate(Bundle savedInstanceState)
	{
		if (!processed)
		{
			ReportManagerAPI.debug(tag, "processOnCreate. savedInstanceState=" + savedInstanceState);

			processed = true;
			Intent extIntent = getIntent();
			if (extIntent != null && (savedInstanceState == null))
			{
				String action = extIntent.getAction();
				String type = extIntent.getType();
				String dataString = extIntent.getDataString();
				Uri data = extIntent.getData();

				if (TextUtils.isEmpty(type) && data != null && ContactsContract.Data.CONTENT_URI.getAuthority().equals(data.getAuthority()))
				{
					type = ContactManager.getInstance().getNumberFromUri(data);
				}

				ReportManagerAPI.info(tag, "External intent received: " + ToStringHelper.toIntentString(extIntent));

				if (Intent.ACTION_SENDTO.equals(action) && (dataString.startsWith("sms") || dataString.startsWith("smsto")))
				{
					// Phone number handling
					String msg = "";
					if (extIntent.hasExtra("sms_body"))
					{
						msg = extIntent.getStringExtra("sms_body");
					}

					String schemeSpecificPart = data.getSchemeSpecificPart();
					if (TextUtils.isEmpty(schemeSpecificPart))
					{
						// No phone number available in the intent data
						if (!TextUtils.isEmpty(msg))
						{
							// If there is a message in the intent data then show address book to select the recipients
							ContactListConstants.ContactsListPage[] listPages = getContactTypes(true);
							pickContacts(ServiceFeature.IM, listPages);
						}
						else
						{
							// The intent data does not contain phone numbers or a message.
							// Verify if a send to intent extra contains numbers available to send
							if (extIntent.hasExtra("sendto"))
							{
								final Object object = extIntent.getExtras().get("sendto");
								if (object instanceof ArrayList)
								{
									ArrayList numbers = (ArrayList) object;
									if (!numbers.isEmpty() && (numbers.get(0) instanceof String))
									{
										Set<URI> recipients = new HashSet<>();
										Pattern pattern = Pattern.compile("(^|\\s+)\\d+\\s?;\\s?\\+?(\\s?\\d)*$");
										for (Object number : numbers)
										{
											String recipient = number.toString();
											Matcher m = pattern.matcher(recipient);
											if (m.find())
											{
												// Expected format: <name>;<number>
												String[] contactInfo = recipient.split(";");
												if (contactInfo.length > 1 && PhoneNumberUtils.isValidNumber(contactInfo[1]))
												{
													recipients.add(new URI(contactInfo[1]));
												}
											}
											else
											{
												ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, tag, "Invalid recipient: " + recipient);
											}
										}

										if (recipients.isEmpty())
										{
											warnAndFinish("Invalid numbers received: empty");
										}
										else
										{
											openChat(null, TechUtils.getDefaultXmsTech(), AppUtils.toTypedArray(recipients, URI[].class));
											finish();
										}
									}
									else
									{
										warnAndFinish("Invalid numbers received: " + numbers);
									}
								}
								else
								{
									warnAndFinish("Invalid numbers received: " + object);
								}
							}
							else
							{
								warnAndFinish("Invalid number received: " + schemeSpecificPart);
							}
						}
					}
					else
					{
						// The data uri contains phone numbers to send a message
						String[] phones = schemeSpecificPart.contains(";") ?
										  schemeSpecificPart.split(";") :
										  new String[]{schemeSpecificPart};

						sendToNumbers((TextUtils.isEmpty(msg)) ? null : msg, ChatMessage.Tech.TECH_NONE, phones);
						finish();
					}
				}
				else if (Intent.ACTION_VIEW.equals(action))
				{
					String schemeSpecificPart = data.getSchemeSpecificPart();
					if (!TextUtils.isEmpty(schemeSpecificPart) && PhoneNumberUtils.isValidNumber(schemeSpecificPart))
					{
						openChat(null, ChatMessage.Tech.TECH_NONE, new URI(schemeSpecificPart));
						finish();
					}
					else
					{
						String dataPhone = ContactManager.getInstance().getAddressFromUri(data);
						if (!TextUtils.isEmpty(dataPhone) && PhoneNumberUtils.isValidNumber(dataPhone))
						{
							if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.chat".equals(type)) //if the user has selected "Start chat"
							{
								Intent intent = IntentCreator.ConversationIntents.createStartChatIntent(getApplicationContext(), new URI(dataPhone));
								intent = withNewTaskFlag(intent);
								startActivity(intent);
							}
							else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.filetransfer".equals(type)) // if the user has selected "File transfer"
							{
								Intent intent = IntentCreator.FileTransferIntents.createFileTransferWithTechIntent(getApplicationContext(),
										new URI(dataPhone), ChatMessage.Tech.TECH_IM);
								intent = withNewTaskFlag(intent);
								startActivity(intent);
							}
							else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.geopush".equals(type)) // if the user has selected "Geolocation push"
							{
								Intent intent = IntentCreator.ConversationIntents.createStartChatIntent(getApplicationContext(), new URI(dataPhone));
								intent = withNewTaskFlag(intent);
								startActivity(intent);
							}
							else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.ipvoicecall".equals(type)) // if the user has selected "Voice call"
							{
								startAudioCall(dataPhone);
							}
							else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.ipvideocall".equals(type)) // if the user has selected "Video call"
							{
								startVideoCall(dataPhone);
							}
							else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.call".equals(type)) // if the user has selected "Normal call"
							{
								startAudioCall(dataPhone);
							}
							finish();
						}
						else
						{
							// Get the number from contacts
							ContactListConstants.ContactsListPage[] listPages = getContactTypes(true);
							pickContacts(ServiceFeature.IM, listPages);
						}
					}
				}
				else if (!Intent.ACTION_SEND.equals(action) && !Intent.ACTION_SEND_MULTIPLE.equals(action))
				{
					if ("android.intent.action.CALL_PRIVILEGED".equals(action))
					{
						// Handle Dialer Call privileged
						if (data == null)
						{
							warnAndFinish("Invalid number received: " + data);
						}
						else
						{
							String schemeSpecificPart = data.getSchemeSpecificPart();
							if (TextUtils.isEmpty(schemeSpecificPart))
							{
								warnAndFinish("Invalid number received: " + schemeSpecificPart);
							}
							else
							{
								startAudioCall(schemeSpecificPart);
							}
						}
					}
					else
					{
						warnAndFinish("Invalid action. The intent cannot be handled");
					}
				}
				else
				{
					ContactListConstants.ContactsListPage[] listPages = getContactTypes(false);
					if ("text/plain".equals(type))
					{
						// Share text messages
						pickContacts(ServiceFeature.IM, listPages);
					}
					else if (extIntent.hasExtra(Intent.EXTRA_STREAM))
					{
						// Share File transfers
						pickContacts(ServiceFeature.FILE_TRANSFER, listPages);
					}
					else
					{
						warnAndFinish("Invalid action. The intent cannot be handled");
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode,
									int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Intent extIntent = getIntent();

		// 8 is the request code of the contact picker
		if (extIntent == null || requestCode != 8 || resultCode != RESULT_OK || data == null)
		{
			warnAndFinish("Invalid intent received");
		}
		else
		{
			HashSet<URI> check = new HashSet<>();
			// get the phone number returned from contact list
			if (data.hasExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER"))
			{
				check.add((URI) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER"));
			}
			else
			{
				if (data.hasExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS"))
				{
					check = (HashSet<URI>) data.getExtras().get("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
				}
				else
				{
					if (data.getExtras().containsKey("com.singtel.wavee.release.intent.extra.CHAT_URI"))
					{
						check.add((URI) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.CHAT_URI"));
					}
				}
			}

			// get the group subject in case of adhoc group chat
			String subject = data.getStringExtra("com.singtel.wavee.release.intent.extra.SUBJECT");

			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "Destination number(s): " + check);

			if (check == null || check.isEmpty())
			{
				warnAndFinish("Destination numbers are not available");
			}
			else
			{
				// Get the current action and type
				final URI[] dstChats = AppUtils.toTypedArray(check, URI[].class);

				extIntent = getIntent();
				String action = extIntent.getAction();
				String type = extIntent.getType();

				if (Intent.ACTION_SENDTO.equals(action) || Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
				{
					// Share action
					if (extIntent.hasExtra(Intent.EXTRA_STREAM))
					{
						ArrayList<Uri> uris = Intent.ACTION_SEND.equals(action) ? new ArrayList<Uri>() : extIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
						if (Intent.ACTION_SEND.equals(action))
						{
							uris.add((Uri) extIntent.getParcelableExtra(Intent.EXTRA_STREAM));
						}
						if ("text/x-vcard".equals(type))
						{
							sendVcardFile(dstChats, uris, subject);
							finish();
						}
						else
						{
							new ReceivedImageProcessor(getActivity(), uris, dstChats, subject).execute();
						}
					}
					else
					{
						String msg = null;
						if ("text/plain".equals(type) || extIntent.hasExtra(Intent.EXTRA_TEXT) || extIntent.hasExtra("sms_body"))
						{
							// Share a text file
							if (extIntent.hasExtra(Intent.EXTRA_TEXT))
							{
								msg = extIntent.getStringExtra(Intent.EXTRA_TEXT);
							}
							else if (extIntent.hasExtra("sms_body"))
							{
								msg = extIntent.getStringExtra("sms_body");
							}

							sendMessage(msg, dstChats);
						}
						finish();
					}
				}
				else if (Intent.ACTION_VIEW.equals(action))
				{
					// Start an SMS Application intent action
					if (extIntent.getData() != null && Uri.parse("sms:").equals(extIntent.getData()))
					{
						String msgToSend = null;
						if (extIntent.hasExtra(Intent.EXTRA_TEXT))
						{
							msgToSend = extIntent.getStringExtra(Intent.EXTRA_TEXT);
						}
						else if (extIntent.hasExtra("sms_body"))
						{
							msgToSend = extIntent.getStringExtra("sms_body");
						}

						// Send the message to the group chat or adhoc chat
						sendMessage(msgToSend, dstChats);
					}
					finish();
				}
				else
				{
					finish();
				}
			}
		}
	}

	/**
	 * Send message, either to existing groupchat or to selected tech
	 *
	 * @param subject message to send
	 * @param uris    destination uris
	 */
	private void sendMessage(String subject, URI[] uris)
	{
		if (uris.length == 1 && uris[0] != null && GroupChatUtils.isGroupChatURI(uris[0]))
		{
			URI chatUri = uris[0];
			ReportManagerAPI.debug(tag, "send message: " + subject + " to existing groupchat: " + chatUri);

			Intent intent = IntentCreator.ConversationIntents.createGroupChatMessageIntent(getApplicationContext(), chatUri, subject);
			startActivity(withNewTaskFlag(intent));
		}
		else
		{
			// send to single, adhoc groupchat or broadcast message
			ChatMessage.Tech tech = allSupportIm(uris) ? ChatMessage.Tech.TECH_IM : TechUtils.getDefaultXmsTech();
			ReportManagerAPI.debug(tag, "send message: " + subject + " with tech: " + tech + " to numbers: " + uris);
			openChat(subject, tech, uris);
		}
	}

	/**
	 * Share vcard file
	 *
	 * @param dstArray  destination uris
	 * @param filesUris vcard file uris
	 * @param source    subject of the group chat started to share the files
	 */
	private void sendVcardFile(URI[] dstArray, ArrayList<Uri> filesUris, String source)
	{
		List<URI> destinationChats = Arrays.asList(dstArray);
		ReportManagerAPI.debug(tag, "send vcard file to numbers: " + destinationChats);
		if (destinationChats.size() > 1)
		{
			List<URI> filteredUris = CapabilityFilters.filterCapableUris(destinationChats);
			if (filteredUris == null || filteredUris.size() != destinationChats.size())
			{
				// Not all the contacts handle chat messages - send the files independently
				ReportManagerAPI.debug(tag, "start sending vcard files to each number separatly");
				Intent intent = IntentCreator.VCardIntents.createVCardShareUrisIntent(getApplicationContext(), filesUris, dstArray);
				startActivity(withNewTaskFlag(intent));
			}
			else
			{
				// Initiate group chat
				ReportManagerAPI.debug(tag, "start new groupchat to send vcard file");
				GroupChatAPI.startGroupChat(new GroupChatShareCallback(this, filesUris), GroupChatInfo.GroupChatType.GC_TYPE_RCS, AppUtils.toHashSet(dstArray), (source == null) ? "".getBytes() : source.getBytes());
			}
		}
		else if (destinationChats.size() == 1)
		{
			URI chats = destinationChats.get(0);
			ReportManagerAPI.debug(tag, "single number: " + chats);
			if (chats != null)
			{
				// Send the file to the groupchat if the uri is a groupchat
				if (GroupChatUtils.isGroupChatURI(chats))
				{
					ReportManagerAPI.debug(tag, "share file to current existing groupchat");
					Intent intent = IntentCreator.VCardIntents.createVCardShareUrisIntent(getApplicationContext(), filesUris, chats);
					startActivity(withNewTaskFlag(intent));
				}
				else
				{
					ReportManagerAPI.debug(tag, "start sending files to single number");
					Intent intent = IntentCreator.VCardIntents.createVCardShareUrisIntent(getApplicationContext(), filesUris, dstArray);
					startActivity(withNewTaskFlag(intent));
				}
			}
		}
		else
		{
			ReportManagerAPI.warn(tag, "unhandled share action");
		}
	}

	/**
	 * Check if all URI's are IM capable
	 *
	 * @param destinationChats the destination uris
	 * @return true if all the destinations are IM capable
	 */
	private boolean allSupportIm(URI[] destinationChats)
	{
		List<URI> uris = Arrays.asList(destinationChats);
		List<URI> filteredUris = CapabilityFilters.filterWithFallback(uris);
		return filteredUris != null && filteredUris.size() == destinationChats.length;
	}

	private void sendToNumbers(String message, ChatMessage.Tech tech, String... phones)
	{
		Set<URI> destinationsNumbers = new HashSet<>();
		for (String phone : phones)
		{
			if (PhoneNumberUtils.isValidNumber(phone))
			{
				destinationsNumbers.add(new URI(phone));
			}
		}

		URI dstArray[] = destinationsNumbers.toArray(new URI[destinationsNumbers.size()]);
		openChat(message, tech, dstArray);
	}

	/**
	 * Open a new chat
	 *
	 * @param message message to send
	 * @param tech    tech
	 * @param dstArray   destinations
	 */
	private void openChat(String message, ChatMessage.Tech tech, URI... dstArray)
	{
		if (dstArray.length == 0)
		{
			warnAndFinish("Invalid recipients received: " + dstArray);
		}
		else
		{
			Intent startIntent = null;

			// One dest. uri
			if (dstArray.length == 1)
			{
				if (!TextUtils.isEmpty(message))
				{
					startIntent = IntentCreator.ConversationIntents.createChatWithTechAndMessageIntent(getApplicationContext(), dstArray[0], tech, message, true);
				}
				else
				{
					startIntent = IntentCreator.ConversationIntents.createChatWithTechIntent(getApplicationContext(), dstArray[0], tech, false);
				}
			}
			// Multiple ones
			else
			{
				if (TechUtils.isXmsFileTech(tech))
				{
					// SMS
					startIntent = IntentCreator.ConversationIntents.createBroadcastStartIntent(this, message, dstArray);
				}
				else
				{
					// For IM, send as Adhoc
					startIntent = IntentCreator.ConversationIntents.createGroupChatStartIntent(this, message, dstArray);
				}
			}
			if (startIntent != null)
			{
				startIntent = withNewTaskFlag(startIntent);
				startActivity(startIntent);
			}
		}
	}

	/**
	 * Pick contacts.
	 *
	 * @param feature for filtering the contacts
	 */
	private void pickContacts(ServiceFeature feature, ContactListConstants.ContactsListPage... contactsListPage)
	{
		int secondPosition = ConfigurationCache.INSTANCE.getMaxAdhocGroupSize() - 1;
		ContactListData.Builder contactListDataBuilder = new ContactListData.Builder(ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER)
				.setItemPosition(2)
				.setCapability(feature)
				.setSectionPosition(secondPosition);
		// show the contacts selection screen
		Intent startIntent = IntentCreator.ContactIntents.createContactPickerIntent(getApplication(), contactListDataBuilder.build(), contactsListPage);
		startActivityForResult(identity(startIntent), 8);
	}

	/**
	 * Returns the same intent.
	 *
	 * @param intent to be returned
	 * @return the same intent
	 */
	private Intent identity(final Intent intent)
	{
		return intent;
	}

	/**
	 * Gets contacts types to display, depending of the business logic
	 *
	 * @param includeAdhoc true is adhoc group is considered, otherwise false
	 * @return ContactsListPage array
	 */
	private ContactListConstants.ContactsListPage[] getContactTypes(boolean includeAdhoc)
	{
		if (CapabilityFlags.isSmsInterceptAvailable())
		{
			if (CapabilityFlags.isGroupChatEnabled() && (includeAdhoc || CapabilityFlags.isGroupChatShareEnabled()))
			{
				return new ContactListConstants.ContactsListPage[]{ContactListConstants.ContactsListPage.ANDROID_ALL, ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT};
			}
			return new ContactListConstants.ContactsListPage[]{ContactListConstants.ContactsListPage.ANDROID_ALL};
		}
		else
		{
			if (CapabilityFlags.isGroupChatEnabled() && (includeAdhoc || CapabilityFlags.isGroupChatShareEnabled()))
			{
				return new ContactListConstants.ContactsListPage[]{ContactListConstants.ContactsListPage.ANDROID_JOYN, ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT};
			}
			return new ContactListConstants.ContactsListPage[]{ContactListConstants.ContactsListPage.ANDROID_JOYN};
		}
	}

	/**
	 * Start audio call.
	 *
	 * @param phoneNumber the phone number
	 */
	private void startAudioCall(String phoneNumber)
	{
		CallsManager.getInstance().dialDefaultCall(new URI(phoneNumber));
		finish();
	}

	/**
	 * Start video call.
	 *
	 * @param phoneNumber the phone number
	 */
	private void startVideoCall(String phoneNumber)
	{
		CallsManager.getInstance().dialVideoCall(new URI(phoneNumber));
		finish();
	}

	/**
	 * Warn and finish.
	 *
	 * @param reason warning message.
	 */
	private void warnAndFinish(String reason)
	{
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, tag, reason);
		finish();
	}

	/**
	 * Adds the new task flag to the received intent and returns it.
	 *
	 * @param intentToAdd intent to add the flags
	 * @return intent with new task flag
	 */
	Intent withNewTaskFlag(Intent intentToAdd)
	{
		intentToAdd.setFlags(intentToAdd.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intentToAdd;
	}

	@Override
	public FragmentActivity getActivity()
	{
		return this;
	}

	@Override
	public void refreshedCapabilities(Capabilities... capabilities)
	{
	}

	@Override
	public void showChatMessage(ChatMessage message)
	{
	}

	@Override
	public void hideChatMessage(ChatMessage message)
	{
	}

	@Override
	public void showGroupMessage(GroupChatMessage message)
	{
	}

	@Override
	public void hideGroupMessage(GroupChatMessage message)
	{
	}

	@Override
	public void showGroupInfo(GroupChatInfo info)
	{
	}

	@Override
	public void showUri(URI chatUri)
	{
	}

	@Override
	public void showGroupInfoWithFlag(GroupChatInfo info, boolean incomplete)
	{
	}

	@Override
	public void showParticipants(GroupChatParticipantsBundle data)
	{
	}

	@Override
	public void hideUri(URI chatUri)
	{
	}

	@Override
	public void markUriSent(URI chatUri)
	{
	}

	@Override
	public void showPathWithFlag(String uid, boolean isSent)
	{

	}

	@Override
	public void showPaths(List<String> uids)
	{
	}

	@Override
	public void onCapabilitiesPollingProgress(long requestIdProgress, long taskProgress)
	{
	}

	@Override
	public void onCapabilitiesFCDPollingProgress(long requestIdProgress, long taskProgress)
	{
	}
}
