package com.calmetra.wmc.chats.object;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferDefinitions;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.vcard.VCard;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarShape;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.StringFormatter;
import com.calmetra.wmc.utils.VCardUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;
import java.util.List;

import obfuscated.AppModuleManager;
import obfuscated.IndexedImageWork;

/**
 * Chat list entry that draws a shared contact card (vCard) transfer as a balloon. It also receives
 * progress events for that transfer while it runs. Layout depends on direction, and each transfer
 * state sets which of the progress, accept, cancel and resume controls are shown.
 */
public class VCardMessageEntry extends BaseMessageEntry
        implements FileTransferAPI.EventFileTransferProgressCallback {
    /**
     * Constructor.
     *
     * @param chatFragment default chatFragment calling the class
     * @param e            an object that extends {@link Entry}
     */
    public VCardMessageEntry(ChatFragment chatFragment, Entry e) {
        super(chatFragment, e);
        // Assigned after super(), so it replaces any tag the base constructor set; the progress
        // debug log uses it.
        logTag = "MessageEntryVCard";
    }

    /**
     * Constructor.
     *
     * @param chatFragment default chatFragment calling the class
     * @param entries      list of file transfer entries
     */
    public VCardMessageEntry(ChatFragment chatFragment, List<Entry> entries) {
        super(chatFragment, entries);
        logTag = "MessageEntryVCard";
    }

    @Override
    public View createView(int position, View view, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter) {
        // Only the first entry is drawn. The list must be non-empty and its first element a
        // FileTransferEntry, or this throws.
        FileTransferEntry fileTransferEntry = (FileTransferEntry) entries.get(0);
        FileTransferInfo info = fileTransferEntry.getData();
        view = inflateBalloon(position, view, parent, inflater, adapter, info);
        return view;
    }

    @Override
    protected View createContainer(View view) {
        return view.findViewById(R.id.ll_message_wrapper);
    }

    /**
     * Inflates a balloon item according to the transfer direction (incoming or outgoing).
     *
     * @param position index of this item in the list
     * @param view     {@link View} to be used
     * @param parent   the resulting {@link View} from parent activity
     * @param inflater use given container, if needed
     * @param adapter  default adapter calling the method
     * @param info     file transfer info
     * @return return a {@link View}
     */
    private View inflateBalloon(final int position, View view, ViewGroup parent,
                                LayoutInflater inflater, final ChatAdapter adapter,
                                final FileTransferInfo info) {
        boolean incoming = info.isIncoming();
        // A recycled view is bound without re-inflating, so it must come from the same left or
        // right layout. getViewType returns separate types for the two directions, which keeps
        // them apart.
        if (view == null) {
            if (incoming) {
                view = inflater.inflate(R.layout.chat_balloon_left_vcard, parent, false);
            } else {
                view = inflater.inflate(R.layout.chat_balloon_right_vcard, parent, false);
            }
        }
        if (incoming) {
            bindIncomingVCard(view, info, position);
        } else {
            bindOutgoingVCard(view, info, position);
        }
        setBalloonListeners(view);
        bindCheckBox(chatView, view, position, adapter);
        return view;
    }

    /**
     * Binds an object of type {@link FileTransferInfo} for an incoming chat balloon.
     *
     * @param view container view where all the text views and drawables will be applied
     * @param info file transfer info
     */
    protected void bindIncomingVCard(final View view, final FileTransferInfo info, final int position) {
        final TextView tvContactName = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_vcard_contact_name);
        final TextView tvContactPhoneNumber = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_vcard_phone_number);
        final TextView tvContactEmail = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_vcard_email);
        final TextView tvTimestamp = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_message_time);

        final VCard vCard = loadVCard(view, info);
        // Null means the card is not available now: show the default name and hide phone and
        // email. VCardLoadCallback rebinds the fields if the card arrives later.
        if (vCard == null) {
            tvContactName.setVisibility(View.VISIBLE);
            tvContactName.setText(chatView.getString(R.string.vcard_default_contact_name));
            tvContactPhoneNumber.setVisibility(View.GONE);
            tvContactEmail.setVisibility(View.GONE);
            // With no card data the photo slot falls back to the generic icon in ended states and
            // stays invisible otherwise.
            updatePhotoVisibility(view, info);
        } else {
            bindVCard(view, vCard, info);
        }

        // Set read and sent status
        setFileTransferSentTime(info, ViewCacheUtils.findViewCached(view, R.id.tv_message_sent_status));

        // Set message status
        setStateIcon(tvTimestamp, MessageStateMapper.fileTransferStateOf(info), TechUtils.isXmsFileTech(info.getTech()));

        // Set balloon details
        setFileTransferStatusText(view, info);
        tvTimestamp.setText(getTimestampText(info));

        // Each branch sets the controls explicitly, because a recycled view may still show the
        // controls of another transfer's state.
        switch (info.getState()) {
            case FT_STATE_IDLE:
            case FT_STATE_TRANSFER_QUEUE: {
                applyIdleState(view, info);
                break;
            }
            case FT_STATE_PENDING_ACCEPT: {
                applyPendingAcceptState(view, info);
                break;
            }
            case FT_STATE_CONNECTING: {
                applyConnectingState(view, info);
                break;
            }
            case FT_STATE_TRANSFERRING: {
                applyTransferringState(view, info);
                break;
            }
            case FT_STATE_TRANSFERRED:
            case FT_STATE_DELIVERED:
            case FT_STATE_DISPLAYED: {
                applyCompletedState(view, info);
                break;
            }
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_PENDING_RESUME:
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
            case FT_STATE_CANCELLED_REMOTELY: {
                // The position is passed on so the resume button can act on this item.
                applyFailedState(view, info, position);
                break;
            }
        }
    }

    /**
     * Binds an object of type {@link FileTransferInfo} for an outgoing chat balloon.
     *
     * @param view container view where all the text views and drawables will be applied
     * @param info file transfer info
     */
    protected void bindOutgoingVCard(View view, final FileTransferInfo info, final int position) {
        final TextView tvContactName = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_vcard_contact_name);
        final TextView tvContactPhoneNumber = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_vcard_phone_number);
        final TextView tvContactEmail = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_vcard_email);
        final TextView tvTimestamp = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_message_time);
        View llInfoWrapper = ViewCacheUtils.findViewCached(view, R.id.ll_vcard_info_wrapper);
        ImageView ivContactPhoto = (ImageView) ViewCacheUtils.findViewCached(view, R.id.iv_vcard_photo);

        final VCard vCard = loadVCard(view, info);
        if (vCard == null) {
            tvContactName.setVisibility(View.VISIBLE);
            tvContactName.setText(chatView.getString(R.string.vcard_default_contact_name));
            tvContactPhoneNumber.setVisibility(View.GONE);
            tvContactEmail.setVisibility(View.GONE);
            updatePhotoVisibility(view, info);
        } else {
            bindVCard(view, vCard, info);
        }

        // Set message status
        setFileTransferReadStatus(WmcApplication.getContext(), info, ViewCacheUtils.findViewCached(view, R.id.tv_message_read_status));
        // Outgoing balloons show read status where incoming ones show sent time.
        setStateIcon(tvTimestamp, MessageStateMapper.fileTransferStateOf(info), TechUtils.isXmsFileTech(info.getTech()));

        // Set balloon details
        setFileTransferStatusText(view, info);
        tvTimestamp.setText(getTimestampText(info));

        // Unlike the incoming switch, the three completed states each have their own method here.
        switch (info.getState()) {
            case FT_STATE_IDLE:
            case FT_STATE_TRANSFER_QUEUE: {
                applyIncomingIdleState(view, info);
                break;
            }
            case FT_STATE_PENDING_ACCEPT: {
                applyIncomingPendingAcceptState(view, info);
                break;
            }
            case FT_STATE_CONNECTING: {
                applyIncomingConnectingState(view, info);
                break;
            }
            case FT_STATE_TRANSFERRING: {
                applyIncomingTransferringState(view, info);
                break;
            }
            case FT_STATE_TRANSFERRED: {
                applyOutgoingTransferredState(view);
                break;
            }
            case FT_STATE_DELIVERED: {
                applyOutgoingDeliveredState(view);
                break;
            }
            case FT_STATE_DISPLAYED: {
                applyOutgoingDisplayedState(view);
                break;
            }
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_PENDING_RESUME:
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
            case FT_STATE_CANCELLED_REMOTELY: {
                applyOutgoingFailedState(view, info, position);
                break;
            }
        }

        ivContactPhoto.setOnClickListener(createPhotoClickListener(info));
        llInfoWrapper.setOnClickListener(createPhotoClickListener(info));
    }

    /**
     * Apply state for incoming vcard, in {@link FileTransferInfo.State#FT_STATE_IDLE}
     * or {@link FileTransferInfo.State#FT_STATE_TRANSFER_QUEUE}.
     *
     * @param view {@link View} of the vcard item
     * @param info {@link FileTransferInfo} with vcard info
     */
    private void applyIdleState(View view, FileTransferInfo info) {
        // Subscribe for progress of this transfer id so onEventFileTransferProgress can move the
        // bar. The ended states and onRecycled unsubscribe.
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        // Seed the bar with the current progress so it is correct before the first event arrives.
        int progress = FileTransferUtils.getTransferProgress(info);

        setProgress(view, progress);
        hideResumeButton(view);
        hideCancelButton(view);
        hideAcceptButton(view);
        clearClickListeners(view);
        hideContactDetails(view);
    }

    /**
     * Apply incoming vcard state for
     * {@link FileTransferInfo.State#FT_STATE_PENDING_ACCEPT}.
     *
     * @param view {@link View} of the vcard item
     * @param info {@link FileTransferInfo} with vcard info
     */
    private void applyPendingAcceptState(View view, FileTransferInfo info) {
        // Nothing is moving yet, so both progress views are hidden and only the accept button is
        // offered.
        hideProgressWheel(view);
        hideProgressBar(view);
        hideResumeButton(view);
        hideCancelButton(view);
        setAcceptButton(view, info);
        clearClickListeners(view);
        hideContactDetails(view);
    }

    /**
     * Apply incoming vcard state for
     * {@link FileTransferInfo.State#FT_STATE_CONNECTING}.
     *
     * @param view {@link View} of the vcard item
     * @param info {@link FileTransferInfo} with vcard info
     */
    private void applyConnectingState(View view, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        int progress = FileTransferUtils.getTransferProgress(info);

        setProgress(view, progress);
        hideResumeButton(view);
        hideAcceptButton(view);
        setCancelButton(view, info);
        clearClickListeners(view);
        hideContactDetails(view);
    }

    /**
     * Apply incoming vcard state for
     * {@link FileTransferInfo.State#FT_STATE_TRANSFERRING}.
     *
     * @param view {@link View} of the vcard item
     * @param info {@link FileTransferInfo} with vcard info
     */
    private void applyTransferringState(View view, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        int progress = FileTransferUtils.getTransferProgress(info);

        setProgress(view, progress);
        hideResumeButton(view);
        hideAcceptButton(view);
        setCancelButton(view, info);
        clearClickListeners(view);
        hideContactDetails(view);
    }

    /**
     * Apply incoming vcard state for
     * {@link FileTransferInfo.State#FT_STATE_TRANSFERRED},
     * {@link FileTransferInfo.State#FT_STATE_DELIVERED} and
     * {@link FileTransferInfo.State#FT_STATE_DISPLAYED}.
     *
     * @param view {@link View} of the vcard item
     * @param info {@link FileTransferInfo} with vcard info
     */
    private void applyCompletedState(View view, FileTransferInfo info) {
        // The transfer is finished, so no more progress events are needed. Opening the card is
        // enabled only here among the incoming states.
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(view);
        hideProgressBar(view);
        hideResumeButton(view);
        hideAcceptButton(view);
        hideCancelButton(view);
        setClickListeners(view, info);
    }

    /**
     * Apply failed state for
     * {@link FileTransferInfo.State#FT_STATE_CANCELLED_LOCALLY},
     * {@link FileTransferInfo.State#FT_STATE_PENDING_RESUME},
     * {@link FileTransferInfo.State#FT_STATE_FAILED},
     * {@link FileTransferInfo.State#FT_STATE_EXPIRED} or
     * {@link FileTransferInfo.State#FT_STATE_CANCELLED_REMOTELY}.
     *
     * @param view     {@link View} of the vcard item
     * @param info     {@link FileTransferInfo} with vcard info
     * @param position position of the item
     */
    private void applyFailedState(View view, FileTransferInfo info, int position) {
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(view);
        hideProgressBar(view);
        hideAcceptButton(view);
        hideCancelButton(view);
        clearClickListeners(view);
        hideContactDetails(view);
        // setResumeButton returns true when it shows a resume button. The photo is then made
        // INVISIBLE, which keeps its layout space. Otherwise the generic icon rules of
        // updatePhotoVisibility apply.
        if (setResumeButton(view, info, position)) {
            ViewCacheUtils.findViewCached(view, R.id.iv_vcard_photo).setVisibility(View.INVISIBLE);
        } else {
            updatePhotoVisibility(view, info);
        }
    }

    /**
     * Apply outgoing vcard state for
     * {@link FileTransferInfo.State#FT_STATE_IDLE} and
     * {@link FileTransferInfo.State#FT_STATE_TRANSFER_QUEUE}.
     *
     * @param view {@link View} of the vcard item
     * @param info {@link FileTransferInfo} with vcard info
     */
    private void applyIncomingIdleState(View view, FileTransferInfo info) {
        // Cancel is offered even while the transfer is only queued.
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        int progress = FileTransferUtils.getTransferProgress(info);

        setProgress(view, progress);
        hideResumeButton(view);
        setCancelButton(view, info);
    }

    /**
     * Apply outgoing vcard state for
     * {@link FileTransferInfo.State#FT_STATE_PENDING_ACCEPT}.
     *
     * @param view {@link View} of the vcard item
     * @param info {@link FileTransferInfo} with vcard info
     */
    private void applyIncomingPendingAcceptState(View view, FileTransferInfo info) {
        hideProgressWheel(view);
        hideProgressBar(view);
        hideResumeButton(view);
        setCancelButton(view, info);
    }

    /**
     * Apply outgoing vcard state for
     * {@link FileTransferInfo.State#FT_STATE_CONNECTING}.
     *
     * @param view {@link View} of the vcard item
     * @param info {@link FileTransferInfo} with vcard info
     */
    private void applyIncomingConnectingState(View view, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        int progress = FileTransferUtils.getTransferProgress(info);

        setProgress(view, progress);
        hideResumeButton(view);
        setCancelButton(view, info);
    }

    /**
     * Apply outgoing vcard state for
     * {@link FileTransferInfo.State#FT_STATE_TRANSFERRING}.
     *
     * @param view {@link View} of the vcard item
     * @param info {@link FileTransferInfo} with vcard info
     */
    private void applyIncomingTransferringState(View view, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        int progress = FileTransferUtils.getTransferProgress(info);

        setProgress(view, progress);
        hideResumeButton(view);
        setCancelButton(view, info);
    }

    /**
     * Apply outgoing vcard state for
     * {@link FileTransferInfo.State#FT_STATE_TRANSFERRED}.
     *
     * @param view {@link View} of the vcard item
     */
    private void applyOutgoingTransferredState(View view) {
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressBar(view);
        hideProgressWheel(view);
        hideResumeButton(view);
        hideCancelButton(view);
    }

    /**
     * Apply outgoing vcard state for
     * {@link FileTransferInfo.State#FT_STATE_DELIVERED}.
     *
     * @param view {@link View} of the vcard item
     */
    private void applyOutgoingDeliveredState(View view) {
        hideProgressWheel(view);
        hideProgressBar(view);
        hideResumeButton(view);
        hideCancelButton(view);
    }

    /**
     * Apply outgoing vcard state for
     * {@link FileTransferInfo.State#FT_STATE_DISPLAYED}.
     *
     * @param view {@link View} of the vcard item
     */
    private void applyOutgoingDisplayedState(View view) {
        hideProgressWheel(view);
        hideProgressBar(view);
        hideResumeButton(view);
        hideCancelButton(view);
    }

    /**
     * Apply outgoing vcard state for
     * {@link FileTransferInfo.State#FT_STATE_CANCELLED_LOCALLY},
     * {@link FileTransferInfo.State#FT_STATE_PENDING_RESUME},
     * {@link FileTransferInfo.State#FT_STATE_FAILED},
     * {@link FileTransferInfo.State#FT_STATE_EXPIRED} or
     * {@link FileTransferInfo.State#FT_STATE_CANCELLED_REMOTELY}.
     *
     * @param view     {@link View} of the vcard item
     * @param info     {@link FileTransferInfo} with vcard info
     * @param position position of the vcard item
     */
    private void applyOutgoingFailedState(View view, FileTransferInfo info, int position) {
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(view);
        hideProgressBar(view);
        hideCancelButton(view);
        if (setResumeButton(view, info, position)) {
            ViewCacheUtils.findViewCached(view, R.id.iv_vcard_photo).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the click listeners of vcard item.
     *
     * @param view {@link View} of the vcard item
     */
    private void clearClickListeners(View view) {
        // Every incoming state before completion calls this, so the card cannot be opened until
        // the transfer is done.
        ViewCacheUtils.findViewCached(view, R.id.ll_vcard_info_wrapper).setOnClickListener(null);
        ViewCacheUtils.findViewCached(view, R.id.iv_vcard_photo).setOnClickListener(null);
    }

    /**
     * Sets the click listeners of vcard item.
     *
     * @param view {@link View} of the vcard item
     * @param info {@link FileTransferInfo} of the vcard item
     */
    private void setClickListeners(View view, FileTransferInfo info) {
        ViewCacheUtils.findViewCached(view, R.id.ll_vcard_info_wrapper).setOnClickListener(createPhotoClickListener(info));
        ViewCacheUtils.findViewCached(view, R.id.iv_vcard_photo).setOnClickListener(createPhotoClickListener(info));
    }

    /**
     * Hides the contact details views.
     *
     * @param view {@link View} of the vcard item
     */
    private void hideContactDetails(View view) {
        // GONE, not INVISIBLE, so the hidden lines take no space in the balloon.
        ViewCacheUtils.findViewCached(view, R.id.tv_vcard_phone_number).setVisibility(View.GONE);
        ViewCacheUtils.findViewCached(view, R.id.tv_vcard_email).setVisibility(View.GONE);
    }

    /**
     * Loads the vcard of the attachment; the callback updates the entry bubble once it is loaded.
     *
     * @param view container view where all the text views and drawables will be applied
     * @param info file transfer info
     * @return the VCard, or null if it isn't available
     */
    private VCard loadVCard(final View view, final FileTransferInfo info) {
        // The stored path is turned into a full path. The same full path keys the photo thumbnail
        // in bindVCard.
        return chatView.getVcardController().loadVCard(FileStore.fullpath(info.getFilePath()),
                new VCardLoadCallback(this, view, info));
    }

    /**
     * Package-private so VCardLoadCallback can call it. If name, phone and email are all empty,
     * only the default name shows. Otherwise each empty field is hidden on its own: a card with
     * only an email shows just the email line.
     */
    void bindVCard(View view, VCard vCard, FileTransferInfo info) {
        TextView tvContactName = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_vcard_contact_name);
        ImageView ivContactPhoto = (ImageView) ViewCacheUtils.findViewCached(view, R.id.iv_vcard_photo);
        TextView tvContactPhoneNumber = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_vcard_phone_number);
        TextView tvContactEmail = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_vcard_email);

        // The photo is requested whatever text fields the card has; its visibility depends only on
        // the transfer state.
        loadVCardPhoto(FileStore.fullpath(info.getFilePath()), info, ivContactPhoto);

        CharSequence displayName = VCardUtils.getDisplayName(vCard);
        CharSequence phoneNumber = VCardUtils.getPhoneNumber(vCard);
        CharSequence email = VCardUtils.getEmail(vCard);

        if (TextUtils.isEmpty(displayName) && TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(email)) {
            tvContactName.setText(chatView.getString(R.string.vcard_default_contact_name));
            tvContactName.setVisibility(View.VISIBLE);
            tvContactPhoneNumber.setVisibility(View.GONE);
            tvContactEmail.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(displayName)) {
                tvContactName.setVisibility(View.GONE);
            } else {
                tvContactName.setVisibility(View.VISIBLE);
                tvContactName.setText(displayName);
            }
            if (TextUtils.isEmpty(phoneNumber)) {
                tvContactPhoneNumber.setVisibility(View.GONE);
            } else {
                tvContactPhoneNumber.setVisibility(View.VISIBLE);
                tvContactPhoneNumber.setText(phoneNumber);
            }
            if (TextUtils.isEmpty(email)) {
                tvContactEmail.setVisibility(View.GONE);
            } else {
                tvContactEmail.setVisibility(View.VISIBLE);
                tvContactEmail.setText(email);
            }
        }
    }

    /**
     * Updates the contact's avatar.
     *
     * @param fileFullPath the path to the vcard file including the storage
     * @param info         the file transfer information
     * @param ivPhoto      the imageview to apply the contact's avatar
     */
    private void loadVCardPhoto(String fileFullPath, FileTransferInfo info, ImageView ivPhoto) {
        // The photo is loaded from the file in CANCELLED_LOCALLY and the completed states, and in
        // the four failure states unless the tech is HTTP. All other states leave it invisible.
        switch (info.getState()) {
            case FT_STATE_PENDING_RESUME:
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
            case FT_STATE_CANCELLED_REMOTELY:
                if (info.getTech() == FileTransferInfo.Tech.FT_TECH_HTTP) {
                    ivPhoto.setVisibility(View.INVISIBLE);
                    break;
                }
                // Other technologies load the photo as for a completed transfer
            case FT_STATE_TRANSFERRED:
            case FT_STATE_DELIVERED:
            case FT_STATE_DISPLAYED:
            case FT_STATE_CANCELLED_LOCALLY:
                // The transfer id indexes the work and the full path is its key. The theme's vCard
                // icon serves as both placeholder and loading image.
                IndexedImageWork work = new IndexedImageWork(chatView.getActivity(), info.getId())
                        .withDefaultImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewVCardShareBalloonIcon))
                        .withErrorImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewVCardShareBalloonIcon))
                        .withImageView(ivPhoto)
                        .withUrl(fileFullPath)
                        .withMediaType(info.getFileType());
                // For the round avatar style the thumbnail gets the theme's circle mask and the
                // chat file-transfer image size.
                if (AvatarShape.fromFlags(R.attr.contact_avatar_style) == AvatarShape.ROUND) {
                    int mask = BaseActivity.getThemeAttributeResourceId(R.attr.drawableCircleMask);
                    int[] size = AppUtils.getChatFtImageSize();
                    work.withCornerRadius(mask);
                    work.withSize(size[0], size[1]);
                }
                chatView.getThumbnailLoader().loadImage(work);
                ivPhoto.setVisibility(View.VISIBLE);
                break;
            default:
                ivPhoto.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Updates the photo visibility accordingly to the vCard exchange state.
     *
     * @param view {@link View} context
     * @param info {@link FileTransferInfo} with vcard info
     */
    private void updatePhotoVisibility(View view, FileTransferInfo info) {
        // PENDING_RESUME is not in this list, so it shows no icon here, although loadVCardPhoto
        // treats it like the other failure states.
        final ImageView ivContactPhoto = (ImageView) ViewCacheUtils.findViewCached(view, R.id.iv_vcard_photo);
        switch (info.getState()) {
            case FT_STATE_TRANSFERRED:
            case FT_STATE_DELIVERED:
            case FT_STATE_DISPLAYED:
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
            case FT_STATE_CANCELLED_REMOTELY:
                ivContactPhoto.setVisibility(View.VISIBLE);
                ivContactPhoto.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewVCardShareBalloonIcon));
                break;
            default:
                ivContactPhoto.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates a new clickListener for the photo item.
     *
     * @param info the file transfer information
     * @return a new CLickListener for the photo item
     */
    private View.OnClickListener createPhotoClickListener(final FileTransferInfo info) {
        // Each call builds a new listener that holds this transfer's info.
        return new VCardClickListener(this, info);
    }

    /**
     * Sets the simple click and long click listeners for the balloon.
     *
     * @param view {@link View} on which to apply the listeners
     */
    protected void setBalloonListeners(View view) {
        // These listeners cover the whole balloon, separately from the photo and info listeners.
        view.setOnLongClickListener(new VCardLongClickListener(this));
        view.setOnClickListener(new VCardClickHandler(this));
    }

    @Override
    public int getViewType() {
        // The ordinal is the view type id, so reordering EntryType changes the ids the adapter
        // sees.
        EntryType type = isFirstIncoming() ? EntryType.MESSAGE_ENTRY_VCARD_INCOMING : EntryType.MESSAGE_ENTRY_VCARD_OUTGOING;
        return type.ordinal();
    }

    @Override
    public CharSequence getTimestampText(FileTransferInfo info) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Check if we should add a "SMS" indicator to the text
        if (URIUtils.Schema.SCHEMA_SMS.equals(URIUtils.Schema.fromString(info.getPeer().getScheme()))) {
            // Indicator text and colour both come from theme attributes; a space separates it from
            // the time.
            ssb.append(StringFormatter.applyColor(
                    chatView.getString(BaseActivity.getThemeAttributeResourceId(R.attr.smsTextIndicator)),
                    CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.smsTextHighlight))));

            ssb.append(" ");
        }

        if (info.isIncoming()) {
            // For incoming messages this module flag switches the shown time from getTimestamp to
            // getHistoryTimestamp. Outgoing messages always use the history timestamp.
            boolean reverse = AppModuleManager.getInstance().getBooleanArgument(
                    "Recent",
                    "show_sent_at_read_at_single_chat");

            ssb.append(AppUtils.formatChatTimestamp(reverse ? info.getHistoryTimestamp() :info.getTimestamp(), chatBalloonsDisplayTime));
        } else {
            ssb.append(AppUtils.formatChatTimestamp(info.getHistoryTimestamp(), chatBalloonsDisplayTime));
        }

        return ssb;
    }

    @Override
    public Date getEntryDate() {
        return getDisplayDate();
    }

    @Override
    public void onRecycled(boolean isRecyclable) {
        super.onRecycled(isRecyclable);
        // Unsubscribe when the holder is recycled, so a reused view stops receiving this
        // transfer's progress.
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
    }

    // ------------------------------------------------
    // region EventFileTransferProgressCallback
    // ------------------------------------------------

    @Override
    public void onEventFileTransferProgress(int id, long transferred, long total, FileTransferDefinitions.FileTransferProgressStep progressStep, Pair<Long, Long> progressPair) {
        // Every event is logged, including the ones dropped by the check below.
        ReportManagerAPI.debug(logTag, "onEventFileTransferProgress. id=" + id + "; transferred=" + transferred + "; total=" + total);

        // If the view is not valid, or the activity is not valid
        if (itemView == null ||
                chatView == null ||
                chatView.getActivity() == null ||
                chatView.getActivity().isFinishing()) {
            return;
        }

        // Update the UI on the UI thread
        chatView.getActivity().runOnUiThread(new ProgressUpdateRunnable(this, transferred, total, progressPair));
    }

    // endregion
}
