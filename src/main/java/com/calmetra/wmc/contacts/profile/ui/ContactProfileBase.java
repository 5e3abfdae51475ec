package com.calmetra.wmc.contacts.profile.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesController;
import com.calmetra.wmc.capabilities.CapabilitiesListener;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.FontButton;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactsController;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.IContactPoint;
import com.calmetra.wmc.contacts.entities.NotificationSetting;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.social.SocialInviteUtils;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import obfuscated.CallUtils;
import obfuscated.CapabilityEntry;
import obfuscated.ContactListView;
import obfuscated.DialogAction;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.DialogRow;
import obfuscated.EntryListView;
import obfuscated.RecentController;
import obfuscated.RingtoneManagerProvider;
import obfuscated.RingtoneNameResolver;
import obfuscated.AppModuleManager;

/**
 * Base fragment of the contact profile.
 */
public abstract class ContactProfileBase extends BaseFragment implements View.OnClickListener,
        BlacklistAPI.BlacklistOperationCallback, SessionAPI.EventRegistrationCallback, CapabilitiesListener,
        ContactListView, EntryListView {

    /** The Contact object to be shown. */
    protected Contact mContact;

    /** Whether a starred toggle is in progress. */
    boolean mStarredLocked = false;

    /** The image view that shows the cover photo. */
    protected ImageView mIvCoverPhoto;

    /** The image view that shows the avatar of the contact. */
    protected ContactPhotoView mIvAvatarPhoto;

    /** The first bold text view shows the first name. */
    protected TextView mTvFirstName;

    /** The second text view shows the surname. */
    protected TextView mTvSurname;

    /** The image view of the locker. */
    protected View mIvLocker;

    /** The list view of the details. */
    protected ListView mDetailsList;

    /** The button shown when user wants to invite other contacts. */
    protected FontButton mBtnInvite;

    /** The first load flag. */
    protected boolean mIsFirstLoad = true;

    /** The list adapter for actions. */
    protected ActionsAdapter mActionsAdapter;

    /** The list adapter for details. */
    protected BaseDetailsAdapter mDetailsAdapter;

    /** The icon button shown when the user wants to set contact to the favorites. */
    protected ImageView mBtStarred;

    /** Flag used to prevent opening the ringtone chooser more than once. */
    boolean mChoosingRingtone = false;

    /** Pending vCard share destination, used once the contact is loaded. */
    private URI mDestNumber;

    /** The number of the peers with pending capabilities request. */
    int mPendingCaps = 0;

    /** Capabilities controller of this contact profile. */
    protected CapabilitiesController mCapabilitiesController = new CapabilitiesController(this);

    /** Contacts controller to get information about the current contact. */
    ContactsController mContactsController = new ContactsController(this);

    /** Recent controller to observe unread chat updates */
    private RecentController mRecentController = new RecentController(this);

    /**
     * Do not change this sequence.
     */
    enum CoverStyle {
        /** No cover is set. */
        NONE(0),

        /** Cover image is blurred. */
        BLUR(1),

        /** Alpha is applied to the cover image. */
        ALPHA(2);

        /** The style value. */
        private int value;

        /**
         * Instantiates a new cover style.
         *
         * @param i The enum value.
         */
        CoverStyle(int i) {
            value = i;
        }

        /**
         * Returns the enum value.
         */
        private int getValue() {
            return value;
        }

        /**
         * Get the enum style from the bitmask stored in a theme attribute.
         *
         * @param bitMask The theme attribute id.
         * @return The CoverStyle enum value.
         */
        public static CoverStyle fromBitmask(int bitMask) {
            // The first style whose bit is set in the theme data wins, in declaration order. NONE
            // has value 0, so it never matches here and is only reached as the fallback. For
            // example, data 2 gives ALPHA, data 3 gives BLUR because BLUR is checked first, and
            // data 0 gives NONE. This is why the constant order must stay as it is.
            int attributeData = BaseActivity.getThemeAttributeData(bitMask);
            for (CoverStyle style : values()) {
                if ((style.getValue() & attributeData) > 0) {
                    return style;
                }
            }

            return NONE;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Entered onCreate...");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsFirstLoad = true;
        final Bundle extras = getExtras();
        // The bundle must carry the contact id. A missing id or an unknown contact closes the
        // profile.
        if (extras != null && extras.containsKey("com.singtel.wavee.release.intent.extra.CONTACT_ID")) {
            long contactId = extras.getLong("com.singtel.wavee.release.intent.extra.CONTACT_ID");
            mContact = ContactManager.getInstance().getContact(contactId);
            if (mContact == null) { // invalid contact
                ReportManagerAPI.error(TAG,
                        "onActivityCreated. Invalid contact");
                onContactDeleted();
            } else {
                setUIComponents();
            }
        } else { // invalid bundle
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed to open contact details: The bundle " + "is " +
                    "empty or is not complete");
            onContactDeleted();
        }
    }

    @Override
    public void onPause() {
        // Subscriptions are added in onResume and removed here, so events are only handled while
        // the fragment is visible.
        unsubscribeEvents();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no contact loaded, the profile is closed instead of subscribing to events with a
        // null contact.
        if (mContact == null) { // invalid contact
            ReportManagerAPI.error(TAG,
                    "onResume. Invalid contact");
            onContactDeleted();
        } else {
            // subscribe for events on contact changes, capabilities changes, etc
            subscribeEvents();
            // Manually refresh the contact data.
            mContactsController.updateContact(mContact);
            // reset the ringtone chooser flag
            mChoosingRingtone = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecentController != null) {
            // Detaches this fragment from the controller, so unread updates do not reach a
            // destroyed view.
            mRecentController.setListener(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, including cancel, so the ringtone chooser can be opened again.
        mChoosingRingtone = false;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // share contact
                case 11:
                    URI peerUri = null;
                    // The phone number extra takes precedence over the chat URI. With neither
                    // extra present, nothing is shared and nothing is kept pending.
                    if (data.hasExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER")) {
                        peerUri = (URI) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER");
                    } else if (data.hasExtra("com.singtel.wavee.release.intent.extra.CHAT_URI")) {
                        peerUri = (URI) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.CHAT_URI");
                    } else {
                        ReportManagerAPI.error(TAG,
                                "Destination number is not available");
                        break;
                    }
                    if (mContact != null) {
                        if (BlackListManager.getInstance().isBlockedForService(peerUri,
                                ServiceFeature.FILE_TRANSFER)) {
                            startVCardShareBlockedAction(peerUri);
                        } else {
                            startVCardShareAction(peerUri);
                        }
                    } else {
                        // The contact is not loaded yet, so keep the destination. refreshContact
                        // starts the share once the contact arrives.
                        mDestNumber = peerUri;
                    }
                    break;

                // on select phone ringtone
                case 36:
                    // Request codes 36 and 37 match the ones passed to startActivityForResult in
                    // startActionChooseRingtone. Both branches require mContact to be set.
                    Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    ContactManager.getInstance().setRingtone(uri, mContact.getContactId(), mContact.getLookupKey(),
                            new ContactsControllerCallback(this));
                    break;

                // on select notification ringtone
                case 37:
                    Uri uriValue = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    RingtoneManagerProvider.getInstance().setContactNotificationSound(mContact.getContactKey(), uriValue,
                            new RefreshContactAction(this));
                    break;
                default:
                    break;
            }
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "onActivityResult: Action failed");
        }
    }

    /**
     * Start vCard share action.
     *
     * @param peerUri The uri of the contact chosen.
     */
    final void startVCardShareAction(URI peerUri) {
        startActivity(IntentCreator.VCardIntents.createVCardContactIntent(getActivity(), mContact, peerUri));
        // Clears any pending destination so refreshContact does not start the same share again. On
        // tablets the profile closes after the share starts.
        mDestNumber = null;
        if (DeviceUtils.isTabletDevice()) {
            dismiss();
        }
    }

    private void startVCardShareBlockedAction(URI peerUri) {
        BlackListUtils.showBlockedDialog(peerUri, new VCardShareTask(this, peerUri), ServiceFeature.FILE_TRANSFER);
    }

    @Override
    public void onBlacklistOperation(URI peer, boolean success, long reasonCode, long subReasonCode) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onBlacklistOperation. Peer: " + peer + " Success: " + success);
        // Results for failed operations are ignored. The locker update is posted to the UI thread
        // because this callback is not required to arrive on it.
        if (getActivity() != null && success) {
            getActivity().runOnUiThread(new UpdateLockerRunnable(this));
        }
    }

    /**
     * Set the UI contact data: photos, locker, name and favorite button.
     */
    protected void setUIData() {
        setContactPhotos(mContact.getContactId());

        setLockerVisibility();

        if (mTvFirstName != null) {
            mTvFirstName.setText(mContact.getFirstName());
        }

        if (mTvSurname != null) {
            // An empty or null surname hides the second line instead of showing a blank field.
            if (TextUtils.isEmpty(mContact.getSurname())) {
                mTvSurname.setVisibility(View.GONE);
            } else {
                mTvSurname.setVisibility(View.VISIBLE);
                mTvSurname.setText(mContact.getSurname());
            }
        }

        if (mBtStarred != null) {
            mBtStarred.setSelected(mContact.isStarred());
        }
    }

    /**
     * Set the lock visibility.
     */
    final void setLockerVisibility() {
        if (mIvLocker != null) {
            final int visibility = BlackListUtils.isContactBlocked(mContact) ? View.VISIBLE : View.GONE;
            mIvLocker.setVisibility(visibility);
        }
    }

    /**
     * Subscribe to events.
     */
    private void subscribeEvents() {
        mContactsController.watchContacts(new Contact[]{mContact});
        mCapabilitiesController.resume(ChatUtils.phoneNumbersToUris(mContact.getPhoneNumbers()));
        mRecentController.setListener(this);
        // Unread counts are watched for every phone number of the contact.
        mRecentController.subscribeUriUnreadCounts(getContactUris());

        // Registration events are only needed to refresh the last-active state.
        if (displayLastActive()) {
            SessionAPI.subscribeRegistrationEvent(this);
        }
    }

    /**
     * Unsubscribe from events.
     */
    private void unsubscribeEvents() {
        mContactsController.unregister();
        mCapabilitiesController.stop();
        mRecentController.unsubscribeAll();
        // Unsubscribes from registration events unconditionally, so the listener is dropped even
        // if displayLastActive() changed after subscribing.
        SessionAPI.unsubscribeRegistrationEvent(this);
    }

    private List<URI> getContactUris() {
        List<URI> peers = new ArrayList<>();
        for (PhoneNumber number : mContact.getPhoneNumbers()) {
            peers.add(number.getUri());
        }
        return peers;
    }

    /**
     * Resizes the list view so that all its children are shown, or hides it when empty.
     *
     * @param list The list view.
     */
    protected void setListViewHeightBasedOnChildren(ListView list) {
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Get heights of all items
        if (listAdapter.isEmpty()) {
            // An empty adapter hides the list rather than leaving a zero-height gap. A null
            // adapter leaves the list untouched.
            list.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.VISIBLE);
            int totalHeight = 0;
            // Rows are measured against the list's current width at most, with unbounded height,
            // so wrapped text is counted in full.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.AT_MOST);
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, list);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            // Set height of list view
            ViewGroup.LayoutParams params = list.getLayoutParams();
            // The height is the sum of the measured rows plus one divider between each pair of
            // rows. For example, 3 rows of 48px with a 1px divider give 144 + 2 = 146px. The list
            // then shows every row at full height instead of scrolling.
            params.height = totalHeight + (list.getDividerHeight() * (listAdapter.getCount() - 1));
            list.setLayoutParams(params);
            list.requestLayout();
        }
    }

    /**
     * Set the profile photo and cover photo.
     */
    @Override
    public void setContactPhotos(long contactId) {
        AvatarGridBuilder2.AvatarParams avatarParams = new AvatarGridBuilder2.AvatarParams()
                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.contact_avatar_style))
                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.contact_avatar_style))
                .setDefaultIcon(BaseActivity.getThemeAttributeResourceId(R.attr.avatarDefaultPlaceholderContactProfile))
                .addContactId(contactId);
        AvatarGridBuilder2.showInView(avatarParams, mIvAvatarPhoto);

        if (mIvCoverPhoto != null) {
            CoverStyle style = CoverStyle.fromBitmask(R.attr.contactProfileBannerStyle);
            if (style == CoverStyle.ALPHA) {
                // The ALPHA style dims the cover to 30% opacity before the photo is loaded. The
                // style is passed on so the load callback can apply the BLUR style.
                AppUtils.setImageAlpha(mIvCoverPhoto, 0.3f);
            }

            AvatarGridBuilder2.AvatarParams coverParams = new AvatarGridBuilder2.AvatarParams()
                    .setShape(AvatarGridBuilder2.AvatarShape.SQUARE)
                    .addContactId(contactId);
            AvatarGridBuilder2.buildInto(coverParams, new PhotoLoadCallback(this, style));
        }
    }

    @Override
    public void refreshContact(Contact contact) {
        // Unsubscribe first so that switching to the new contact does not leave listeners
        // registered for the old one, or register the same listener twice.
        if (mContact != null) {
            unsubscribeEvents();
        }
        mContact = contact;
        ReportManagerAPI.debug(TAG, "refreshContact. contact=" + mContact);
        subscribeEvents();
        setUIComponents();

        if (mDestNumber != null) {
            if (BlackListManager.getInstance().isBlockedForService(mDestNumber,
                    ServiceFeature.FILE_TRANSFER)) {
                startVCardShareBlockedAction(mDestNumber);
                mDestNumber = null;
            } else {
                // The blocked branch clears mDestNumber here, and startVCardShareAction clears it
                // itself. Either way a pending share runs only once, and not again on the next
                // refresh.
                startVCardShareAction(mDestNumber);
            }
        }
    }

    /**
     * Nothing is selected from a contact profile, so this method is empty.
     */
    @Override
    public void toggleSelected(PhoneNumber number) {
    }

    /**
     * Nothing is selected from a contact profile, so this method is empty.
     */
    @Override
    public void toggleSelected(Email email) {
    }

    /**
     * Nothing is selected from a contact profile, so this method is empty.
     */
    @Override
    public void toggleSelected(Contact contact) {
    }

    @Override
    public void refreshedCapabilities(Capabilities... capabilities) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onCapabilitiesUpdate: Received a " + "capabilities update");
        // Skipped while the activity is detached or finishing, so no UI refresh runs on a closing
        // screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new RefreshUiRunnable(this));
        }
    }

    /**
     * Gets the on action item click listener.
     *
     * @return The OnItemClickListener.
     */
    protected AdapterView.OnItemClickListener getActionsOnItemClickListener() {
        return new ActionItemClickListener(this);
    }

    /**
     * Gets the on detail click listener.
     *
     * @return The OnItemClickListener.
     */
    protected AdapterView.OnItemClickListener getDetailsOnItemClickListener() {
        return new DetailsItemClickListener(this);
    }

    /**
     * Gets the on invite contact click listener.
     *
     * @return The OnClickListener.
     */
    protected View.OnClickListener getInviteContactOnClickListener() {
        return new InviteClickListener(this);
    }

    /**
     * Create and display the invite contact dialog.
     */
    final void createInviteDialog() {
        // setup list
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Invite contact")
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.iconContactInvite))
                .setSubtitle(getString(R.string.social_invite_contact))
                .addItem(getString(R.string.social_sms), new InviteSmsWarningAction(this))
                .addItem(getString(R.string.social_email), new InviteEmailAction(this));
        DialogManager.enqueue(builder.build());
    }

    /**
     * Create and display the SMS cost warning dialog, or start the SMS invite if the warning is disabled.
     */
    final void createInviteSmsWarningDialog() {
        if (isInviteSMSWarningEnabled()) {
            DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("SMS Cost May Apply Warning")
                    .setSubtitle(getString(R.string.contacts_invite_sms))
                    .setPositiveButton(getString(R.string.contacts_invite_sms_warning))
                    .addButton(getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new NoOpDialogAction(this))
                    .addButton(getString(R.string.dialog_continue), DialogButton.ButtonType.BUTTON_POSITIVE, new StartInviteSmsAction(this)).build();
            DialogManager.enqueue(options);
        } else {
            startInviteSMS();
        }
    }

    /**
     * Start the invite sms
     */
    final void startInviteSMS() {
        // Requires at least one phone number. With exactly one, it is invited directly without a
        // chooser.
        if (mContact.getPhoneNumberCount() > 1) {
            createInviteSmsDialog();
        } else {
            inviteBySms(mContact.getPhoneNumbers().get(0).getUri());
        }
    }

    /**
     * Create and display the invite contact by sms dialog.
     */
    private void createInviteSmsDialog() {
        // Rechecked so that a direct call with a single number also skips the chooser.
        if (mContact.getPhoneNumberCount() == 1) {
            inviteBySms(mContact.getPhoneNumbers().get(0).getUri());
        } else {
            // setup list
            DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("Contact number chooser")
                    .setSubtitle(getString(R.string.select_a_number))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.iconContactParticipants));

            for (PhoneNumber chosenNumber : mContact.getPhoneNumbers()) {
                builder.addItem(chosenNumber.getValue(), new SmsInviteAction(this, chosenNumber));
            }
            DialogManager.enqueue(builder.build());
        }
    }

    /**
     * Start a new activity to share the invite message through the sms app.
     *
     * @param peerUri The {@link URI} of the destination.
     */
    final void inviteBySms(URI peerUri) {
        HashSet<URI> destinationNumbers = new HashSet<URI>();
        // A set with one destination, as shareWithContacts expects.
        destinationNumbers.add(peerUri);
        SocialInviteUtils.shareWithContacts(getActivity(), destinationNumbers, getString(R.string.social_invite_contact_sms));
    }

    /**
     * Checks if the SMS warning is enabled.
     *
     * @return if the sms warning is enabled.
     */
    private boolean isInviteSMSWarningEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Contacts", "invite_contact_sms_warning");
    }

    /**
     * Create and display the invite contact by email dialog.
     */
    final void createInviteEmailDialog() {
        // With exactly one email the mail app opens directly. Any other count, including zero,
        // shows the chooser list.
        if (mContact.getEmailCount() == 1) {
            final Intent intent = IntentCreator.MessageIntents.createEmailIntent(getActivity(), false, getString(R.string
                            .social_invite_contact_email_subject), getString(R.string.social_invite_contact_email), null,
                    new String[]{mContact.getEmailAddresses().get(0)});
            startActivity(intent);
        } else {
            // setup list
            DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority
                    .PRIORITY_LOW)
                    .setInputText("Contact email chooser")
                    .setSubtitle(getString(R.string.select_an_email))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.iconContactParticipants));

            for (String chosenNumber : mContact.getEmailAddresses()) {
                builder.addItem(chosenNumber, new EmailAddressInviteAction(this, chosenNumber));
            }
            DialogManager.enqueue(builder.build());
        }
    }

    /**
     * Show contact point picker.
     *
     * @param entry The capability entry.
     */
    protected void showContactPointPicker(CapabilityEntry entry) {
        String dialogTitle;
        int iconId;
        switch (entry.getActionState()) {
            case AVAILABLE:
                dialogTitle = entry.getCapability().getLabel(true);
                iconId = entry.getCapability().getIconResId(true);
                break;
            case BREAKOUT:
                dialogTitle = ServiceFeature.IP_VOICE_CALL_BREAKOUT.getLabel(true);
                iconId = ServiceFeature.IP_VOICE_CALL_BREAKOUT.getIconResId(true);
                break;
            // Any other action state gives an empty title and an icon attribute of -1.
            default:
                dialogTitle = "";
                iconId = -1;
                break;
        }

        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Contact picker")
                .setSubtitle(dialogTitle)
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(iconId));

        List<URI> uriList = CapabilityFilters.filterCapableUris(mCapabilitiesController.getPeers());
        List<URI> videoAudioUriList = CapabilityFilters.filterByVideoOrAudio(mCapabilitiesController.getPeers());

        for (IContactPoint contactPoint : entry.getContactPoints()) {
            int statusIconResId = -1;
            // Status icons are shown only for non-native actions, and only when the ContactProfile
            // flag enables them. A value of -1 means the row has no status icon.
            if (!isNativeAction(entry) &&
                    AppModuleManager.getInstance().getBooleanArgument("ContactProfile", "show_status_on_contact_point_picker")) {
                URI peerUri = new URI(contactPoint.getValue());
                boolean isCapable = uriList.contains(peerUri);
                // A voice call counts as breakout when the number is not among the video-or-audio
                // capable peers. A null filter result is also treated as breakout.
                boolean isBreakout = entry.getCapability() == ServiceFeature.IP_VOICE_CALL &&
                        (videoAudioUriList == null || !videoAudioUriList.contains(peerUri));

                final int attributeId;
                if (!isCapable) {
                    attributeId = R.attr.imageViewCapabilitiesOff;
                } else if (isBreakout) {
                    attributeId = R.attr.imageViewCapabilitiesBreakout;
                } else {
                    attributeId = R.attr.imageViewCapabilitiesOn;
                }
                statusIconResId = BaseActivity.getThemeAttributeResourceId(attributeId);
            }

            DialogAction contactPointPickerAction = getContactPointPickerAction(entry.getCapability(), contactPoint);
            builder.addItem(contactPoint.getValue(), statusIconResId, contactPointPickerAction);
        }

        DialogManager.enqueue(builder.build());
    }

    private boolean isNativeAction(CapabilityEntry entry) {
        return entry.getCapability() == ServiceFeature.CS_CALL || entry.getCapability() == ServiceFeature.SMS ||
                entry.getCapability() == ServiceFeature.EMAIL;
    }

    /**
     * Show the call composer for this contact.
     */
    final void showCallComposerContactPointPicker() {
        showCallComposerContactPointPicker(false);
    }

    /**
     * Show the call composer contact point picker if there are numbers with
     * call composer.
     *
     * @param dismissOnAction {@code true} to dismiss the view on action, {@code
     *                        false} otherwise.
     */
    protected void showCallComposerContactPointPicker(final boolean dismissOnAction) {
        List<URI> uriList = CapabilityFilters.filterByPresenceCapability(mCapabilitiesController.getPeers());
        if (uriList != null && !uriList.isEmpty()) {
            ReportManagerAPI.debug(TAG, "call composer number count: " + uriList.size());
            // With more than one capable number the user picks one. With exactly one, the picker
            // is skipped.
            if (uriList.size() > 1) {
                DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority
                        .PRIORITY_LOW)
                        .setInputText("Contact picker")
                        .setSubtitle(this.getString(R.string.call_composer));

                for (URI peerUri : uriList) {
                    builder.addItem(peerUri.getUsername(), -1, new CallComposerContactPointAction(this, peerUri, dismissOnAction));
                }
                DialogManager.enqueue(builder.build());
            } else {
                final URI peerUri = uriList.get(0);
                // The blocked dialog is shown only when both IP voice and IP video are blocked for
                // this number. Otherwise the composer opens directly.
                if (BlackListManager.getInstance().isBlockedForService(peerUri, ServiceFeature.IP_VOICE_CALL) &&
                        BlackListManager.getInstance().isBlockedForService(peerUri, ServiceFeature.IP_VIDEO_CALL)) {
                    BlackListUtils.showBlockedDialog(
                            peerUri, new CallComposerUiRunnable(this, peerUri, dismissOnAction), ServiceFeature.CALL_COMPOSER);
                } else {
                    showCallComposerForUri(peerUri, dismissOnAction);
                }
            }
        } else {
            ReportManagerAPI.warn(TAG, "no call composer number available");
        }
    }

    /**
     * Show call composer for peer URI.
     *
     * @param peerUri         The peer URI.
     * @param dismissOnAction If true dismiss the contact profile on action.
     */
    final void showCallComposerForUri(URI peerUri, boolean dismissOnAction) {
        ReportManagerAPI.debug(TAG, "request open call composer to: " + peerUri.getUsername());
        if (PhoneNumberUtils.isValidNumber(peerUri.getUsername())) {
            ReportManagerAPI.debug(TAG, "request open call composer to uri: " + peerUri);
            if (!CallUtils.isCallActive(peerUri)) {
                startActivity(IntentCreator.CallComposerIntents.createCallComposerIntent(getActivity(), peerUri));
            } else {
                CallUtils.CallNetworkHelper.postToast(getString(R.string.call_on_call_with_contact), Toast.LENGTH_SHORT);
            }

            if (dismissOnAction) {
                // Dismissed even when the toast about an active call was shown instead.
                dismissAllowingStateLoss();
            }
        } else {
            ReportManagerAPI.error(TAG, "request open call composer to invalid number" + peerUri.getUsername());
        }
    }

    final void showUrgentCallContactPointPicker() {
        showUrgentCallContactPointPicker(false);
    }

    /**
     * Shows the urgent call contact point picker if there are numbers with call composer.
     *
     * @param dismissOnAction if the view needs to be dismissed when picking the action.
     */
    protected void showUrgentCallContactPointPicker(final boolean dismissOnAction) {
        List<URI> uriList = CapabilityFilters.filterByPresenceCapability(mCapabilitiesController.getPeers());
        if (uriList != null && !uriList.isEmpty()) {
            ReportManagerAPI.debug(TAG, "urgent call number count: " + uriList.size());
            final DismissDialogRunnable dismissRunnable = new DismissDialogRunnable(this, dismissOnAction);
            if (uriList.size() > 1) {
                List<DialogRow> urgentActions = new LinkedList<>();
                for (URI peerUri : uriList) {
                    DialogRow row = CallUtils.urgentCallAction(getActivity(), peerUri, dismissRunnable, false);
                    // Numbers for which no urgent-call row can be built are left out of the
                    // picker.
                    if (row != null) {
                        row.setTitle(peerUri.getUsername());
                        urgentActions.add(row);
                    }
                }
                if (urgentActions.isEmpty()) {
                    ReportManagerAPI.warn(TAG, "No numbers with call composer");
                } else if (urgentActions.size() == 1) {
                    DialogRow firstRow = urgentActions.get(0);
                    DialogAction action = firstRow.getAction();
                    if (action != null) {
                        action.onAction(null);
                    }
                } else {
                    DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions
                            .Priority.PRIORITY_LOW)
                            .setInputText("Contact picker")
                            .setSubtitle(this.getString(R.string.urgent_call));
                    for (DialogRow row : urgentActions) {
                        builder.addItem(row);
                    }
                    DialogManager.enqueue(builder.build());
                }
            } else {
                final URI peerUri = uriList.get(0);
                DialogRow dialogRow = CallUtils.urgentCallAction(getActivity(), peerUri, dismissRunnable, false);
                if (dialogRow == null) {
                    ReportManagerAPI.warn(TAG, "No numbers with call composer");
                } else {
                    DialogAction action = dialogRow.getAction();
                    if (action != null) {
                        action.onAction(null);
                    }
                }
            }
        } else {
            ReportManagerAPI.warn(TAG, "no call composer number available");
        }
    }

    /**
     * Checks if the last active is shown. Should return true for contact profile to show the last active state.
     *
     * @return if is last active is shown
     */
    protected boolean displayLastActive() {
        if (AppPreferences.isLastActiveShown()) {
            final String argument = AppModuleManager.getInstance().getArgument("Recent", "display_last_active");
            // An unknown or missing rollout name falls back to HIDDEN. Last active is shown only
            // when the user preference is on and the rollout is not HIDDEN.
            final ChatEnums.RolloutVisibility rolloutVisibility = AppUtils.getEnumByName(ChatEnums.RolloutVisibility.class, argument,
                    ChatEnums.RolloutVisibility.HIDDEN);
            return rolloutVisibility != ChatEnums.RolloutVisibility.HIDDEN;
        }
        return false;
    }

    /**
     * Returns the correct action for the selected service and contact point
     *
     * @param feature      The service to start.
     * @param contactPoint The destination of the action.
     * @return The appropriate action.
     */
    public DialogAction getContactPointPickerAction(ServiceFeature feature, IContactPoint contactPoint) {
        return new StartCapabilityAction(this, feature, contactPoint);
    }

    /**
     * Shows the blocked dialog if the feature is blocked for the destination.
     * Email and native SMS are never checked.
     *
     * @return true if the feature is blocked
     */
    private boolean checkBlacklistState(ServiceFeature feature, URI uri) {
        boolean blocked = false;
        switch (feature) {
            case EMAIL:
                return blocked;
            case SMS:
                // SMS is checked against the blacklist only when SMS is intercepted and this app
                // is the default SMS app. In every other case the native SMS path runs unchecked,
                // and EMAIL is never checked.
                if (CapabilityFlags.isSmsInterceptAvailable() && KitKatHelper.isDefaultSmsApp(getActivity())) {
                    break;
                }
                return blocked;
            default:
                break;
        }

        if (isBlocked(uri, feature)) {
            // When blocked, the dialog receives a runnable so the action can still be started from
            // it. The caller must stop, which it does when this returns true.
            BlackListUtils.showBlockedDialog(uri, new StartCapabilityRunnable(this, feature, uri), feature);
            blocked = true;
        }
        return blocked;
    }

    /**
     * Start an action from a contact point picker.
     *
     * @param feature      The feature.
     * @param contactPoint The contact point
     */
    public void startAction(ServiceFeature feature, String contactPoint) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Action selected: " + feature + "; Contact point: " + contactPoint);
        if (checkBlacklistState(feature, new URI(contactPoint))) {
            return;
        }

        final Intent intent;
        switch (feature) {
            case EMAIL:
                intent = IntentCreator.MessageIntents.createEmailIntent(getActivity(), false, null, null, null, new String[]{contactPoint});
                safeStartActivity(intent);
                break;
            case SMS:
                if (CapabilityFlags.isSmsInterceptAvailable() && KitKatHelper.isDefaultSmsApp(getActivity())) {
                    intent = IntentCreator.ConversationIntents.createChatWithTechIntent(getActivity(), new URI(contactPoint),
                            TechUtils.getDefaultXmsTech(), false);
                    safeStartActivity(intent);
                } else {
                    intent = IntentCreator.MessageIntents.createSmsIntent(contactPoint);
                    safeStartActivity(intent);
                }
                break;
            case CS_CALL:
                if (PermissionUtils.hasPermission(getActivity(), "android.permission.CALL_PHONE")) {
                    intent = IntentCreator.CallIntents.createTelCallIntent(contactPoint);
                    safeStartActivity(intent);
                } else {
                    PermissionUtils.showPermissionDeniedToast(getActivity(), "android.permission.CALL_PHONE");
                }
                break;
            case FILE_TRANSFER:
            case SHARE:
                intent = IntentCreator.FileTransferIntents.createFileTransferIntent(getActivity(), new URI(contactPoint));
                safeStartActivity(intent);
                break;
            case IP_VIDEO_CALL:
            case IP_VIDEO_CALL_BREAKOUT:
                CallsManager.getInstance().dialVideoCall(new URI(contactPoint));
                break;
            case IP_VOICE_CALL:
            case IP_VOICE_CALL_BREAKOUT: // start voice only
                CallsManager.getInstance().dialDefaultCall(new URI(contactPoint));
                break;
            case GEOLOCATION_PUSH:
                intent = IntentCreator.LocationIntents.createGeoLocationIntent(getActivity(), new URI(contactPoint));
                safeStartActivity(intent);
                break;
            case IM:
                intent = IntentCreator.ConversationIntents.createStartChatIntent(getActivity(), new URI(contactPoint));
                safeStartActivity(intent);
                break;
            default:
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Invalid action selected: " + feature);
                return;
        }

        // Called for every handled feature, even when the CALL_PHONE permission was missing or no
        // activity could handle the intent. It is not called for unsupported features.
        onActionStarted();
    }

    /**
     * Called after an action has been started.
     */
    protected abstract void onActionStarted();

    /**
     * Start an action to choose ringtone.
     *
     * @param detailsItem The item selected.
     */
    final void startActionChooseRingtone(DetailsItem detailsItem) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Choose Ringtone Action, label: " + detailsItem.getLabel());

        // Ignores repeat taps while a chooser is already open. The flag is reset in onResume and
        // in onActivityResult.
        if (!mChoosingRingtone) {
            mChoosingRingtone = true;
            switch (detailsItem.getRingtone().getType()) {
                case RINGTONE:
                    // With no custom ringtone set, the system picker opens directly. Otherwise a
                    // dialog offers either resetting to the default or picking another file.
                    if (mContact.getPhotoUri() == null) {
                        Intent intent = IntentCreator.MediaIntents.createRingtonePickerIntent(RingtoneManager.TYPE_RINGTONE,
                                RingtoneManagerProvider.getInstance().getDefaultRingtoneUri());
                        startActivityForResult(intent, 36);
                    } else {
                        DialogManager.enqueue(getRingtoneCallsDialog());
                    }
                    break;
                case NOTIFICATIONS:
                    // Same rule as above for the per-contact notification sound.
                    if (RingtoneManagerProvider.getInstance().getContactNotificationSound(mContact) == null) {
                        // ringtone picker
                        Intent intent = IntentCreator.MediaIntents.createRingtonePickerIntent(RingtoneManager.TYPE_NOTIFICATION,
                                RingtoneManagerProvider.getInstance().getDefaultNotificationUri());
                        startActivityForResult(intent, 37);
                    } else {
                        DialogManager.enqueue(getRingtoneNotificationDialog());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Get the dialog for choosing ringtone calls
     *
     * @return The dialog options
     */
    private DialogOptions getRingtoneCallsDialog() {
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Choose ringtone calls")
                .setSubtitle(getString(R.string.setting_notification_display_ringtone_title));
        builder.setPrimaryAction(new ResetRingtoneFlagAction(this));
        builder.addItem(getString(R.string.setting_notification_display_ringtone_title_set_default), new ResetRingtoneAction(this));
        builder.addItem(getString(R.string.setting_notification_display_ringtone_title_pick_file), new OpenContactPickerAction(this));
        return builder.build();
    }

    /**
     * Get the dialog for choosing ringtone notifications
     *
     * @return The dialog options
     */
    private DialogOptions getRingtoneNotificationDialog() {
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Choose ringtone calls")
                .setSubtitle(getString(R.string.setting_global_alert_sound_title));
        builder.setPrimaryAction(new ClearRingtoneChoosingAction(this));
        builder.addItem(getString(R.string.setting_notification_display_ringtone_title_set_default), new ResetNotificationSoundAction(this));
        builder.addItem(getString(R.string.setting_notification_display_ringtone_title_pick_file), new PickRingtoneAction(this));
        return builder.build();
    }

    /**
     * Do a start activity but safeguards against possible exceptions.
     *
     * @param intent Intent to be launched.
     */
    final void safeStartActivity(Intent intent) {
        try {
            // A device with no handler for the intent throws ActivityNotFoundException. That case
            // is reduced to a log line and, while the fragment is attached, a toast.
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Device has no application able to handle current action");
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.contacts_action_cannot_be_started, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true if the block/unblock simple mode is enable.
     *
     * @return If the block/unblock simple mode is enabled.
     */
    final boolean isBlockUnblockSimpleModeEnable() {
        return AppModuleManager.getInstance().getBooleanArgument("Blacklist", "block_unblock_simple_mode_enable");
    }

    protected abstract void setUIComponents();

    protected abstract Bundle getExtras();

    protected abstract void setBlockUnblockButtonText();

    /**
     * Gets the edit contact action item.
     *
     * @return The edit contact action item.
     */
    protected ActionItem getEditContactAction() {
        return new ActionItem("Edit").setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarEditContactIcon))
                .setTitleResId(R.string.contacts_edit)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setListener(new com.calmetra.wmc.contacts.profile.ui.EditContactAction(this));
    }

    /**
     * Gets the share as vcard action item.
     *
     * @return The share as vcard action item.
     */
    protected ActionItem getShareAsVCardAction() {
        return new ActionItem("Share").setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarSendvCardIcon))
                .setTitleResId(R.string.contact_profile_send_firstUpperCase)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setListener(new ShareContactAction(this));
    }

    /**
     * Gets the call composer action item.
     *
     * @param showDisables Used to know if the item is visible and disabled.
     * @return The call composer action item.
     */
    protected ActionItem getCallComposerAction(boolean showDisables) {
        return new ActionItem("ab_action_call_composer").setTitleResId(R.string.call_composer)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setVisible(hasCallComposerButton())
                .setClickable(!hasCallComposerButton() && showDisables)
                .setListener(new CallComposerAction(this));
    }

    /**
     * Gets the urgent call action item.
     *
     * @param showDisables Used to know if the item is visible and disabled.
     * @return The urgent call action item.
     */
    protected ActionItem getUrgentCallAction(boolean showDisables) {
        return new ActionItem("ab_action_urgent_call").setTitleResId(R.string.urgent_call)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setVisible(hasCallComposerButton())
                .setClickable(!hasCallComposerButton() && showDisables)
                .setListener(new UrgentCallAction(this));
    }

    /**
     * Gets the block services action item.
     *
     * @return The block services action item.
     */
    protected ActionItem getBlockServicesAction() {
        return new ActionItem("Block services").setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setTitleResId(BlackListUtils.isContactBlocked(mContact) ?
                        R.string.blacklist_unblock : R.string.blacklist_block)
                .setListener(new BlockServicesAction(this));
    }

    /**
     * Gets the delete action item.
     *
     * @return The delete action item.
     */
    protected ActionItem getDeleteAction() {
        return new ActionItem("Delete").setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setTitleResId(R.string.contacts_delete)
                .setListener(new com.calmetra.wmc.contacts.profile.ui.DeleteContactAction(this));
    }

    /**
     * Start blocked contacts activity.
     */
    final void manageBlockedServices() {
        startActivity(IntentCreator.BlockingIntents.createBlockContactIntent(getActivity(), mContact));
    }

    /**
     * Delete contact.
     */
    final void deleteContact() {
        mContactsController.deleteContact(mContact);
    }

    /**
     * Toggle if the contact is a favorite contact.
     */
    private void toggleStarred() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Toggle starred selected");
        // Further taps are ignored while mStarredLocked is set. The new value is the inverse of
        // the starred state at the time of the tap.
        if (!mStarredLocked) {
            mStarredLocked = true;
            ContactManager.getInstance().updateStarred(!mContact.isStarred(), mContact.getContactId(), mContact.getLookupKey(), new ToggleStarredCallback
                    (this));
        }
    }

    /**
     * Checks if a action item is enabled and allowed to be in the overflow menu
     *
     * @return is the edit button visible.
     */
    protected boolean hasEditButton() {
        return AppModuleManager.getInstance().getBooleanArgument("ContactProfile", "edit_contact_enabled");
    }

    /**
     * Checks if a action item is enabled and allowed to be in the overflow menu
     *
     * @return is the share button visible.
     */
    protected boolean hasShareButton() {
        return AppModuleManager.getInstance().getBooleanArgument("ContactProfile", "send_vcard_enabled") &&
                CapabilityFlags.isVcardSharingEnabled();
    }

    /**
     * Checks if a action item is enabled and allowed to be in the overflow menu
     *
     * @return is the call composer button visible.
     */
    protected boolean hasCallComposerButton() {
        List<URI> uriList = CapabilityFilters.filterByPresenceCapability(mCapabilitiesController.getPeers());
        // True only when at least one number has the presence capability. A null filter result
        // counts as none.
        return uriList != null && !uriList.isEmpty();
    }

    /**
     * Checks if a action item is enabled and allowed to be in the overflow menu
     *
     * @return is the block button visible.
     */
    protected boolean hasBlockButton() {
        // A profile without a loaded contact never shows the block button.
        return (mContact != null && AppModuleManager.getInstance().getBooleanArgument("ContactProfile",
                "block_contact_enabled") && ConfigurationCache.INSTANCE.isBlacklistPreload());
    }

    /**
     * Checks if a action item is enabled and allowed to be in the overflow menu
     *
     * @return is the delete button visible.
     */
    protected boolean hasDeleteButton() {
        return AppModuleManager.getInstance().getBooleanArgument("ContactProfile", "delete_contact_enabled");
    }

    /**
     * Checks if a action item is enabled and allowed to be in the overflow menu
     *
     * @return is the mark as favorite button visible.
     */
    protected boolean hasMarkAsFavoriteButton() {
        String contactsListPage = AppModuleManager.getInstance().getArgument("Contacts", "contact_pages");
        // This is a substring check on the configured page list. Either favourites page name
        // anywhere in the string enables the button.
        return (contactsListPage.contains(ContactListConstants.ContactsListPage.ANDROID_FAVORITES.name()) || contactsListPage.contains(
                ContactListConstants.ContactsListPage.ANDROID_BASIC_HOME_SCREEN.name()));
    }

    /**
     * Fetch capabilities to all contact destinations.
     */
    protected void fetchContactFeatureCapabilities() {
        if (mContact == null) {
            ReportManagerAPI.warn(TAG, "invalid contact");
            return;
        }

        final List<PhoneNumber> numbers = mContact.getPhoneNumbers();
        // Set before any request is sent, to the number of phone numbers. A contact with no
        // numbers leaves it at 0 and sends no requests.
        mPendingCaps = numbers.size();
        for (PhoneNumber phoneNumber : numbers) {
            URI peerUri = phoneNumber.getUri();
            ReportManagerAPI.debug(TAG, "request capabilities fetch to: " + peerUri);
            CapabilitiesManager.getInstance().requestCapabilitiesForced(peerUri, new com.calmetra.wmc.contacts.profile.ui.CapabilitiesListener(this), true);
        }
    }

    /**
     * On overflow capabilities were fetched.
     */
    protected void onOverflowCapabilitesFetched() {

    }

    /**
     * Gets the contact details info.
     *
     * @return The contact details.
     */
    protected List<DetailsItem> getContactDetailsInfo() {
        final List<DetailsItem> detailsItems = new ArrayList<>();

        // if the contact has phone numbers
        if (mContact.getPhoneNumberCount() > 0) {
            for (PhoneNumber number : mContact.getPhoneNumbers()) {
                // Type labels are lowercased. An item equal to one already added is skipped, so
                // repeated numbers or emails appear once.
                DetailsItem item = DetailsItem.forContactPoint(number.getTypeLabel().toLowerCase(), number);
                if (!detailsItems.contains(item)) {
                    detailsItems.add(item);
                }
            }
        }

        // if the contact has emails
        if (mContact.getEmailCount() > 0 && isEmailDetailsEnabled()) {
            for (Email email : mContact.getEmails()) {
                DetailsItem item = DetailsItem.forContactPoint(email.getTypeLabel().toLowerCase(), email);
                if (!detailsItems.contains(item)) {
                    detailsItems.add(item);
                }
            }
        }

        // ringtone
        final String ringtoneDisplayName = RingtoneNameResolver.getRingtoneDisplayName(mContact.getPhotoUri());
        final NotificationSetting ringtoneSetting = new NotificationSetting(ringtoneDisplayName, NotificationSetting.NotificationSettingType.RINGTONE);
        detailsItems.add(DetailsItem.forRingtone(getString(R.string.sound_category_ringtones), ringtoneSetting));

        // notifications
        final String displayName = RingtoneNameResolver.getRingtoneDisplayName(RingtoneManagerProvider.getInstance().getContactNotificationSound(mContact));
        final NotificationSetting notificationSetting = new NotificationSetting(displayName, NotificationSetting.NotificationSettingType.NOTIFICATIONS);
        detailsItems.add(DetailsItem.forRingtone(getString(R.string.setting_global_alert_sound_title), notificationSetting));

        return detailsItems;
    }

    /**
     * Checks if the email details are enabled.
     *
     * @return if the email details should be enabled
     */
    private boolean isEmailDetailsEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("ContactProfile", "email_details_enabled");
    }

    /**
     * Checks if the invite banner is shown when empty data exists.
     *
     * @return if is invite shown
     */
    protected boolean showInvite() {
        return false;
    }

    @Override
    public void updateUnreadCount(URI peeUri, long unreadCount) {
        // Refreshes the actions only once the adapter exists. The peer and the count are not used.
        if (getActivity() != null && !getActivity().isFinishing() && mActionsAdapter != null) {
            getActivity().runOnUiThread(new RefreshActionsRunnable(this));
        }
    }

    @Override
    public void setEntries(List<Entry> entries) {
    }

    @Override
    public void updateEntries(List<Entry> entries) {
    }

    @Override
    public void onCapabilitiesPollingProgress(long current, long total) {
    }

    @Override
    public void onCapabilitiesFCDPollingProgress(long current, long total) {
    }

    @Override
    public void onEventRegistration(Session.SessionState registrationState, Session.SessionRegistrationError reason, int reserved) {
        if (displayLastActive()) {
            // A registration event can arrive before the contact is loaded or after the activity
            // is gone.
            if (mContact == null || getActivity() == null) {
                ReportManagerAPI.warn(TAG, "invalid state, contact: " + mContact + " activity: " + getActivity());
            } else {
                // Capabilities are fetched again on the UI thread whenever the registration state
                // changes, so the last-active state stays current.
                getActivity().runOnUiThread(new FetchCapabilitiesRunnable(this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_contact_profile_favorite_star:
                toggleStarred();
                break;
        }
    }

    /**
     * Returns if the feature is blocked for the given destination.
     *
     * @param uri       destination uri
     * @param serviceFeature blocked feature to check
     * @return true if the feature for the destination uri is blocked
     */
    private boolean isBlocked(URI uri, ServiceFeature serviceFeature) {
        boolean isBlocked = BlackListManager.getInstance().isBlockedForService(uri, serviceFeature);
        if (serviceFeature == ServiceFeature.SHARE) {
            // Sharing is also treated as blocked when IM is blocked for the destination.
            isBlocked |= BlackListManager.getInstance().isBlockedForService(uri, ServiceFeature.IM);
        }
        return isBlocked;
    }
}
