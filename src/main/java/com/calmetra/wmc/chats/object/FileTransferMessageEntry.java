/*
 * Renders one file-transfer chat balloon, incoming or outgoing, from the first entry's
 * FileTransferInfo, and keeps it updated while the transfer runs. createView resolves the file's
 * full path and whether it exists, then createOrRecycleView inflates or reuses a balloon, lays out
 * the preview and dispatches on transfer state to set buttons, progress and the preview image.
 * Active states subscribe this entry to progress events for the transfer id, and completed, failed
 * and recycled entries unsubscribe; progress events are posted to the UI thread. A share-success
 * overlay animation is driven from a single shared share cache, and running animators are kept in
 * a static map so a recycled view can end them.
 */
package com.calmetra.wmc.chats.object;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.social.ShareStatus;
import com.calmetra.wmc.social.SocialInviteUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.FileTypes;
import com.calmetra.wmc.utils.StringFormatter;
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
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import obfuscated.AppModuleManager;
import obfuscated.ImageFetchJob;
import obfuscated.ImageWork;
import obfuscated.ViewListener;

/**
 * <p>
 * Chat Entry which contains information about a File Transfer
 * </p>
 */
public class FileTransferMessageEntry extends BaseMessageEntry implements FileTransferAPI.EventFileTransferProgressCallback {

    /**
     * Running share-overlay animations keyed by file transfer id, shared by every entry. An
     * animator is added when a share-success animation starts and is removed by its end listener.
     * A recycled balloon ends the animator recorded in its tag, so the overlay does not keep
     * animating over another item.
     */
    protected static HashMap<Integer, AnimatorSet> shareAnimators = new HashMap<>();
    /**
     * Absolute path of the first entry's file, refreshed on each createView; bindOutgoing and
     * setPreviewImage load the preview from it.
     */
    protected String fullPath;
    /**
     * Whether that file is present in the store, refreshed together with fullPath; it decides
     * whether the name label shows and whether an outgoing preview switches to the thumbnail.
     */
    protected boolean fileExists;

    /**
     * Constructor for FileTransfer MessageEntry
     *
     * @param parent given conversation view
     * @param entry  the file transfer entry
     */
    public FileTransferMessageEntry(ChatFragment parent, Entry entry) {
        // Both constructors set the same tag, which every debug line of this entry and of its
        // click listener uses.
        super(parent, entry);
        logTag = "MessageEntryFileTransfer";
    }

    /**
     * Constructor for FileTransfer MessageEntry
     *
     * @param parent        given conversation view
     * @param chatEventList object containing a group of FileTransferEntries
     */
    public FileTransferMessageEntry(ChatFragment parent, List<Entry> chatEventList) {
        super(parent, chatEventList);
        logTag = "MessageEntryFileTransfer";
    }

    @Override
    public View createView(int position,
                           View convertView,
                           ViewGroup parent,
                           LayoutInflater inflater,
                           ChatAdapter adapter) {

        // Only the first entry is read, so an entry built from a list renders as that single
        // transfer.
        FileTransferInfo info = ((FileTransferEntry) entries.get(0)).getData();
        FileStorePath filePath = info.getFilePath();
        // Both fields are set here, before createOrRecycleView, because setPreviewLayout,
        // bindOutgoing and setPreviewImage read these fields instead of querying the store again.
        fullPath = FileStore.fullpath(filePath);
        fileExists = FileStore.exists(filePath);

        return createOrRecycleView(position, convertView, parent, inflater, adapter, info);
    }

    @Override
    protected View createContainer(View foundView) {
        // The message wrapper inside the balloon is handed to the base class as this entry's
        // container.
        return foundView.findViewById(R.id.ll_message_wrapper);
    }

    /**
     * Gets the given components from the view and performs the required state transitions.
     *
     * @param position    ListView position
     * @param convertView ListView view
     * @param parent      View parent
     * @param inflater    Adapter inflater
     * @param adapter     ChatAdapter
     * @param info        FileTransfer Object
     * @return Conversation view with all appropriate migrations done.
     */
    private View createOrRecycleView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter, FileTransferInfo info) {
        // A null convertView gets a fresh balloon: the left layout for incoming transfers, the
        // right one for outgoing. A reused view is not inflated again, so this relies on the
        // adapter handing back only views of the same type that getViewType reports.
        View returnView = convertView;
        if (returnView == null) {
            // If the messages is from a contact
            if (info.isIncoming()) {
                returnView = inflater.inflate(R.layout.chat_balloon_left_file_transfer, parent, false);
                // Message from the logged user
            } else {
                returnView = inflater.inflate(R.layout.chat_balloon_right_file_transfer, parent, false);
            }
        } else {
            // The tag under the overlay id holds the transfer id whose share animation last
            // started on this view; checkShareStatus sets it and the share listener clears it on
            // end. Example: a view tagged 7 that is now bound to transfer 9 ends transfer 7's
            // animator, and that end callback hides the overlay, clears the tag and removes 7 from
            // shareAnimators.
            Integer currentFileTransferId = (Integer) returnView.getTag(R.id.iv_file_transfer_social_share_status_overlay);
            ReportManagerAPI.debug(logTag, "ConvertViewId = " + currentFileTransferId + " | ftID = " + info.getId());
            // The null check must come first, because the != comparison unboxes the Integer to
            // compare it with the int id.
            if (currentFileTransferId != null && currentFileTransferId != info.getId()) {
                // The view was reused and was from another item. There's an animation going on for the item we were previously on.
                AnimatorSet previousAnimatorSet = shareAnimators.get(currentFileTransferId);
                if (previousAnimatorSet != null) {
                    previousAnimatorSet.end();
                }
            }
        }

        // Runs for both directions before the state binders, using the fileExists value set in
        // createView.
        setPreviewLayout(returnView, info);

        if (info.isIncoming()) {
            bindIncoming(returnView, info, position);
        } else {
            bindOutgoing(returnView, info, position);
        }

        // Click and long-click on the whole balloon are set on every bind; the preview image gets
        // its own listener, or none, from the binders.
        setClickListeners(returnView);
        bindCheckBox(chatView, returnView, position, adapter);
        return returnView;
    }

    /**
     * Binds an incoming balloon: sent time, state icon, status text and timestamp, then exactly
     * one state-specific binder chosen from the transfer state.
     */
    protected void bindIncoming(View returnView, FileTransferInfo info, int position) {
        TextView timestampTextView = (TextView) ViewCacheUtils.findViewCached(returnView, R.id.tv_message_time);
        View stateTextView = ViewCacheUtils.findViewCached(returnView, R.id.tv_message_sent_status);

        setFileTransferSentTime(info, stateTextView);
        setStateIcon(timestampTextView, MessageStateMapper.fileTransferStateOf(info), TechUtils.isXmsFileTech(info.getTech()));
        setFileTransferStatusText(returnView, info);

        timestampTextView.setText(getTimestampText(info));

        // Idle and queued share one binder, as do the three completed states and the four
        // cancelled, expired or failed states.
        switch (info.getState()) {
            case FT_STATE_IDLE:
            case FT_STATE_TRANSFER_QUEUE:
                bindIdleState(returnView, info, position);
                break;
            case FT_STATE_PENDING_ACCEPT:
                bindPendingAcceptState(returnView, info, position);
                break;
            case FT_STATE_PENDING_RESUME:
                bindPendingResumeState(returnView, info, position);
                break;
            case FT_STATE_CONNECTING:
                bindConnectingState(returnView, info, position);
                break;
            case FT_STATE_TRANSFERRING:
                bindTransferringState(returnView, info, position);
                break;
            case FT_STATE_DISPLAYED:
            case FT_STATE_DELIVERED:
            case FT_STATE_TRANSFERRED:
                // Update preview.
                bindCompletedState(returnView, info, position);
                // Only completed incoming transfers look for a pending share result.
                checkShareStatus(returnView, info);
                break;
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_CANCELLED_REMOTELY:
            case FT_STATE_EXPIRED:
            case FT_STATE_FAILED:
                // Update preview.
                bindFailedState(returnView, info, position);
                break;
        }
    }

    /**
     * Check the current sharing status for this file transfer and do appropriate animations on the share state
     *
     * @param returnView   ChatAdapter given view
     * @param fileTransfer the fileTransfer being checked
     */
    private void checkShareStatus(final View returnView, final FileTransferInfo fileTransfer) {
        // SocialInviteUtils.shareState is a single shared slot holding a source id and a state;
        // only the entry whose id matches, and only while the state is not NONE, acts on it.
        int fileTransferId = fileTransfer.getId();

        // First of all, check if we have a cached state for what is happening with this file transfer
        if (SocialInviteUtils.shareState.sourceIndex == fileTransferId &&
                SocialInviteUtils.shareState.shareState != ShareStatus.ShareState.SHARE_STATE_NONE) {
            // Whatever the cached state, the slot is reset to id -1 and NONE after the switch, so
            // the first matching bind consumes the result and the animation plays once. States
            // other than SHARE_STATE_SUCCESS are cleared without any animation.
            ReportManagerAPI.debug(logTag, "checkShareStatus. Current state in cache: " + SocialInviteUtils.shareState.shareState + " | ftId: " + fileTransferId);

            final View shareStatusOverlay;

            switch (SocialInviteUtils.shareState.shareState) {
                case SHARE_STATE_SUCCESS:

                    shareStatusOverlay = ViewCacheUtils.findViewCached(returnView, R.id.iv_file_transfer_social_share_status_overlay);

                    // Prepare the animations
                    ObjectAnimator fadeInOverlayAnim = ObjectAnimator.ofFloat(shareStatusOverlay, "alpha", 0.f, 1.f).setDuration(300);
                    // Each fade lasts 300 ms and moves the overlay's alpha between fully
                    // transparent and fully opaque.
                    ObjectAnimator fadeOutOverlayAnim = ObjectAnimator.ofFloat(shareStatusOverlay, "alpha", 1.f, 0.f).setDuration(300);

                    AnimatorSet animatorSet = new AnimatorSet();


                    // If it's a video, we need to re-show the preview overlay
                    if (FileTypes.isVideoFileName(fileTransfer.getFileName())) {
                        // On animation start, the video preview overlay must be hidden
                        View videoPreviewOverlay = ViewCacheUtils.findViewCached(returnView, R.id.iv_file_transfer_video_preview_overlay);
                        // With only an end value given, this animator fades the video overlay from
                        // its current alpha down to 0.
                        ObjectAnimator hideVideoOverlay = ObjectAnimator.ofFloat(videoPreviewOverlay, "alpha", 0.f).setDuration(300);

                        // On animation end, the video preview overlay must be shown again
                        ObjectAnimator showVideoOverlay = ObjectAnimator.ofFloat(videoPreviewOverlay, "alpha", 0.f, 1.f).setDuration(300);

                        // These animations play one after another. The 2000 is a delay in
                        // milliseconds before the fade-out starts.
                        fadeOutOverlayAnim.setStartDelay(2000);
                        // Video sequence: hide the video overlay (300 ms), fade the share overlay
                        // in (300 ms), wait 2000 ms, fade it out (300 ms), then show the video
                        // overlay again (300 ms), about 3200 ms in total.
                        animatorSet.playSequentially(hideVideoOverlay, fadeInOverlayAnim, fadeOutOverlayAnim, showVideoOverlay);
                    } else {
                        // The fade-out waits until both the 300 ms fade-in and a separate 2000 ms
                        // delay have finished. It therefore starts about 2000 ms after the set
                        // starts and ends near 2300 ms.
                        animatorSet.play(fadeOutOverlayAnim).after(2000).after(fadeInOverlayAnim);
                    }

                    // The listener shows the overlay on start. On end it hides the overlay, clears
                    // this view's tag and removes the map entry; on cancel it only hides the
                    // overlay.
                    animatorSet.addListener(new FileTransferShareListener(this, shareStatusOverlay, returnView, fileTransferId));

                    // Cache the state of this animation, in order to end it on conversation recycling
                    shareAnimators.put(fileTransferId, animatorSet);

                    // Set the view passed to the adapter as having an ongoing animation
                    returnView.setTag(R.id.iv_file_transfer_social_share_status_overlay, fileTransferId);

                    // Start the animation
                    animatorSet.start();

                    break;
            }

            // Set the cache to the idle state
            SocialInviteUtils.shareState.sourceIndex = -1;
            SocialInviteUtils.shareState.shareState = ShareStatus.ShareState.SHARE_STATE_NONE;
        }
    }

    /**
     * Binds an outgoing balloon: read status, state icon, status text and timestamp, then one
     * preview image load, then a state-specific binder. Unlike the incoming path, the preview is
     * clickable in every state.
     */
    protected void bindOutgoing(View returnView, FileTransferInfo info, int position) {
        TextView timestamp = (TextView) ViewCacheUtils.findViewCached(returnView, R.id.tv_message_time);
        final ImageView filePreview = (ImageView) ViewCacheUtils.findViewCached(returnView, R.id.iv_file_transfer_preview);

        setFileTransferReadStatus(WmcApplication.getContext(), info,
                ViewCacheUtils.findViewCached(returnView, R.id.tv_message_read_status));

        setStateIcon(timestamp, MessageStateMapper.fileTransferStateOf(info), TechUtils.isXmsFileTech(info.getTech()));
        setFileTransferStatusText(returnView, info);

        timestamp.setText(getTimestampText(info));
        filePreview.setOnClickListener(createClickListener(info));

        // Clear the previous drawable before the new image is fetched.
        filePreview.setImageDrawable(null);

        // The full file is the default source. The thumbnail, with its own media type, replaces it
        // only when a thumbnail exists and either the full file is missing or the file type is
        // video. Example: a sent video with a thumbnail loads the thumbnail even though the file
        // exists, while a sent photo whose file exists loads the file itself.
        boolean loadThumbnail = false;
        String path = fullPath;
        MediaType type = info.getFileType();
        if (FileStore.exists(info.getThumbnailPath())) {
            if (!fileExists || FileTypes.isVideo(info.getFileType())) {
                loadThumbnail = true;
            }
        }

        if (loadThumbnail) {
            path = FileStore.fullpath(info.getThumbnailPath());
            type = info.getThumbnailType();
        }

        // getPlaceholderResId returns 0 for idle, queued, pending-accept, connecting and
        // transferring states; the same id serves as both default and error image.
        final int placeHolder = getPlaceholderResId(info);
        // The job gets the application context, the transfer id and a callback that receives this
        // balloon and its info.
        ImageFetchJob job = new ImageWork(chatView.getActivity().getApplicationContext(), info.getId())
                .setListener(createImageFetchCallback(returnView, info))
                .setDefaultImage(placeHolder)
                .setErrorImage(placeHolder)
                .setImageView(filePreview)
                .setUrl(path)
                .setMediaType(type)
                .setScaleType(ImageView.ScaleType.CENTER_CROP);

        ReportManagerAPI.debug(logTag, "Starting imageFetcher job on setOutgoingFileTransferViewComponents()...");
        chatView.getThumbnailLoader().loadImage(job);

        // Delivered and displayed only hide controls, while transferred also unsubscribes from
        // progress events; cancelled, failed and expired unsubscribe and pass the resume button to
        // setResumeButton.
        switch (info.getState()) {
            case FT_STATE_IDLE:
            case FT_STATE_TRANSFER_QUEUE:
                bindIdleOutgoing(returnView, info);
                break;
            case FT_STATE_PENDING_ACCEPT:
                bindPendingAcceptOutgoing(returnView, info);
                break;
            case FT_STATE_PENDING_RESUME:
                bindPendingResumeOutgoing(returnView, info, position);
                break;
            case FT_STATE_CONNECTING:
                bindConnectingOutgoing(returnView, info);
                break;
            case FT_STATE_TRANSFERRING:
                bindTransferringOutgoing(returnView, info);
                break;
            case FT_STATE_TRANSFERRED:
                bindTransferredOutgoing(returnView);
                break;
            case FT_STATE_DELIVERED:
                bindDeliveredOutgoing(returnView);
                break;
            case FT_STATE_DISPLAYED:
                bindDisplayedOutgoing(returnView);
                break;
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_CANCELLED_REMOTELY:
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
                bindCancelledOutgoing(returnView, info, position);
                break;
        }
    }

    // region MARK: Incoming CASES

    private void bindIdleState(View returnView, FileTransferInfo info, int position) {
        // Subscribes this entry to progress events filtered to this transfer id, then draws the
        // current progress; bindCompletedState, bindFailedState and onRecycled unsubscribe again.
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        setProgress(returnView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(returnView);
        setCancelButton(returnView, info);
        hideAcceptButton(returnView);
        updatePreviewImage(returnView, info, position);
    }

    /**
     * While the user has not accepted, no progress indicator shows and only the accept button is
     * offered.
     */
    private void bindPendingAcceptState(View returnView, FileTransferInfo info, int position) {
        hideProgressWheel(returnView);
        hideProgressBar(returnView);
        hideResumeButton(returnView);
        hideCancelButton(returnView);
        setAcceptButton(returnView, info);
        updatePreviewImage(returnView, info, position);
    }

    /**
     * A transfer waiting to resume shows only the resume button over the preview.
     */
    private void bindPendingResumeState(View returnView, FileTransferInfo info, int position) {
        hideProgressWheel(returnView);
        hideProgressBar(returnView);
        setResumeButton(returnView, info, position);
        hideAcceptButton(returnView);
        hideCancelButton(returnView);
        updatePreviewImage(returnView, info, position);
    }

    /**
     * Sets the same controls as the idle state.
     */
    private void bindConnectingState(View returnView, FileTransferInfo info, int position) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        setProgress(returnView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(returnView);
        hideAcceptButton(returnView);
        setCancelButton(returnView, info);
        updatePreviewImage(returnView, info, position);
    }

    private void bindTransferringState(View returnView, FileTransferInfo info, int position) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        setProgress(returnView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(returnView);
        hideAcceptButton(returnView);
        setCancelButton(returnView, info);
        updatePreviewImage(returnView, info, position);
    }

    /**
     * A finished incoming transfer loads the full file as its preview, and setPreviewImage also
     * makes the preview open the file on tap.
     */
    private void bindCompletedState(View returnView, FileTransferInfo info, int position) {
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(returnView);
        hideProgressBar(returnView);
        hideResumeButton(returnView);
        hideAcceptButton(returnView);
        hideCancelButton(returnView);
        setPreviewImage(returnView, info, position);
    }

    /**
     * The video overlay is hidden only when setResumeButton returns true; otherwise its visibility
     * is left unchanged.
     */
    private void bindFailedState(View returnView, FileTransferInfo info, int position) {
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(returnView);
        hideProgressBar(returnView);
        hideAcceptButton(returnView);
        hideCancelButton(returnView);
        updatePreviewImage(returnView, info, position);
        if (setResumeButton(returnView, info, position)) {
            View videoPreview = ViewCacheUtils.findViewCached(returnView, R.id.iv_file_transfer_video_preview_overlay);
            videoPreview.setVisibility(View.GONE);
        }
    }

    // endregion

    // region MARK: Outgoing CASES

    private void bindIdleOutgoing(View returnView, FileTransferInfo info) {
        // Outgoing progress states subscribe to filtered progress events, as the incoming ones do,
        // and keep the cancel button available.
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        setProgress(returnView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(returnView);
        setCancelButton(returnView, info);
    }

    /**
     * While the peer has not accepted, the progress bar is shown without a progress value being
     * set here, and cancel stays available.
     */
    private void bindPendingAcceptOutgoing(View returnView, FileTransferInfo info) {
        hideProgressWheel(returnView);
        hideResumeButton(returnView);
        showProgressBar(returnView);
        setCancelButton(returnView, info);
    }

    private void bindPendingResumeOutgoing(View returnView, FileTransferInfo info, int position) {
        hideProgressWheel(returnView);
        hideProgressBar(returnView);
        hideCancelButton(returnView);
        setResumeButton(returnView, info, position);
    }

    private void bindConnectingOutgoing(View returnView, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        setProgress(returnView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(returnView);
        setCancelButton(returnView, info);
    }

    private void bindTransferringOutgoing(View returnView, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());
        setProgress(returnView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(returnView);
        setCancelButton(returnView, info);
    }

    private void bindTransferredOutgoing(View returnView) {
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(returnView);
        hideProgressBar(returnView);
        hideResumeButton(returnView);
        hideCancelButton(returnView);
    }

    private void bindDeliveredOutgoing(View returnView) {
        hideProgressWheel(returnView);
        hideResumeButton(returnView);
        hideProgressBar(returnView);
        hideCancelButton(returnView);
    }

    private void bindDisplayedOutgoing(View returnView) {
        hideProgressWheel(returnView);
        hideResumeButton(returnView);
        hideProgressBar(returnView);
        hideCancelButton(returnView);
    }

    /**
     * Cancelled, remotely cancelled, failed and expired transfers stop listening for progress and
     * leave the resume button to setResumeButton.
     */
    private void bindCancelledOutgoing(View returnView, FileTransferInfo info, int position) {
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
        hideProgressWheel(returnView);
        hideProgressBar(returnView);
        hideCancelButton(returnView);
        setResumeButton(returnView, info, position);
    }

    // endregion

    // region MARK: Preview Image Utils

    /**
     * Sets the resource to the thumbnail preview
     *
     * @param returnView the view of this entry
     * @param info       the FileTransferInfo that is to be rendered
     * @param position   the position of this entry in the adapter
     */
    private void updatePreviewImage(View returnView, FileTransferInfo info, int position) {
        // Loads only the thumbnail when one exists; otherwise it shows the type placeholder
        // centred without cropping. With no thumbnail and a placeholder of 0, the image view keeps
        // whatever drawable it had. The click listener is removed in every case, so the preview
        // cannot be opened from the states that use this method.
        ImageView imageView = (ImageView) ViewCacheUtils.findViewCached(returnView, R.id.iv_file_transfer_preview);
        final int placeHolder = getPlaceholderResId(info);
        boolean thumbnail = FileStore.exists(info.getThumbnailPath());

        if (thumbnail) {
            // Clear the previous drawable before the new image is fetched.
            imageView.setImageDrawable(null);

            ImageFetchJob job = new ImageWork(chatView.getActivity().getApplicationContext(), info.getId())
                    .setListener(createImageFetchCallback(returnView, info))
                    .setDefaultImage(placeHolder)
                    .setErrorImage(placeHolder)
                    .setUrl(FileStore.fullpath(info.getThumbnailPath()))
                    .setImageView(imageView)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setMediaType(info.getThumbnailType());

            ReportManagerAPI.debug(logTag, "Starting imageFetcher job... on setImagePlaceHolder");
            chatView.getThumbnailLoader().loadImage(job);

        } else if (placeHolder != 0) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageDrawable(CompatUtils.getDrawableCompat(placeHolder));
        }

        imageView.setOnClickListener(null);
    }

    /**
     * Sets the preview of the fileTransfer to the thumbnail preview
     *
     * @param returnView the view of this entry
     * @param info       the FileTransferInfo that is to be rendered
     * @param position   the position of this entry in the adapter
     */
    private void setPreviewImage(View returnView, FileTransferInfo info, int position) {
        // Loads the full file as the preview. When a thumbnail exists, its path is passed as both
        // the placeholder path and the fallback URL; when none exists, the type placeholder serves
        // as both default and error image.
        final ImageView imageView = (ImageView) ViewCacheUtils.findViewCached(returnView, R.id.iv_file_transfer_preview);

        // Clear the previous drawable before the new image is fetched.
        imageView.setImageDrawable(null);

        ImageFetchJob job = new ImageWork(chatView.getActivity().getApplicationContext(), info.getId())
                .setListener(createImageFetchCallback(returnView, info))
                .setImageView(imageView)
                .setUrl(fullPath)
                .setMediaType(info.getFileType());

        if (FileStore.exists(info.getThumbnailPath())) {
            // Try to set it as the thumbnail if we couldnt set it as the full image.
            String path = FileStore.fullpath(info.getThumbnailPath());
            job.setPlaceholderPath(path);
            job.setFallbackUrl(path);
        } else {
            final int placeHolder = getPlaceholderResId(info);
            job.setDefaultImage(placeHolder);
            job.setErrorImage(placeHolder);
        }

        ReportManagerAPI.debug(logTag, "Starting imageFetcher job... on setImage");

        // The click listener is attached after the load is queued, so from here a tap opens the
        // file through FileTransferClickListener.
        chatView.getThumbnailLoader().loadImage(job);
        // onClickListener
        imageView.setOnClickListener(createClickListener(info));
    }

    /**
     * onClick predefined listener thathandles the usage for the fileTransfer object
     *
     * @param fileTransfer the fileTransfer which is to be open when the user clicks on this objects
     * @return an onclick listener which will open the fileTransfer in context
     */
    private View.OnClickListener createClickListener(final FileTransferInfo fileTransfer) {
        // Each call builds a new listener bound to this entry and the given info; the dialog and
        // UI-active checks run when the preview is tapped, not when the listener is built.
        return new FileTransferClickListener(this, fileTransfer);
    }

    /**
     * Calculate which icon/thumbnail should be used to represent this entry
     *
     * @param info the fileTransferInfo object thats needed to be rendered
     * @return the resource.id corresponding to this FileTransferInfo object
     */
    private int getPlaceholderResId(FileTransferInfo info) {
        // Returns 0 for every state not listed, so callers must treat 0 as no placeholder. For
        // listed states the file name goes through the FileTypes checks in order and the first
        // match picks the theme icon; a name that matches none gets the default file icon.
        int resId = 0;
        switch (info.getState()) {
            case FT_STATE_PENDING_RESUME:
            case FT_STATE_DISPLAYED:
            case FT_STATE_DELIVERED:
            case FT_STATE_TRANSFERRED:
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_CANCELLED_REMOTELY:
            case FT_STATE_EXPIRED:
            case FT_STATE_FAILED:
                final String fileName = info.getFileName();

                if (FileTypes.isImageFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageSample);
                } else if (FileTypes.isVideoFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageVideoSample);
                } else if (FileTypes.isZipFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewCompressedIcon);
                } else if (FileTypes.isPsdFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewPhotoshopIcon);
                } else if (FileTypes.isHtmlOrXmlFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewXmlIcon);
                } else if (FileTypes.isSourceCodeFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewCodeIcon);
                } else if (FileTypes.isSwfFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewFlashIcon);
                } else if (FileTypes.isSpreadsheetFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewExcelIcon);
                } else if (FileTypes.isPresentationFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewPowerpointIcon);
                } else if (FileTypes.isDocumentFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewWordIcon);
                } else if (FileTypes.isTextOrLogFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewTextIcon);
                } else if (FileTypes.isAiFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewVectorIcon);
                } else if (FileTypes.isPdfFileName(fileName)) {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewPdfIcon);
                } else {
                    resId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewFileDefaultIcon);
                }
        }
        return resId;
    }

    /**
     * Creates a callback to be set on an image fetch job upon loading images.
     **/
    private ViewListener createImageFetchCallback(final View returnView, final FileTransferInfo info) {
        // The image load callback is a StickerLoadCallback holding this entry, the balloon and the
        // info.
        return new StickerLoadCallback(this, returnView, info);
    }


    // endregion

    // region MARK: Video Overlay Utils

    /**
     * Update the video overlay, making it visible if the file is a video.
     */
    final void updateVideoOverlay(View view, FileTransferInfo info) {
        // The play overlay shows only for a video file name whose transfer FileTransferUtils
        // reports complete. Every other case hides it, which also resets a recycled view.
        View videoOverlay = ViewCacheUtils.findViewCached(view, R.id.iv_file_transfer_video_preview_overlay);
        if (FileTypes.isVideoFileName(info.getFileName()) && FileTransferUtils.isTransferComplete(info)) {
            videoOverlay.setVisibility(View.VISIBLE);
        } else {
            videoOverlay.setVisibility(View.GONE);
        }

    }

    // endregion

    // region MARK: Detail Setters

    /**
     * Sets Filename text
     *
     * @param view     Given conversation view
     * @param fileName FileTransferInfo filename
     */
    void setFileNameText(View view, String fileName) {
        TextView fileNameTextView = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_filename);
        fileNameTextView.setVisibility(View.VISIBLE);

        // Get the last slash "/" occurrence and show only the part after it
        int index = fileName.lastIndexOf("/") + 1;
        // Example: "media/clip.mp4" has its last slash at 5, so index is 6 and "clip.mp4" is
        // shown. A name without a slash gives index 0 and is shown whole. "media/" gives index 6,
        // equal to its length, so the full string is kept rather than an empty one.
        fileNameTextView.setText(index >= 0 && index < fileName.length() ? fileName.substring(index) : fileName);
    }

    /**
     * Sets the preview layout
     *
     * @param returnView the view of this entry
     * @param info       the fileTransferInfo that needs to be rendered
     */
    protected void setPreviewLayout(View returnView, FileTransferInfo info) {
        // Shows the name label only when no thumbnail exists, the file is in the store (fileExists
        // from createView) and the name is neither image nor video. The text is the name as given,
        // unlike setFileNameText, which keeps only the part after the last slash.
        boolean hasThumbnail = FileStore.exists(info.getThumbnailPath());

        ReportManagerAPI.debug(logTag, "set preview layout: " + info.getFileName() + " has thumbnail: " + hasThumbnail + " state: " + info.getState().toString());
        TextView fileName = (TextView) ViewCacheUtils.findViewCached(returnView, R.id.tv_filename);
        if (!hasThumbnail && fileExists && !FileTypes.isImageFileName(info.getFileName())
                && !FileTypes.isVideoFileName(info.getFileName())) {
            fileName.setVisibility(View.VISIBLE);
            fileName.setText(info.getFileName());
        } else {
            fileName.setVisibility(View.GONE);
        }
    }

    protected void setClickListeners(View returnView) {
        // Both listeners are message-level listeners built around this entry, replacing any set on
        // a recycled view.
        returnView.setOnLongClickListener(new MessageLongClickListener(this));
        returnView.setOnClickListener(new MessageClickListener(this));
    }

    // endregion

    @Override
    public int getViewType() {
        // The ordinal separates incoming and outgoing balloons by the first entry's direction, and
        // createOrRecycleView depends on a recycled convertView already having the matching left
        // or right layout.
        return (isFirstIncoming() ?
                EntryType.MESSAGE_ENTRY_FILE_TRANSFER_INCOMING :
                EntryType.MESSAGE_ENTRY_FILE_TRANSFER_OUTGOING).ordinal();
    }

    @Override
    public CharSequence getTimestampText(FileTransferInfo info) {
        // Builds the balloon time text: an optional coloured SMS marker and a space, then the
        // formatted time.
        SpannableStringBuilder timestamp = new SpannableStringBuilder();
        // In case of SMS, prepend string to indicate this is an SMS message
        if (URIUtils.Schema.SCHEMA_SMS.equals(URIUtils.Schema.fromString(info.getPeer().getScheme()))) {
            // Only peers whose URI scheme parses as SMS get the marker; its text and colour come
            // from theme attributes.
            timestamp.append(StringFormatter.applyColor(chatView.getString(BaseActivity
                            .getThemeAttributeResourceId(R.attr.smsTextIndicator)),
                    CompatUtils.getColorCompat(
                            BaseActivity.getThemeAttributeResourceId(R.attr.smsTextHighlight))));
            timestamp.append(" ");
        }

        if (info.isIncoming()) {
            // For incoming items the module flag chooses the history timestamp over the item's own
            // timestamp; outgoing items always show the history timestamp.
            boolean seenAtEnabled = AppModuleManager.getInstance()
                    .getBooleanArgument("Recent", "show_sent_at_read_at_single_chat");

            java.util.Date timestampToDisplay = seenAtEnabled ? info.getHistoryTimestamp() : info.getTimestamp();

            timestamp.append(AppUtils.formatChatTimestamp(timestampToDisplay, chatBalloonsDisplayTime));
        } else {
            timestamp.append(AppUtils.formatChatTimestamp(info.getHistoryTimestamp(), chatBalloonsDisplayTime));
        }
        return timestamp;
    }

    @Override
    public Date getEntryDate() {
        return getDisplayDate();
    }

    @Override
    public void onRecycled(boolean isAttached) {
        // The base recycle runs first, then this entry stops receiving progress events, whatever
        // state it was bound in.
        super.onRecycled(isAttached);
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);
    }

    @Override
    public void onEventFileTransferProgress(int id, long transferred, long size, FileTransferDefinitions.FileTransferProgressStep type, Pair<Long,Long> eta) {
        ReportManagerAPI.debug(logTag, "onEventFileTransferProgress. id=" + id + "; transferred=" + transferred + "; total=" + size);

        // Just update the UI if we are still alive.
        if (itemView != null && chatView != null && chatView.getActivity() != null && !chatView.getActivity().isFinishing()) {
            // The balloon updates only while the item view, chat view and activity exist and the
            // activity is not finishing. The update then runs on the UI thread through a
            // DeferredCountUpdate that carries the transferred and total counts and the eta pair.
            chatView.getActivity().runOnUiThread(new DeferredCountUpdate(this, transferred, size, eta));
        }
    }
}
