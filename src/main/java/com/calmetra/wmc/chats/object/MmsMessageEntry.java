package com.calmetra.wmc.chats.object;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarShape;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.EmoticonManager;
import com.calmetra.wmc.utils.StringFormatter;
import com.calmetra.wmc.utils.VCardUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferDefinitions;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.vcard.VCard;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;

import java.util.Date;
import java.util.List;

import obfuscated.AppModuleManager;
import obfuscated.Linkify;
import obfuscated.MmsFilePart;
import obfuscated.MmsMediaPart;
import obfuscated.MmsPartParser;
import obfuscated.MmsPartResult;
import obfuscated.MmsPdu;
import obfuscated.NotificationPdu;
import obfuscated.TextPart;
import obfuscated.VCardPart;
import obfuscated.ViewListener;
import obfuscated.IndexedImageWork;

/**
 * MMS entry in the chat, with its text, image, video, audio, file and vCard parts.
 */
public class MmsMessageEntry extends BaseMessageEntry
        implements FileTransferAPI.EventFileTransferProgressCallback {

    protected String localPath;
    protected boolean fileExists;

    /**
     * New entry constructor with one entry.
     *
     * @param chatView The view that holds this entry
     * @param entry    The file transfer corresponding to the entry
     */
    public MmsMessageEntry(ChatFragment chatView, Entry entry) {
        super(chatView, entry);
        // Set log tag
        logTag = "MessageEntryMMS";
    }

    /**
     * New entry constructor with multiple entries.
     *
     * @param chatView The view that holds this entry
     * @param entries  The file transfers corresponding to this entry
     */
    public MmsMessageEntry(ChatFragment chatView, List<Entry> entries) {
        super(chatView, entries);
        // Set log tag
        logTag = "MessageEntryMMS";
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, ChatAdapter adapter) {
        // Only the first entry drives the balloon, even when the entry was built from several. The
        // first entry must be a FileTransferEntry, or the cast throws.
        FileTransferInfo info = ((FileTransferEntry) entries.get(0)).getData();

        FileStorePath path = info.getFilePath();
        // These are refreshed on every createView, so they follow the file's current location and
        // presence rather than the values from construction.
        localPath = FileStore.fullpath(path);
        fileExists = FileStore.exists(path);

        return bindBalloon(position, convertView, parent, inflater, adapter, info);
    }

    @Override
    protected View createContainer(View view) {
        // The message wrapper is the container, the same view that gets the retry click listener.
        return view.findViewById(R.id.ll_message_wrapper);
    }

    private View bindBalloon(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, ChatAdapter adapter, FileTransferInfo info) {
        // The layout is chosen only when inflating. A recycled view is reused as it is, so
        // getViewType must keep incoming and outgoing layouts apart.
        if (convertView == null) {
            int layoutId = info.isIncoming() ?
                    (R.layout.chat_balloon_left_mms) :
                    (R.layout.chat_balloon_right_mms);
            convertView = inflater.inflate(layoutId, parent, false);
        }

        if (info.isIncoming()) {
            bindIncomingBalloon(convertView, info, position, inflater);
        } else {
            bindOutgoingBalloon(convertView, info, position, inflater);
        }
        // Click listeners and read status are set after the state binding on every bind. Every
        // recycled view gets the listeners of the entry it now shows.
        bindClickListeners(convertView);
        bindCheckBox(chatView, convertView, position, adapter);

        return convertView;
    }

    /**
     * Bind data for incoming items.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     * @param position    The entry index on the list
     * @param inflater    The layout inflater to use
     */
    protected void bindIncomingBalloon(View convertView, FileTransferInfo info, int position,
            LayoutInflater inflater) {
        TextView tvTime =
                (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_message_time);
        View tvSentStatus =
                ViewCacheUtils.findViewCached(convertView, R.id.tv_message_sent_status);
        setFileTransferSentTime(info, tvSentStatus);
        // Set item icon state
        setStateIcon(tvTime, MessageStateMapper.fileTransferStateOf(info),
                TechUtils.isXmsFileTech(info.getTech()));
        // Set message status, if available
        setFileTransferStatusText(convertView, info);
        // Set timestamp on TextView
        CharSequence sequence = getTimestampText(info);
        // For xMS tech, the MMS indicator is put before the timestamp text. If the peer uses the
        // SMS scheme, that text already starts with the SMS indicator, so both are shown, MMS
        // first.
        tvTime.setText(TechUtils.isXmsFileTech(info.getTech()) ? buildIndicatorText(sequence) : sequence);

        // Update MMS body
        bindBody(convertView, info, position, inflater);

        // Entries on the xMS tech have no transfer controls. All of them are hidden, and no
        // progress subscription is made, whatever the state.
        if (TechUtils.isXmsFileTech(info.getTech())) {
            hideAcceptButton(convertView);
            hideResumeButton(convertView);
            hideProgressWheel(convertView);
            hideProgressBar(convertView);
            hideCancelButton(convertView);
        } else {
            // This switch has no default. A state not listed leaves the controls as the recycled
            // view last had them.
            switch (info.getState()) {
                case FT_STATE_IDLE:
                case FT_STATE_TRANSFER_QUEUE:
                    showPendingTransfer(convertView, info);
                    break;

                case FT_STATE_PENDING_ACCEPT:
                    showPendingAccept(convertView, info);
                    break;

                case FT_STATE_PENDING_RESUME:
                    showResumeState(convertView, info, position);
                    break;

                case FT_STATE_CONNECTING:
                    showConnecting(convertView, info);
                    break;

                case FT_STATE_TRANSFERRING:
                    showTransferring(convertView, info);
                    break;

                // Transferred, delivered and displayed all look the same for incoming entries.
                // Outgoing entries split them into separate handlers.
                case FT_STATE_TRANSFERRED:
                case FT_STATE_DELIVERED:
                case FT_STATE_DISPLAYED:
                    showCompleted(convertView);
                    break;

                case FT_STATE_CANCELLED_LOCALLY:
                case FT_STATE_CANCELLED_REMOTELY:
                case FT_STATE_EXPIRED:
                case FT_STATE_FAILED:
                    showFailed(convertView, info, position);
                    break;
            }
        }
    }

    /**
     * Bind data for outgoing items.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     * @param position    The entry index on the list
     * @param inflater    The layout inflater to use
     */
    protected void bindOutgoingBalloon(View convertView, FileTransferInfo info, int position,
            LayoutInflater inflater) {
        TextView tvTime =
                (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_message_time);
        View tvReadStatus =
                ViewCacheUtils.findViewCached(convertView, R.id.tv_message_read_status);
        // The read status is set with the application context rather than the fragment's activity.
        setFileTransferReadStatus(WmcApplication.getContext(), info, tvReadStatus);
        // Set item icon state
        setStateIcon(tvTime, MessageStateMapper.fileTransferStateOf(info),
                TechUtils.isXmsFileTech(info.getTech()));
        // Set message status, if available
        setFileTransferStatusText(convertView, info);
        // Set timestamp on TextView
        CharSequence sequence = getTimestampText(info);
        tvTime.setText(TechUtils.isXmsFileTech(info.getTech()) ? buildIndicatorText(sequence) : sequence);

        // Update MMS parts
        bindMmsParts(convertView, info, position, inflater);

        if (TechUtils.isXmsFileTech(info.getTech())) {
            hideProgressWheel(convertView);
            hideProgressBar(convertView);
            hideCancelButton(convertView);
        } else {
            switch (info.getState()) {
                case FT_STATE_IDLE:
                case FT_STATE_TRANSFER_QUEUE:
                    showOutgoingPending(convertView, info);
                    break;

                case FT_STATE_PENDING_ACCEPT:
                    showOutgoingAccept(convertView, info);
                    break;

                case FT_STATE_PENDING_RESUME:
                    showOutgoingResumeState(convertView, info, position);
                    break;

                case FT_STATE_CONNECTING:
                    showOutgoingConnecting(convertView, info);
                    break;

                case FT_STATE_TRANSFERRING:
                    showOutgoingTransferring(convertView, info);
                    break;

                // Only the transferred state drops the progress subscription. Delivered and
                // displayed only hide controls.
                case FT_STATE_TRANSFERRED:
                    showOutgoingCompleted(convertView);
                    break;

                case FT_STATE_DELIVERED:
                    showOutgoingDelivered(convertView);
                    break;

                case FT_STATE_DISPLAYED:
                    showOutgoingDisplayed(convertView);
                    break;

                case FT_STATE_CANCELLED_LOCALLY:
                case FT_STATE_CANCELLED_REMOTELY:
                case FT_STATE_EXPIRED:
                case FT_STATE_FAILED:
                    showOutgoingFailed(convertView, info, position);
                    break;
            }
        }
    }

    /**
     * Show incoming pending transfer at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     */
    private void showPendingTransfer(View convertView, FileTransferInfo info) {
        // Subscribe to progress events
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        // Add receiving text at the entry status area
        int sentAmount = FileTransferUtils.getTransferProgress(info);
        // The progress bar shows the percentage from getTransferProgress.
        setProgress(convertView, sentAmount);
        // Don't show buttons
        hideResumeButton(convertView);
        hideCancelButton(convertView);
        hideAcceptButton(convertView);
    }

    /**
     * Show incoming pending accept transfer at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     */
    private void showPendingAccept(View convertView, FileTransferInfo info) {
        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideResumeButton(convertView);
        hideCancelButton(convertView);
        // Show accept button
        setAcceptButton(convertView, info);
    }

    /**
     * Show incoming transfer pending to be resumed at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     * @param position    The entry index on the list
     */
    private void showResumeState(View convertView, FileTransferInfo info, int position) {
        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        setResumeButton(convertView, info, position);
        hideAcceptButton(convertView);
        hideCancelButton(convertView);
    }

    /**
     * Show incoming connecting transfer at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     */
    private void showConnecting(View convertView, FileTransferInfo info) {
        // Subscribe to progress events
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        // Add receiving text at the entry status area
        int sentAmount = FileTransferUtils.getTransferProgress(info);
        setProgress(convertView, sentAmount);
        // Don't show resume button
        hideResumeButton(convertView);
        hideAcceptButton(convertView);

        setCancelButton(convertView, info);
    }

    /**
     * Show incoming transferring at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     */
    private void showTransferring(View convertView, FileTransferInfo info) {
        // Subscribe to progress events
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        // Add receiving text at the entry status area
        int sentAmount = FileTransferUtils.getTransferProgress(info);
        setProgress(convertView, sentAmount);
        // Don't show resume button
        hideResumeButton(convertView);
        hideAcceptButton(convertView);

        setCancelButton(convertView, info);
    }

    /**
     * Show incoming completed at the status bar.
     *
     * @param convertView The view holding the contact item
     */
    private void showCompleted(View convertView) {
        // Unsubscribe from progress events
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideResumeButton(convertView);
        hideAcceptButton(convertView);
        hideCancelButton(convertView);
    }

    /**
     * Show incoming failed, cancelled or expired at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     * @param position    The entry index on the list
     */
    private void showFailed(View convertView, FileTransferInfo info, int position) {
        // Unsubscribe from progress events
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideAcceptButton(convertView);
        hideCancelButton(convertView);
        // Failed, cancelled and expired incoming transfers offer resume, not accept or cancel.
        setResumeButton(convertView, info, position);
    }

    /**
     * Show outgoing pending transfer at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     */
    private void showOutgoingPending(View convertView, FileTransferInfo info) {
        // Subscribe to progress events
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        // Add receiving text at the entry status area
        int sentAmount = FileTransferUtils.getTransferProgress(info);
        setProgress(convertView, sentAmount);
        // Don't show resume button
        hideResumeButton(convertView);

        setCancelButton(convertView, info);
    }

    /**
     * Show outgoing transfer pending to be resumed at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     * @param position    The entry index on the list
     */
    private void showOutgoingResumeState(View convertView, FileTransferInfo info, int position) {
        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideCancelButton(convertView);
        setResumeButton(convertView, info, position);
    }

    /**
     * Show outgoing pending accept transfer at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     */
    private void showOutgoingAccept(View convertView, FileTransferInfo info) {
        hideProgressWheel(convertView);
        hideResumeButton(convertView);
        // This is the only outgoing state that shows the progress bar while the transfer is not
        // moving. The cancel button stays available.
        showProgressBar(convertView);

        setCancelButton(convertView, info);
    }

    /**
     * Show outgoing connecting transfer at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     */
    private void showOutgoingConnecting(View convertView, FileTransferInfo info) {
        // Subscribe to progress events
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        // Add receiving text at the entry status area
        int sentAmount = FileTransferUtils.getTransferProgress(info);
        setProgress(convertView, sentAmount);
        // Don't show resume button
        hideResumeButton(convertView);

        setCancelButton(convertView, info);
    }

    /**
     * Show outgoing transferring at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     */
    private void showOutgoingTransferring(View convertView, FileTransferInfo info) {
        // Subscribe to progress events
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        // Add receiving text at the entry status area
        int sentAmount = FileTransferUtils.getTransferProgress(info);
        setProgress(convertView, sentAmount);
        // Don't show resume button
        hideResumeButton(convertView);

        setCancelButton(convertView, info);
    }

    /**
     * Show outgoing completed at the status bar.
     *
     * @param convertView The view holding the contact item
     */
    private void showOutgoingCompleted(View convertView) {
        // Unsubscribe from progress events
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(convertView);
        hideResumeButton(convertView);
        hideProgressBar(convertView);
        hideCancelButton(convertView);
    }

    /**
     * Show outgoing delivered at the status bar.
     *
     * @param convertView The view holding the contact item
     */
    private void showOutgoingDelivered(View convertView) {
        hideProgressWheel(convertView);
        hideResumeButton(convertView);
        hideProgressBar(convertView);
        hideCancelButton(convertView);
    }

    /**
     * Show outgoing displayed at the status bar.
     *
     * @param convertView The view holding the contact item
     */
    private void showOutgoingDisplayed(View convertView) {
        hideProgressWheel(convertView);
        hideResumeButton(convertView);
        hideProgressBar(convertView);
        hideCancelButton(convertView);
    }

    /**
     * Show outgoing failed, cancelled or expired at the status bar.
     *
     * @param convertView The view holding the contact item
     * @param info        The file transfer associated to the entry
     * @param position    The entry index on the list
     */
    private void showOutgoingFailed(View convertView, FileTransferInfo info, int position) {
        // Unsubscribe from progress events
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideCancelButton(convertView);
        setResumeButton(convertView, info, position);
    }

    private void showPlaceholderImage(View convertView, LayoutInflater inflater,
            FileTransferInfo info) {
        // Show placeholder image
        ViewGroup lMmsBody =
                (ViewGroup) ViewCacheUtils.findViewCached(convertView, R.id.ll_mms_body);
        ImageView ivImage = (ImageView) inflater.inflate(R.layout.chat_mms_image, lMmsBody, false);
        ivImage.setImageResource(getPlaceholderIcon(info));
        ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The image is appended, not set, so callers must clear the body first. bindBody and
        // bindMmsParts both do that before calling this.
        lMmsBody.addView(ivImage);

        TextView tvTime =
                (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_message_time);
        // This forces the failed state icon no matter what the transfer state is. Body binding
        // runs after setStateIcon in both bind methods, so this icon replaces the one set from the
        // real state.
        setStateIcon(tvTime, MessageStateMapper.MessageState.STATE_FAILED,
                TechUtils.isXmsFileTech(info.getTech()));
        // Hide subject
        View mmsSubject = ViewCacheUtils.findViewCached(convertView, R.id.tv_mms_subject);
        // The subject is hidden whenever the placeholder stands in for the body.
        mmsSubject.setVisibility(View.GONE);
    }

    private void bindBody(View convertView, FileTransferInfo info, int position,
            LayoutInflater inflater) {
        ViewGroup lMmsBody =
                (ViewGroup) ViewCacheUtils.findViewCached(convertView, R.id.ll_mms_body);
        // A recycled view still holds the previous entry's parts and possibly its retry listener.
        // Both are cleared here before anything is added, so parts never pile up and a stale retry
        // click never fires.
        lMmsBody.removeAllViews();
        ViewCacheUtils.findViewCached(convertView, R.id.ll_message_wrapper).setOnClickListener(null);
        ViewCacheUtils.findViewCached(convertView, R.id.tv_mms_subject).setVisibility(View.GONE);
        MmsPartResult result = chatView.getCachedAttachment(info.getId());
        // Body was empty in entry's history (we were not able to obtain such
        // info): show the placeholder.
        if (result == null || result.getMessage() == null) {
            showPlaceholderImage(convertView, inflater, info);
            return;
        }

        MmsPdu body = result.getMessage();

        // States not listed here, such as idle and both cancelled states, leave the body empty
        // after the clear above.
        switch (info.getState()) {
            case FT_STATE_PENDING_ACCEPT:
                addPlaceholderImage(inflater, info, lMmsBody);
                // 130: notification indication PDU
                if (body.getType() == MmsPdu.TYPE_NOTIFICATION_IND) {
                    // This cast is valid only because of the 130 check above. Without that check,
                    // any other PDU type would throw ClassCastException.
                    NotificationPdu notification = (NotificationPdu) body;
                    if (notification.getSubject() != null) {
                        TextView mmsSubject =
                                (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_mms_subject);
                        mmsSubject.setText(notification.getSubject().getString());
                        mmsSubject.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case FT_STATE_PENDING_RESUME:
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
                showPlaceholderImage(convertView, inflater, info);
                break;
            case FT_STATE_TRANSFER_QUEUE:
            case FT_STATE_CONNECTING:
            case FT_STATE_TRANSFERRING:
                addPlaceholderImage(inflater, info, lMmsBody);
                // Retry on tap is offered only when mobile data is off. This matches
                // setFileTransferStatusText, which shows the retry-download text in the same
                // states and the same condition.
                if (!DeviceUtils.isMobileDataEnabled()) {
                    setRetryListener(convertView, info);
                }
                break;
            case FT_STATE_TRANSFERRED:
            case FT_STATE_DELIVERED:
            case FT_STATE_DISPLAYED:
                // A notification PDU shows only its subject here. Its parts are never drawn, even
                // once the transfer is complete.
                if (body.getType() == MmsPdu.TYPE_NOTIFICATION_IND) {
                    NotificationPdu notification = (NotificationPdu) body;
                    if (notification.getSubject() != null) {
                        TextView mmsSubject =
                                (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_mms_subject);
                        mmsSubject.setText(notification.getSubject().getString());
                        mmsSubject.setVisibility(View.VISIBLE);
                    }
                } else {
                    // bindMmsParts clears the body again and reads the cached attachment a second
                    // time. Any placeholder added above would be dropped.
                    bindMmsParts(convertView, info, position, inflater);
                }
                break;
        }
    }

    /**
     * Draws the subject and one view per parsed part. Any of the three fallbacks below replaces
     * all of this with the placeholder and the failed icon.
     */
    private void bindMmsParts(View convertView, FileTransferInfo info, int position,
            LayoutInflater inflater) {
        ViewGroup lMmsBody = (ViewGroup) ViewCacheUtils.findViewCached(convertView, R.id.ll_mms_body);
        TextView mmsSubject =
                (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_mms_subject);
        lMmsBody.removeAllViews();
        ViewCacheUtils.findViewCached(convertView, R.id.ll_message_wrapper).setOnClickListener(null);

        MmsPartResult result = chatView.getCachedAttachment(info.getId());
        if (result == null || result.getMessage() == null) {
            showPlaceholderImage(convertView, inflater, info);
            return;
        }

        MmsPartParser parser = result.getParser();
        if (parser == null) {
            showPlaceholderImage(convertView, inflater, info);
            return;
        }

        if (parser.getState() == MmsPartParser.State.FAILED) {
            showPlaceholderImage(convertView, inflater, info);
            return;
        }

        // Set subject
        String subject = parser.getSubject();
        // A subject that is only whitespace counts as empty and hides the view.
        if (subject != null && subject.trim().length() != 0) {
            mmsSubject.setVisibility(View.VISIBLE);
            mmsSubject.setText(subject);
        } else {
            mmsSubject.setVisibility(View.GONE);
        }

        // Counts every part, including text, file, audio and unknown types, so an image at list
        // position 3 gets index 3 even if it is the first image. A part of an unknown type draws
        // nothing but still uses up an index.
        int index = 0;

        // Add parts
        for (Object part : parser.getParts()) {
            if (part instanceof TextPart) {
                addTextPart(inflater, lMmsBody, (TextPart) part);
            } else if (part instanceof MmsMediaPart) {
                MmsMediaPart mediaPart = (MmsMediaPart) part;
                // A media part is drawn either as an image or as a video with a preview. A file
                // part is drawn either as audio or as a plain file.
                if (mediaPart.isImage()) {
                    addImagePart(inflater, lMmsBody, info, mediaPart, index,
                            position);
                } else {
                    addVideoPart(inflater, lMmsBody, info, mediaPart, index,
                            position);
                }
            } else if (part instanceof MmsFilePart) {
                MmsFilePart filePart = (MmsFilePart) part;
                if (filePart.isAudio()) {
                    addAudioPart(inflater, lMmsBody, filePart, position);
                } else {
                    addFilePart(inflater, lMmsBody, filePart, position);
                }
            } else if (part instanceof VCardPart) {
                // A vCard part at index 2 that holds three cards fetches with indices 2, 3 and 4,
                // while the loop still moves on by one, so the next part gets index 3.
                addVCardParts(inflater, lMmsBody, info, (VCardPart) part, index, position);
            }

            index++;
        }
    }

    private void addTextPart(LayoutInflater inflater, ViewGroup mmsBody, TextPart body) {
        TextView tvMmsText = (TextView) inflater.inflate(R.layout.chat_mms_text, mmsBody, false);
        tvMmsText.setText(EmoticonManager.getInstance().toSpannable(chatView.getActivity(), body.getText(),
                R.dimen.emoticon_chat_balloon));
        // Emoticons are converted before link detection, so links are found in the final spannable
        // text.
        Linkify.linkifyTextView(tvMmsText, 15, null);
        mmsBody.addView(tvMmsText);
    }

    private void addImagePart(LayoutInflater inflater, ViewGroup mmsBody, FileTransferInfo info,
            MmsMediaPart part, int homogeneousIndex, int position) {
        ImageView ivMmsImage =
                (ImageView) inflater.inflate(R.layout.chat_mms_image, mmsBody, false);
        ivMmsImage.setOnClickListener(createOpenFileListener(part.getPath()));

        // The same value is handed to the open-file listener and to the thumbnail fetch. Images
        // pass no view to hide on success.
        IndexedImageWork imageFetcher = new IndexedImageWork(
                chatView.getActivity(), info.getId())
                .withListener(createImageFetchCallback(info, null))
                .withDefaultImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageSample))
                .withErrorImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageSample))
                .withUrl(part.getPath())
                .withData(part.getData())
                .withMediaType(new MediaType("image/*"))
                .withMask(homogeneousIndex)
                .withImageView(ivMmsImage);

        // The view is added before the fetch job is queued, so the job always targets a view that
        // is already in the body.
        mmsBody.addView(ivMmsImage);

        ReportManagerAPI.debug(logTag, "Starting imageFetcher job... is MmsPartImageOrVideo");
        chatView.getThumbnailLoader().loadImage(imageFetcher);
    }

    private void addVideoPart(LayoutInflater inflater, ViewGroup mmsBody, FileTransferInfo info,
            MmsMediaPart part, int homogeneousIndex, int position) {
        RelativeLayout rlMms =
                (RelativeLayout) inflater.inflate(R.layout.chat_mms_video, mmsBody, false);
        rlMms.setOnClickListener(createOpenFileListener(part.getPath()));

        ImageView ivMmsVideoPreview =
                (ImageView) rlMms.findViewById(R.id.iv_mms_video_preview);

        IndexedImageWork imageFetcher = new IndexedImageWork(
                chatView.getActivity(), info.getId())
                .withListener(createImageFetchCallback(info, rlMms.findViewById(R.id.iv_mms_video_overlay)))
                .withDefaultImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageVideoSample))
                .withErrorImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageVideoSample))
                .withUrl(part.getPath())
                .withData(part.getData())
                .withMediaType(new MediaType("video/*"))
                .withMask(homogeneousIndex)
                .withImageView(ivMmsVideoPreview);

        mmsBody.addView(rlMms);

        ReportManagerAPI.debug(logTag, "Starting imageFetcher job... on drawMmsBodyParts()");
        chatView.getThumbnailLoader().loadImage(imageFetcher);
    }

    private void addAudioPart(LayoutInflater inflater, ViewGroup mmsBody, MmsFilePart part,
            int position) {
        RelativeLayout rlMms =
                (RelativeLayout) inflater.inflate(R.layout.chat_mms_audio, mmsBody, false);

        ImageView ivMmsImage = (ImageView) rlMms.findViewById(R.id.iv_mms_image);
        ivMmsImage.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewAudioIcon));

        TextView tvFileName = (TextView) rlMms.findViewById(R.id.tv_filename);
        // The name shown is everything after the last '/'. For "/a/b/song.amr" it shows
        // "song.amr", and a value with no '/' is shown whole. A null value throws.
        tvFileName.setText(part.getPath().substring(part.getPath().lastIndexOf(
                "/") + 1));
        rlMms.setOnClickListener(createOpenFileListener(part.getPath()));
        mmsBody.addView(rlMms);
    }

    private void addFilePart(LayoutInflater inflater, ViewGroup mmsBody, MmsFilePart part,
            int position) {
        RelativeLayout rlMms =
                (RelativeLayout) inflater.inflate(R.layout.chat_mms_file, mmsBody, false);

        ImageView ivMmsImage = (ImageView) rlMms.findViewById(R.id.iv_mms_image);
        ivMmsImage.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewFileDefaultIcon));

        TextView tvFileName = (TextView) rlMms.findViewById(R.id.tv_filename);
        tvFileName.setText(part.getPath().substring(part.getPath().lastIndexOf(
                "/") + 1));
        rlMms.setOnClickListener(createOpenFileListener(part.getPath()));
        mmsBody.addView(rlMms);
    }

    private void addVCardParts(LayoutInflater inflater, ViewGroup mmsBody,
            FileTransferInfo info, VCardPart part,
            int homogeneousBaseIndex, int position) {
        List<VCard> vCards = chatView.getVcardController().readVCardFile(part.getPath());

        // With no cards, nothing is added for this part, but the caller still advances its part
        // index.
        if (vCards == null || vCards.isEmpty()) {
            return;
        }

        for (int i = 0; i < vCards.size(); i++) {
            RelativeLayout rlMms =
                    (RelativeLayout) inflater.inflate(R.layout.chat_mms_vcard, mmsBody, false);

            TextView tvVCardContactName =
                    (TextView) rlMms.findViewById(R.id.tv_vcard_contact_name);
            TextView tvVCardPhoneNumber =
                    (TextView) rlMms.findViewById(R.id.tv_vcard_phone_number);
            TextView tvVCardEmail = (TextView) rlMms.findViewById(R.id.tv_vcard_email);

            VCard vCard = vCards.get(i);
            // A null card shows the empty-vCard text and hides phone and email. These views come
            // from a fresh inflate, so their visibility is set only in that case.
            if (vCard != null) {
                CharSequence contactName = VCardUtils.getDisplayName(vCard);
                tvVCardContactName.setText(contactName);

                CharSequence phoneNumber = VCardUtils.getPhoneNumber(vCard);
                tvVCardPhoneNumber.setText(phoneNumber);

                CharSequence email = VCardUtils.getEmail(vCard);
                tvVCardEmail.setText(email);
            } else {
                tvVCardContactName.setText(R.string.empty_vcard);
                tvVCardPhoneNumber.setVisibility(View.GONE);
                tvVCardEmail.setVisibility(View.GONE);
            }

            ImageView ivVCardPhoto = (ImageView) rlMms.findViewById(R.id.iv_vcard_photo);

            IndexedImageWork imageFetcher = new IndexedImageWork(chatView.getActivity(), info.getId())
                    .withDefaultImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewVCardShareBalloonIcon))
                    .withErrorImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewVCardShareBalloonIcon))
                    .withImageView(ivVCardPhoto)
                    .withUrl(part.getPath())
                    .withMediaType(new MediaType("text/x-vcard"))
                    .withMask(homogeneousBaseIndex + i);

            // Get the right avatar mask, based on the contact avatar type
            AvatarShape avatarType = AvatarShape
                    .fromFlags(R.attr.contact_avatar_style);
            // Only round avatars get the circle mask and a fixed fetch size. Other shapes fetch
            // with neither.
            if (avatarType == AvatarShape.ROUND) {
                int roundMask = BaseActivity.getThemeAttributeResourceId(R.attr.drawableCircleMask);
                int[] imageSize = AppUtils.getChatFtImageSize();
                imageFetcher.withCornerRadius(roundMask);
                imageFetcher.withSize(imageSize[0], imageSize[1]);
            }

            // The index picks the card within this part, not the position across the whole
            // message.
            ivVCardPhoto.setOnClickListener(createOpenVCardListener(part.getPath(), i));
            mmsBody.addView(rlMms);

            ReportManagerAPI.debug(logTag, "Starting imageFetcher job... is MmsPartVCard");
            chatView.getThumbnailLoader().loadImage(imageFetcher);
        }
    }

    @Override
    protected void setFileTransferStatusText(View convertView, FileTransferInfo info) {
        // Probable message
        int message = 0;
        switch (info.getState()) {
            case FT_STATE_CONNECTING:
            case FT_STATE_TRANSFER_QUEUE:
            case FT_STATE_TRANSFERRING:
                // Only incoming transfers in progress get a message. The text depends on mobile
                // data: downloading while it is on, retry download while it is off. Outgoing
                // transfers and all other states keep 0, which hides the view.
                message = info.isIncoming() ?
                        (DeviceUtils.isMobileDataEnabled() ?
                                R.string.dialog_downloading_image :
                                R.string.dialog_retry_download_image) :
                        (0);
        }
        final TextView entryStatusText =
                (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_file_transfer_message);
        if (message != 0) {
            entryStatusText.setVisibility(View.VISIBLE);
            entryStatusText.setText(message);
        } else
            entryStatusText.setVisibility(View.GONE);
    }

    /**
     * The retry listener goes on the message wrapper. bindBody and bindMmsParts clear that
     * listener before deciding again whether to set it.
     */
    private void setRetryListener(View convertView, FileTransferInfo info) {
        ViewCacheUtils.findViewCached(convertView, R.id.ll_message_wrapper).setOnClickListener(
                new FileTransferRetryListener(this, convertView, info));
    }

    /**
     * Builds "indicator" + " " + text, colouring only the indicator. With a 3-character indicator
     * the span covers 0 to 3. EXCLUSIVE_INCLUSIVE means text inserted right after the indicator
     * would take its colour.
     */
    private SpannableStringBuilder buildIndicatorText(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String mmsIndicator = chatView.getString(BaseActivity.getThemeAttributeResourceId(R.attr.mmsTextIndicator));
        builder.append(mmsIndicator);
        builder.append(" ");
        builder.append(text);
        int txtColors = BaseActivity.getThemeAttributeResourceId(R.attr.mmsTextHighlight);
        int color = CompatUtils.getColorCompat(txtColors);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        builder.setSpan(colorSpan, 0, mmsIndicator.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    private View.OnClickListener createOpenFileListener(String filePath) {
        return new OpenOriginalFileListener(this, filePath);
    }

    private View.OnClickListener createOpenVCardListener(String fileName,
            int vCardIndex) {
        return new SaveFileListener(this, fileName, vCardIndex);
    }

    private void addPlaceholderImage(LayoutInflater inflater, FileTransferInfo info,
            ViewGroup lParts) {
        // Show placeholder image
        ImageView ivImage = (ImageView) inflater.inflate(R.layout.chat_mms_image, lParts, false);
        // On the non-xMS tech, getPlaceholderIcon returns 0 for pending-accept, queued, connecting
        // and transferring states. Setting resource 0 leaves this view with no image, so the
        // placeholder takes space but shows nothing.
        ivImage.setImageResource(getPlaceholderIcon(info));
        ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        lParts.addView(ivImage);
    }

    /**
     * Gets the placeholder icon based on the current information of the File Transfer.
     *
     * @param info Information of the File Transfer
     * @return a valid resource id, 0 otherwise
     */
    private int getPlaceholderIcon(FileTransferInfo info) {
        // xMS tech always gets the default file icon. Otherwise the icon is set only in resume,
        // finished, cancelled, expired and failed states, and 0 means no image.
        if (TechUtils.isXmsFileTech(info.getTech())) {
            return BaseActivity.getThemeAttributeResourceId(R.attr.imageViewFileDefaultIcon);
        } else {
            switch (info.getState()) {
                case FT_STATE_PENDING_RESUME:
                case FT_STATE_DISPLAYED:
                case FT_STATE_DELIVERED:
                case FT_STATE_TRANSFERRED:
                case FT_STATE_CANCELLED_LOCALLY:
                case FT_STATE_CANCELLED_REMOTELY:
                case FT_STATE_EXPIRED:
                case FT_STATE_FAILED:
                    return BaseActivity.getThemeAttributeResourceId(R.attr.imageViewFileDefaultIcon);
                default:
                    return 0;
            }
        }
    }

    private ViewListener createImageFetchCallback(FileTransferInfo info,
            View hideOnSuccess) {
        // The view passed as hideOnSuccess may be null. Image parts pass null, so nothing is
        // hidden.
        return new FileTransferStatusListener(this, hideOnSuccess, info);
    }

    protected void bindClickListeners(View convertView) {
        convertView.setOnLongClickListener(new ChatItemLongClickListener(
                this));
        convertView.setOnClickListener(new ChatItemClickListener(this));
    }

    @Override
    public int getViewType() {
        // The ordinal is the adapter view type. Incoming and outgoing must map to different
        // values, because bindBalloon picks the layout only for a freshly inflated view.
        return (isFirstIncoming() ? BaseMessageEntry.EntryType.MESSAGE_ENTRY_MMS_INCOMING :
                BaseMessageEntry.EntryType.MESSAGE_ENTRY_MMS_OUTGOING).ordinal();
    }

    @Override
    public CharSequence getTimestampText(FileTransferInfo data) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The SMS indicator is added only when the tech is xMS and the peer's URI scheme is SMS.
        if (TechUtils.isXmsFileTech(data.getTech()) && URIUtils.Schema.SCHEMA_SMS.equals(
                URIUtils.Schema.fromString(data.getPeer().getScheme()))) {
            String smsIndicator =
                    chatView.getString(BaseActivity.getThemeAttributeResourceId(R.attr.smsTextIndicator));
            builder.append(StringFormatter
                    .applyColor(smsIndicator, CompatUtils.getColorCompat(
                            BaseActivity.getThemeAttributeResourceId(R.attr.smsTextHighlight))));
            builder.append(" ");
        }

        if (data.isIncoming()) {
            boolean isEnabled = AppModuleManager.getInstance().getBooleanArgument(
                    "Recent", "show_sent_at_read_at_single_chat");
            // For incoming entries, the configuration flag picks the history timestamp over the
            // entry timestamp. Outgoing entries always show the history timestamp.
            java.util.Date timestamp = isEnabled ?
                    data.getHistoryTimestamp() :
                    data.getTimestamp();
            builder.append(AppUtils.formatChatTimestamp(timestamp,
                    chatBalloonsDisplayTime));
        } else {
            builder.append(AppUtils.formatChatTimestamp(
                    data.getHistoryTimestamp(),
                    chatBalloonsDisplayTime));
        }
        return builder;
    }

    @Override
    public Date getEntryDate() {
        return getDisplayDate();
    }

    @Override
    public void onRecycled(boolean fromCache) {
        // The base class recycles first, then the progress subscription is dropped.
        super.onRecycled(fromCache);
        // Drops the progress subscription when the view is recycled. Without this, an entry would
        // keep posting progress into a view that now shows another entry.
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
    }

    /**
     * Posts progress updates to the UI thread while the entry's activity is alive.
     */
    @Override
    public void onEventFileTransferProgress(int id, long amountTransferred, long totalSize,
            FileTransferDefinitions.FileTransferProgressStep step,
            Pair<Long, Long> currentStepProgress) {
        ReportManagerAPI.debug(logTag, "onEventFileTransferProgress. id=" + id + "; transferred="
                + amountTransferred + "; total=" + totalSize);

        // Views are touched only through runOnUiThread. The event is dropped once the entry has no
        // item view or its activity is gone or finishing, so no update reaches a dead screen.
        if (itemView != null && chatView != null && chatView.getActivity() != null && !chatView.getActivity().isFinishing()) {
            chatView.getActivity().runOnUiThread(new PairUpdateTask(this, amountTransferred,
                    totalSize, currentStepProgress));
        }
    }
}
