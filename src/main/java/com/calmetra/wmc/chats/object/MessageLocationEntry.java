/*
 * Draws a shared-location message balloon and keeps it in step with its file transfer. createView
 * takes the Location of the first entry and binds a left or right layout. Each direction maps the
 * transfer state to helpers that show a placeholder, progress, a loaded static map or a failure
 * image, plus a resume button. States still in progress subscribe this entry to progress events
 * for the transfer id. The transferred, sent and failed states unsubscribe, and onRecycled always
 * unsubscribes. Progress events arrive in onEventFileTransferProgress and are posted to the UI
 * thread. Tapping the map opens a full map screen through openLocation.
 */
package com.calmetra.wmc.chats.object;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferDefinitions;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.location.LocationUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.StringFormatter;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;
import java.util.List;

import obfuscated.AppModuleManager;
import obfuscated.ContactDisplayNames;
import obfuscated.ImageFetchJob;
import obfuscated.ImageWork;

/**
 * Location message view
 */
@SuppressWarnings("WeakerAccess")
public class MessageLocationEntry extends BaseMessageEntry
                                  implements FileTransferAPI.EventFileTransferProgressCallback {

    // Gives the map click listener access to the private open routine
    static void dispatchOpenLocation(MessageLocationEntry entry, Location location) {
        entry.openLocation(location);
    }

    public MessageLocationEntry(ChatFragment chatView, Entry entry) {
        super(chatView, entry);
        // Set after the parent constructor, so it replaces any tag the parent set.
        logTag = "MessageEntryLocation";
    }

    /**
     * Constructor used to create an entry with multiple entries
     */
    public MessageLocationEntry(ChatFragment chatView, List<Entry> entries) {
        // Only the first of these entries is drawn by createView.
        super(chatView, entries);
        logTag = "MessageEntryLocation";
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, ChatAdapter adapter) {
        // The cast assumes the first entry is a LocationEntry and throws ClassCastException
        // otherwise. The other entries are not read here.
        LocationEntry entry = (LocationEntry)entries.get(0);
        Location location = entry.getData();

        return bindLocationView(position, convertView, parent, inflater, adapter, location);
    }

    @Override
    protected View createContainer(View messageContainer) {
        // The container depends on the first entry's direction: the message wrapper for incoming
        // balloons, the balloon content container for outgoing ones.
        return entries.get(0).isIncoming() ?
                messageContainer.findViewById(R.id.ll_message_wrapper)
                : messageContainer.findViewById(R.id.rl_balloon_content_container);
    }

    private View bindLocationView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, ChatAdapter adapter, Location location) {
        View view = convertView;

        // A recycled view is reused without checking its direction. Correct reuse relies on
        // getViewType giving incoming and outgoing balloons separate types.
        if (view == null) {
            if (location.isIncoming()) {
                view = inflater.inflate(R.layout.chat_balloon_left_location, parent, false);
            } else {
                view = inflater.inflate(R.layout.chat_balloon_right_location, parent, false);
            }
        }

        // Name
        bindLocationName(view, location);

        // The name is bound first for both directions; the rest of the binding depends on
        // direction.
        if (location.isIncoming()) {
            bindIncomingView(view, location, position);
        }
        else {
            bindOutgoingView(view, location, position);
        }

        setBalloonListeners(view);

        bindCheckBox(chatView, view, position, adapter);
        return view;
    }

    /**
     * Bind incoming view
     *
     * @param view View
     * @param location Location
     * @param position Position
     */
    protected void bindIncomingView(View view, Location location, int position) {
        // Incoming balloons bind the sent-time view, while outgoing ones bind the read-status view
        // instead. The state icon and the timestamp are set before the state switch.
        TextView tvState = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_message_time);
        View tvSentTextView = ViewCacheUtils.findViewCached(view, R.id.tv_message_sent_status);
        setFileTransferSentTime(location, tvSentTextView);
        MessageStateMapper.MessageState state = MessageStateMapper.fileTransferStateOf(location);
        setStateIcon(tvState, state, TechUtils.isXmsFileTech(location.getTech()));
        tvState.setText(getTimestampText(location));

        // Each group of states picks one helper. For example, FT_STATE_TRANSFERRING subscribes to
        // progress and keeps the placeholder, while FT_STATE_TRANSFERRED unsubscribes and loads
        // the map. A state not listed here leaves the view as the earlier steps bound it.
        switch (location.getState()) {
            case FT_STATE_IDLE:
            case FT_STATE_TRANSFER_QUEUE:
                showIdleState(view, location);
                break;
            case FT_STATE_PENDING_ACCEPT:
            // For an incoming transfer, waiting to resume looks the same as waiting to be
            // accepted: no progress wheel and no resume button.
            case FT_STATE_PENDING_RESUME:
                showPendingAcceptState(view);
                break;
            case FT_STATE_CONNECTING:
                showConnectingState(view, location);
                break;
            case FT_STATE_TRANSFERRING:
                showTransferringState(view, location);
                break;
            case FT_STATE_TRANSFERRED:
                showTransferredState(view, location);
                break;
            case FT_STATE_DELIVERED:
            case FT_STATE_DISPLAYED:
                showDeliveredState(view, location);
                break;
            case FT_STATE_FAILED:
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_CANCELLED_REMOTELY:
            case FT_STATE_EXPIRED:
                showFailedState(view, location, position);
                break;
            default:
                break;
        }
    }

    /**
     * Bind outgoing view
     *
     * @param view View
     * @param location Location
     * @param position Position
     */
    protected void bindOutgoingView(View view, Location location, int position) {
        TextView tvState = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_message_time);
        // Outgoing balloons load the map before the switch, so the sender sees the map in every
        // state. The switch only changes the progress and resume controls.
        loadMap(view, location);
        View tvSentTextView = ViewCacheUtils.findViewCached(view, R.id.tv_message_read_status);
        // Uses the application context, not the activity, for the read-status binding.
        setFileTransferReadStatus(WmcApplication.getContext(), location, tvSentTextView);
        MessageStateMapper.MessageState state = MessageStateMapper.fileTransferStateOf(location);
        setStateIcon(tvState, state, TechUtils.isXmsFileTech(location.getTech()));
        tvState.setText(getTimestampText(location));

        // The outgoing mapping differs from the incoming one. Pending accept shows the progress
        // bar with its pending background, while pending resume offers the resume button.
        switch (location.getState()) {
            case FT_STATE_IDLE:
            case FT_STATE_TRANSFER_QUEUE:
                showQueuedState(view, location);
                break;
            case FT_STATE_PENDING_ACCEPT:
                showPendingResumeOutgoing(view);
                break;
            case FT_STATE_PENDING_RESUME:
                showPendingResumeState(view, location, position);
                break;
            case FT_STATE_CONNECTING:
                showSendingState(view, location);
                break;
            case FT_STATE_TRANSFERRING:
                showUploadingState(view, location);
                break;
            case FT_STATE_TRANSFERRED:
                showSentState(view);
                break;
            case FT_STATE_DELIVERED:
            case FT_STATE_DISPLAYED:
                showDisplayedState(view);
                break;
            case FT_STATE_FAILED:
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_CANCELLED_REMOTELY:
            case FT_STATE_EXPIRED:
                showFailedOutgoingState(view, location, position);
                break;
            default:
                break;
        }
    }

    private void showIdleState(View view, Location location) {
        // The subscription is filtered by transfer id, so only this transfer's events arrive. The
        // current progress is drawn at once, so the balloon is right before the first event.
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, location.getId());
        setProgress(view, FileTransferUtils.getTransferProgress(location));
        hideResumeButton(view);
        // Until the location has arrived, a theme placeholder stands in for the map and the map
        // cannot be tapped.
        showMapPlaceholder(view);
    }

    private void showPendingAcceptState(View view) {
        hideProgressWheel(view);
        hideResumeButton(view);
        showMapPlaceholder(view);
    }

    private void showConnectingState(View view, Location location) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, location.getId());
        setProgress(view, FileTransferUtils.getTransferProgress(location));
        hideResumeButton(view);
        showMapPlaceholder(view);
    }

    private void showTransferringState(View view, Location location) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, location.getId());
        setProgress(view, FileTransferUtils.getTransferProgress(location));
        hideResumeButton(view);
        showMapPlaceholder(view);
    }

    private void showTransferredState(View view, Location location) {
        // The transfer is complete, so progress events are no longer needed before the real map is
        // loaded.
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        loadMap(view, location);
        hideProgressWheel(view);
        hideResumeButton(view);
    }

    private void showDeliveredState(View view, Location location) {
        // Loads the map and hides the controls, but does not change the progress subscription.
        loadMap(view, location);
        hideProgressWheel(view);
        hideResumeButton(view);
    }

    private void showFailedState(View view, Location location, int position) {
        // Stops progress updates, then shows the resume button (if setResumeButton allows it) over
        // the failure image.
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(view);
        setResumeButton(view, location, position);
        showMapFailed(view);
    }


    /**
     * Same subscription and progress drawing as the incoming states, without touching the map,
     * which bindOutgoingView has already loaded.
     */
    private void showQueuedState(View view, Location location) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, location.getId());
        setProgress(view, FileTransferUtils.getTransferProgress(location));
        hideResumeButton(view);
    }

    private void showPendingResumeState(View view, Location location, int position) {
        // Hiding the progress bar also hides the pending background through the override below.
        hideProgressBar(view);
        hideProgressWheel(view);
        setResumeButton(view, location, position);
    }

    private void showPendingResumeOutgoing(View view) {
        hideProgressWheel(view);
        hideResumeButton(view);
        showProgressBar(view);
        hideResumeButton(view);
    }

    private void showSendingState(View view, Location location) {
        // Subscribes so that progress arriving while connecting updates this balloon.
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, location.getId());
        setProgress(view, FileTransferUtils.getTransferProgress(location));
        hideResumeButton(view);
        hideResumeButton(view);
    }

    private void showUploadingState(View view, Location location) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, location.getId());
        setProgress(view, FileTransferUtils.getTransferProgress(location));
        hideResumeButton(view);
    }

    private void showSentState(View view) {
        // A sent transfer has no more progress to report, so the subscription ends and every
        // control is hidden.
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressBar(view);
        hideProgressWheel(view);
        hideResumeButton(view);
    }

    private void showDisplayedState(View view) {
        // Hides the controls without changing the progress subscription.
        hideProgressBar(view);
        hideProgressWheel(view);
        hideResumeButton(view);
    }

    private void showFailedOutgoingState(View view, Location location, int position) {
        // Stops progress updates and offers a resume when setResumeButton allows it.
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressBar(view);
        hideProgressWheel(view);
        setResumeButton(view, location, position);
    }

    @Override
    protected boolean setResumeButton(View view, FileTransferInfo info, int position) {

        // When the peer is a group chat URI, the sender comes from From; otherwise the peer itself
        // is used. That URI is what the block list is checked against.
        URI from = GroupChatUtils.isGroupChatURI(info.getPeer()) ? info.getFrom() : info.getPeer();
        boolean visible = false;

        // The button is hidden when the group chat is closed, the transfer is incoming, or the URI
        // is blocked. For example, an outgoing transfer in an open chat with an unblocked peer
        // shows the button and returns true.
        if (isGroupChatClosed() || info.isIncoming()
                || BlackListManager.getInstance().isBlocked(from)) {
            hideResumeButton(view);
        }
        else {
            View resumeButton = null;
            // The button starts as a ViewStub. The first call inflates it, which replaces the stub
            // in the view tree, so later binds of the same view find the inflated button by its
            // id.
            ViewStub stub = (ViewStub)view.findViewById(R.id.bt_file_transfer_resume_stub);
            if (stub != null) {
                resumeButton = stub.inflate();
            }
            else {
                resumeButton = ViewCacheUtils.findViewCached(view, R.id.bt_file_transfer_resume);
            }

            resumeButton.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so it captures the current info and position.
            resumeButton.setOnClickListener(new LocationResumeClickListener(this, info, position));
            visible = true;
        }

        return visible;
    }

    @Override
    protected void showProgressBar(View view) {
        // The progress bar is always paired with the pending background behind the map area.
        super.showProgressBar(view);
        showPendingBackground(view);
    }

    @Override
    protected void hideProgressBar(View view) {
        // Hiding the bar hides the background too, so the two never get out of step.
        super.hideProgressBar(view);
        hidePendingBackground(view);
    }

    protected void bindLocationName(View view, Location location) {
        TextView tvLocationName = (TextView)ViewCacheUtils.findViewCached(view, R.id.tv_location_name);

        // A shared place with a label shows its label as the name
        if (location.getLocationType() == Location.LocationType.LOC_PLACE
                && !TextUtils.isEmpty(location.getLocationLabel())) {
            tvLocationName.setText(location.getLocationLabel());
        }
        else if (location.isIncoming()){
            // Without a label, an incoming location is named after its sender, using the same
            // group-versus-peer choice as setResumeButton. The display name goes into the
            // "received current location" string.
            URI from = GroupChatUtils.isGroupChatURI(location.getPeer())
                    ? location.getFrom() : location.getPeer();

            CharSequence locationName = ContactDisplayNames.buildDisplayName(
                    new ContactDisplayNames.DisplayRequest()
                            .setUri(from)).toString();
            tvLocationName.setText(chatView.getString(R.string.label_received_current_location, locationName));
        } else {
            // Without a label, an outgoing location always shows the "me" string.
            tvLocationName.setText(chatView.getString(R.string.location_me));
        }
    }

    /**
     * Sets the balloon behaviors and bindings.
     *
     * @param view the balloon view
     */
    protected void setBalloonListeners(View view) {
        // Set long click listener
        view.setOnLongClickListener(new LocationBalloonLongClickListener(this));

        // Set click listener
        view.setOnClickListener(new LocationBalloonClickListener(this));
    }

    private void showPendingBackground(View view) {
        // Null-checked so layouts without the pending background still work.
        View pendingBackground = ViewCacheUtils.findViewCached(view, R.id.iv_location_pending_bg);
        if (pendingBackground != null) {
            pendingBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the pending progress bar background
     * @param view Holder view
     */
    private void hidePendingBackground(View view) {
        View pendingBackground = ViewCacheUtils.findViewCached(view, R.id.iv_location_pending_bg);
        if (pendingBackground != null) {
            pendingBackground.setVisibility(View.GONE);
        }
    }

    private void showMapPlaceholder(View view) {
        ImageView map = (ImageView)ViewCacheUtils.findViewCached(view, R.id.iv_map);
        // Clears any bitmap left by a recycled view before setting the theme placeholder. Removing
        // the click listener stops a location that has not arrived from being opened.
        map.setImageBitmap(null);
        map.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(
                R.attr.imageLocationSample));
        map.setOnClickListener(null);
    }

    private void showMapFailed(View view) {
        // Same clearing as the placeholder, but with the failure image; a failed location cannot
        // be opened.
        ImageView map = (ImageView)ViewCacheUtils.findViewCached(view, R.id.iv_map);
        map.setImageBitmap(null);
        map.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(
                R.attr.imageLocationSampleFailed));
        map.setOnClickListener(null);
    }

    private void loadMap(View view, Location location) {
        ImageView map = (ImageView)ViewCacheUtils.findViewCached(view, R.id.iv_map);
        // Cleared before the asynchronous load so a recycled view does not briefly show another
        // message's map.
        map.setImageBitmap(null);

        // Builds an image job keyed by the location id, fetching a static map URL built from
        // latitude and longitude. It uses the theme placeholder as the default image and the
        // failure image on error. It needs chatView to be attached to an activity, because it
        // reads that activity's application context.
        ImageFetchJob loader = new ImageWork(chatView.getActivity().getApplicationContext(), location.getId())
                .setUrl(LocationUtils.getStaticMapUrl(location.getLatitude(), location.getLongitude()))
                .setDefaultImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageLocationSample))
                .setErrorImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageLocationSampleFailed))
                .setImageView(map);

        chatView.getThumbnailLoader().loadImage(loader);

        // The map becomes tappable only once a load has been started for it.
        map.setOnClickListener(createMapClickListener(location));
    }

    private View.OnClickListener createMapClickListener(Location location) {
        return new LocationClickListener(this, location);
    }

    /**
     * Opens a location on the map.
     *
     * @param location location to be opened
     */
    void openLocation(Location location) {

        // A label that is null or only whitespace is replaced below with a readable name.
        String locationName = location.getLocationLabel();
        boolean isGroup = GroupChatUtils.isGroupChatURI(location.getPeer());
        boolean isIncoming = location.isIncoming();

        // Get the location owner URI
        URI locationPeer = isIncoming
                            ? (isGroup ? location.getFrom() : location.getPeer())
                            : AppUtils.getAccountUri();

        // The owner is the sender for an incoming group location, the peer for an incoming
        // one-to-one location, and the user's own account URI for an outgoing one. If the owner is
        // null, nothing opens.
        if (locationPeer != null) {

            // Try to get a more readable name
            if (locationName == null || TextUtils.isEmpty(locationName.trim())) {
                // Incoming locations use the owner's contact display name; outgoing ones use the
                // "me" string.
                ContactDisplayNames.DisplayRequest builder
                                                  = new ContactDisplayNames.DisplayRequest()
                                                        .setUri(locationPeer);

                locationName = isIncoming
                        ? ContactDisplayNames.buildDisplayName(builder).toString()
                        : chatView.getString(R.string.location_me);
            }

            // Start the activity
            Intent intent = IntentCreator.LocationIntents.createLocationMapIntent(chatView.getActivity(), locationName, location);
            // The owner URI travels with the intent, so the map screen knows whose location it
            // shows.
            intent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_PEER", locationPeer);
            if (chatView != null) {
                // Started for a result, so the fragment is called back when the map screen closes.
                chatView.startActivityForResult(intent, 27);
            }
        }
    }

    @Override
    public int getViewType() {
        // Keyed on the first entry's direction, which keeps incoming and outgoing layouts in
        // separate recycle pools.
        return (isFirstIncoming() ? EntryType.MESSAGE_ENTRY_LOCATION_INCOMING :
                EntryType.MESSAGE_ENTRY_LOCATION_OUTGOING).ordinal();
    }

    @Override
    public CharSequence getTimestampText(FileTransferInfo info) {
        SpannableStringBuilder message = new SpannableStringBuilder();

        // For a peer whose URI scheme is SMS, the text starts with the theme's SMS indicator in
        // its highlight colour, followed by a space. Other peers get the time alone.
        if (URIUtils.Schema.SCHEMA_SMS.equals(
                    URIUtils.Schema.fromString(info.getPeer().getScheme()))) {
            message.append(StringFormatter.applyColor(
                    chatView.getString(BaseActivity.getThemeAttributeResourceId(R.attr.smsTextIndicator)),
                    CompatUtils.getColorCompat(
                            BaseActivity.getThemeAttributeResourceId(R.attr.smsTextHighlight))));
            message.append(" ");
        }

        // Incoming balloons follow the single-chat flag: the history timestamp when it is on, the
        // transfer timestamp when it is off. Outgoing balloons always use the history timestamp.
        if (info.isIncoming()) {
            message.append(AppUtils.formatChatTimestamp(
                AppModuleManager.getInstance().getBooleanArgument(
                        "Recent",
                        "show_sent_at_read_at_single_chat")
                        ? info.getHistoryTimestamp() : info.getTimestamp(),
                chatBalloonsDisplayTime));
        } else {
            message.append(AppUtils.formatChatTimestamp(info.getHistoryTimestamp(), chatBalloonsDisplayTime));
        }

        return message;
    }

    @Override
    public Date getEntryDate() {
        return getDisplayDate();
    }

    @Override
    public void onRecycled(boolean uiDrop) {
        super.onRecycled(uiDrop);
        // Unsubscribes when the row is recycled, so this entry no longer receives progress for a
        // balloon it does not show.
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
    }

    @Override
    public void onEventFileTransferProgress(int fileTransferId, long bytesTransferred, long fileSize,
                                            FileTransferDefinitions.FileTransferProgressStep progressStep, Pair<Long, Long> urlTimestampNFD) {

        ReportManagerAPI.debug(logTag, "onEventFileTransferProgress. id=" + fileTransferId + "; transferred="
                + bytesTransferred + "; total=" + fileSize);

        // The update is posted only while a view is bound and the activity exists and is not
        // finishing; otherwise it is dropped. runOnUiThread moves the update onto the UI thread,
        // or runs it at once if already on that thread.
        if (itemView != null && chatView != null && chatView.getActivity() != null && !chatView.getActivity().isFinishing()) {
            chatView.getActivity().runOnUiThread(new PairUpdateTask(this, bytesTransferred, fileSize, urlTimestampNFD));
        }
    }
}
