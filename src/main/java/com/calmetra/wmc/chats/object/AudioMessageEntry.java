package com.calmetra.wmc.chats.object;

import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferDefinitions;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.StringFormatter;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;
import java.util.List;

import obfuscated.AppModuleManager;
import obfuscated.AudioUtils;
import obfuscated.MediaManagerProvider;
import obfuscated.MetadataRetriever;
import obfuscated.PlaybackListener;

/**
 * Class for audio message entry view.
 */
public class AudioMessageEntry extends BaseMessageEntry
        implements FileTransferAPI.EventFileTransferProgressCallback, PlaybackListener {

    /**
     * The log tag is assigned after super, so it replaces any value the base constructor set.
     */
    public AudioMessageEntry(ChatFragment chatFragment, Entry entry) {
        super(chatFragment, entry);
        logTag = "MessageEntryAudio";
    }

    /**
     * Grouped form: only entries.get(0) is used for binding and for matching playback callbacks.
     */
    public AudioMessageEntry(ChatFragment chatFragment, List<Entry> entries) {
        super(chatFragment, entries);
        logTag = "MessageEntryAudio";
    }

    @Override
    public View createView(
            int position, View convertView, ViewGroup parent, LayoutInflater inflater,
            ChatAdapter chatAdapter) {
        // Only the first entry is rendered, and it must be a FileTransferEntry or the cast throws
        // ClassCastException.
        FileTransferEntry entry = (FileTransferEntry) entries.get(0);
        return buildView(position, convertView, parent, inflater, chatAdapter, entry.getData());
    }

    @Override
    protected View createContainer(View itemView) {
        return itemView.findViewById(R.id.ll_message_wrapper);
    }

    /**
     * Build the view reference for this message item.
     *
     * @param position The position of the item in the adapter.
     * @return a Balloon view containing the item.
     */
    private View buildView(int position, View convertView,
            ViewGroup parent, LayoutInflater inflater,
            ChatAdapter chatAdapter, FileTransferInfo info) {

        // If convertView is null create a new one inflating the layout
        if (convertView == null) {
            // Direction picks the layout only when inflating. A recycled view keeps its layout, so
            // this relies on getViewType returning separate types for incoming and outgoing
            // balloons.
            if (info.isIncoming()) {
                convertView = inflater.inflate(R.layout.chat_balloon_left_audio, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.chat_balloon_right_audio, parent, false);
            }
        }

        // Incoming view
        if (info.isIncoming()) {
            bindIncomingView(convertView, info, position);
        }
        // Outgoing view
        else {
            bindOutgoingView(convertView, info, position);
        }

        bindCheckBox(chatView, convertView, position, chatAdapter);

        return convertView;
    }

    /**
     * Bind the incoming version of the view.
     */
    protected void bindIncomingView(View convertView, FileTransferInfo info, int position) {
        ImageView ivPlayPause = ViewCacheUtils.findViewCached(convertView, R.id.iv_play_pause_audio);
        TextView tvTime = ViewCacheUtils.findViewCached(convertView, R.id.tv_message_time);

        // A recycled view may still carry the previous entry's visible, enabled play button and
        // its listener. They are cleared here, and the state branches below show the button again
        // where needed.
        ivPlayPause.setEnabled(true);
        ivPlayPause.setVisibility(View.INVISIBLE);
        ivPlayPause.setOnClickListener(null);

        // Message status
        View tvStatus = ViewCacheUtils.findViewCached(convertView, R.id.tv_message_sent_status);
        setFileTransferSentTime(info, tvStatus);

        // Status icon if needed, depending on file transfer technology
        MessageStateMapper.MessageState state = MessageStateMapper.fileTransferStateOf(info);
        setStateIcon(tvTime, state, TechUtils.isXmsFileTech(info.getTech()));

        // Status text
        setFileTransferStatusText(convertView, info);

        // Time
        tvTime.setText(getTimestampText(info));

        // Queued, connecting and transferring states subscribe to progress events. Transferred and
        // failed states unsubscribe. A state not listed leaves the play button hidden and the
        // other controls as the recycled view had them.
        switch (info.getState()) {
            case FT_STATE_IDLE:
            case FT_STATE_TRANSFER_QUEUE:
                showQueuedIncoming(convertView, info);
                break;
            case FT_STATE_PENDING_ACCEPT:
                showPendingAcceptIncoming(convertView, info);
                break;
            case FT_STATE_CONNECTING:
                showConnectingIncoming(convertView, info);
                break;
            case FT_STATE_TRANSFERRING:
                showTransferringIncoming(convertView, info);
                break;
            case FT_STATE_TRANSFERRED:
            case FT_STATE_DELIVERED:
            case FT_STATE_DISPLAYED:
                showTransferredIncoming(convertView, info);
                break;
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_PENDING_RESUME:
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
            case FT_STATE_CANCELLED_REMOTELY:
                showFailedIncoming(convertView, info, position);
                break;
        }
    }

    /**
     * Bind the outgoing version of the view.
     */
    protected void bindOutgoingView(View convertView, FileTransferInfo info, int position) {
        TextView tvTime = ViewCacheUtils.findViewCached(convertView, R.id.tv_message_time);

        // The entry re-registers as a player listener only when its transfer is the one the player
        // currently holds, so a recycled balloon follows live playback.
        if (MediaManagerProvider.getInstance().isAudioFileInMediaPlayer(info.getId())) {
            MediaManagerProvider.getInstance().addPlaybackListener(this);
        }

        // Read status
        View tvReadStatus = ViewCacheUtils.findViewCached(convertView, R.id.tv_message_read_status);
        setFileTransferReadStatus(WmcApplication.getContext(), info, tvReadStatus);

        // Status icon if needed, depending on file transfer technology
        MessageStateMapper.MessageState state = MessageStateMapper.fileTransferStateOf(info);
        setStateIcon(tvTime, state, TechUtils.isXmsFileTech(info.getTech()));

        // Status text
        setFileTransferStatusText(convertView, info);

        // Set file time
        showFileTime(convertView, info);

        // Time
        tvTime.setText(getTimestampText(info));

        // Transferred has its own branch here. Delivered and displayed go through
        // showDeliveredOutgoing, which does not touch the progress subscription.
        switch (info.getState()) {
            case FT_STATE_IDLE:
            case FT_STATE_TRANSFER_QUEUE:
                showQueuedOutgoing(convertView, info);
                break;
            case FT_STATE_PENDING_ACCEPT:
                showPendingAcceptOutgoing(convertView, info);
                break;
            case FT_STATE_CONNECTING:
                showConnectingOutgoing(convertView, info);
                break;
            case FT_STATE_TRANSFERRING:
                showTransferringOutgoing(convertView, info);
                break;
            case FT_STATE_TRANSFERRED:
                showTransferredOutgoing(convertView, info);
                break;
            case FT_STATE_DELIVERED:
            case FT_STATE_DISPLAYED:
                showDeliveredOutgoing(convertView, info);
                break;
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_PENDING_RESUME:
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
            case FT_STATE_CANCELLED_REMOTELY:
                showFailedOutgoing(convertView, info, position);
                break;
        }

        // Player state
        if (MediaManagerProvider.getInstance().isAudioFileInMediaPlayer(info.getId())) {
            updateProgress(convertView);
        } else {
            ProgressBar pbProgress = ViewCacheUtils.findViewCached(convertView, R.id.pb_audio_player_progressbar);
            pbProgress.setProgress(0);
        }
    }

    /**
     * Display the incoming view for the queued state.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showQueuedIncoming(View convertView, FileTransferInfo info) {
        // Progress events are filtered to this transfer id. The terminal-state branches and
        // onRecycled remove the subscription.
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());

        setProgress(convertView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(convertView);
        hideCancelButton(convertView);
        hideAcceptButton(convertView);
        resetTime(convertView);
    }

    /**
     * Display the incoming view for the pending accept state.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showPendingAcceptIncoming(View convertView, FileTransferInfo info) {
        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideResumeButton(convertView);
        hideCancelButton(convertView);
        resetTime(convertView);
        // When no accept button is shown, the play button is displayed but disabled so the balloon
        // still shows an audio control.
        if (!setAcceptButton(convertView, info)) {
            ImageView ivPlayPause = ViewCacheUtils.findViewCached(convertView, R.id.iv_play_pause_audio);
            ivPlayPause.setVisibility(View.VISIBLE);
            ivPlayPause.setEnabled(false);
        }
    }

    /**
     * Display the incoming view for the connecting state.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showConnectingIncoming(View convertView, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());

        setProgress(convertView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(convertView);
        hideAcceptButton(convertView);
        setCancelButton(convertView, info);
        resetTime(convertView);
    }

    /**
     * Display the incoming view for the transferring state.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showTransferringIncoming(View convertView, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());

        setProgress(convertView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(convertView);
        hideAcceptButton(convertView);
        setCancelButton(convertView, info);
        resetTime(convertView);
    }

    /**
     * Display the incoming view for the transferred/delivered/displayed state.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showTransferredIncoming(View convertView, FileTransferInfo info) {
        // Terminal state: progress events for this transfer are no longer needed.
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);

        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideResumeButton(convertView);
        hideAcceptButton(convertView);
        hideCancelButton(convertView);
        setupPlayButton(convertView, info);

        // Attaching to the player before updateProgress lets a rebound balloon pick up later
        // playback callbacks as well as the current position.
        if (MediaManagerProvider.getInstance().isAudioFileInMediaPlayer(info.getId())) {
            MediaManagerProvider.getInstance().addPlaybackListener(this);
            updateProgress(convertView);
        } else {
            ProgressBar pbProgress = ViewCacheUtils.findViewCached(convertView, R.id.pb_audio_player_progressbar);
            pbProgress.setProgress(0);
        }

        showFileTime(convertView, info);
    }

    /**
     * Display the incoming view for the failed states.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showFailedIncoming(View convertView, FileTransferInfo info, int position) {
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);

        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideAcceptButton(convertView);
        hideCancelButton(convertView);
        resetTime(convertView);

        // When a resume button is shown, the play button is hidden to make room. Otherwise it
        // stays visible but disabled, because the file is not playable.
        if (setResumeButton(convertView, info, position)) {
            hidePlayButton(convertView);
        } else {
            disablePlayButton(convertView);
        }
    }

    /**
     * Display the outgoing view for the queued state.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showQueuedOutgoing(View convertView, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());

        setProgress(convertView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(convertView);
        setCancelButton(convertView, info);
        hidePlayButton(convertView);
    }

    /**
     * Display the outgoing view for the pending accept state.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showPendingAcceptOutgoing(View convertView, FileTransferInfo info) {
        // Waiting for the peer to accept: the bar is shown without the wheel, and cancelling
        // remains possible.
        hideProgressWheel(convertView);
        hideResumeButton(convertView);
        showProgressBar(convertView);
        setCancelButton(convertView, info);
        setCancelButton(convertView, info);
        hidePlayButton(convertView);
    }

    /**
     * Display the outgoing view for the connecting state.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showConnectingOutgoing(View convertView, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());

        setProgress(convertView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(convertView);
        setCancelButton(convertView, info);
        setCancelButton(convertView, info);
        hidePlayButton(convertView);
    }

    /**
     * Display the outgoing view for the transferring state.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showTransferringOutgoing(View convertView, FileTransferInfo info) {
        FileTransferAPI.subscribeFilteredFileTransferProgressEvent(this, info.getId());

        setProgress(convertView, FileTransferUtils.getTransferProgress(info));
        hideResumeButton(convertView);
        setCancelButton(convertView, info);
        hidePlayButton(convertView);
    }

    /**
     * Display the outgoing view for the transferred state.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showTransferredOutgoing(View convertView, FileTransferInfo info) {
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);

        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideResumeButton(convertView);
        hideCancelButton(convertView);
        setupPlayButton(convertView, info);
    }

    /**
     * Display the outgoing view for the delivered/displayed states.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showDeliveredOutgoing(View convertView, FileTransferInfo info) {
        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideResumeButton(convertView);
        hideCancelButton(convertView);
        setupPlayButton(convertView, info);
    }

    /**
     * Display the outgoing view for the failed states.
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showFailedOutgoing(View convertView, FileTransferInfo info, int position) {
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);

        hideProgressWheel(convertView);
        hideProgressBar(convertView);
        hideCancelButton(convertView);
        // The play button is hidden only when a resume button takes its place.
        if (setResumeButton(convertView, info, position)) {
            hidePlayButton(convertView);
        } else {
            disablePlayButton(convertView);
        }
    }

    /**
     * Setup the play/pause button according to the state
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void setupPlayButton(View convertView, FileTransferInfo info) {
        // The icon comes from the theme by direction. Selected means playing, so false gives the
        // play look until playback callbacks or updateProgress change it.
        ImageView button = ViewCacheUtils.findViewCached(convertView, R.id.iv_play_pause_audio);
        button.setVisibility(View.VISIBLE);
        button.setEnabled(true);
        button.setImageResource(
                info.isIncoming()
                        ? BaseActivity.getThemeAttributeResourceId(R.attr.iconPlayPauseLeft)
                        : BaseActivity.getThemeAttributeResourceId(R.attr.iconPlayPauseRight));
        button.setSelected(false);
        // A new listener is attached on every bind, so clicks always refer to this entry and the
        // info bound now.
        button.setOnClickListener(new PlayPauseClickListener(this, button, info));
    }

    /**
     * Disables the play button
     *
     * @param convertView the view reference of the item
     */
    private void disablePlayButton(View convertView) {
        // The button stays visible as a placeholder, but it is disabled and has no listener, so
        // taps do nothing.
        ImageView button = ViewCacheUtils.findViewCached(convertView, R.id.iv_play_pause_audio);
        button.setVisibility(View.VISIBLE);
        button.setEnabled(false);
        button.setOnClickListener(null);
    }

    /**
     * Hides the play button
     *
     * @param convertView the view reference of the item
     */
    private void hidePlayButton(View convertView) {
        ImageView button = ViewCacheUtils.findViewCached(convertView, R.id.iv_play_pause_audio);
        button.setVisibility(View.INVISIBLE);
        button.setOnClickListener(null);
    }

    /**
     * Reset the track time to the default
     *
     * @param convertView The view reference of the item
     */
    private void resetTime(View convertView) {
        TextView tvTime = ViewCacheUtils.findViewCached(convertView, R.id.tv_audio_player_time);
        // Passing null shows whatever duration text the retriever gives when there is no file.
        tvTime.setText(MetadataRetriever.INSTANCE.extractDuration(null));
    }

    /**
     * Sets the file time on the view
     *
     * @param convertView the view reference of the item
     * @param info the file transfer info
     */
    private void showFileTime(View convertView, FileTransferInfo info) {
        TextView tvTime = ViewCacheUtils.findViewCached(convertView, R.id.tv_audio_player_time);
        // The stored path goes through FileStore.fullpath before its metadata is read, matching
        // the path used for playback.
        String filePath = FileStore.fullpath(info.getFilePath());
        tvTime.setText(MetadataRetriever.INSTANCE.extractDuration(filePath));
    }

    /**
     * Updates the audio item player progress
     *
     * @param convertView The view reference of the item.
     */
    private void updateProgress(View convertView) {
        // These values are read from the shared player, whichever transfer it holds. The time
        // shows what remains. For example, duration 60000 and position 15000 give 45000 and a bar
        // at 25. A zero duration sets the bar to 0 to avoid dividing by zero.
        int duration = MediaManagerProvider.getInstance().getFileDuration();
        int progress = MediaManagerProvider.getInstance().getFileCurrentPosition();
        ImageView ivPlayPause = ViewCacheUtils.findViewCached(convertView, R.id.iv_play_pause_audio);
        ProgressBar pbProgress = ViewCacheUtils.findViewCached(convertView, R.id.pb_audio_player_progressbar);
        TextView tvTime = ViewCacheUtils.findViewCached(convertView, R.id.tv_audio_player_time);

        // Play/pause button
        ivPlayPause.setSelected(MediaManagerProvider.getInstance().isAudioFilePlaying());
        // Player time
        tvTime.setText(AudioUtils.formatDuration(duration - progress));
        // Progress bar
        if (duration == 0) {
            pbProgress.setProgress(0);
        } else {
            pbProgress.setProgress(progress * 100 / duration);
        }
    }

    /**
     * Tapping the balloon body refreshes the chat view; it does not start playback.
     */
    protected void bindPlayClickListener(View convertView) {
        convertView.setOnClickListener(new AudioViewClickListener(this));
    }

    @Override
    public int getViewType() {
        // The view type follows isFirstIncoming, so incoming and outgoing balloons are only
        // recycled into views of their own layout.
        EntryType type =
                isFirstIncoming()
                        ? EntryType.MESSAGE_ENTRY_AUDIO_INCOMING : EntryType.MESSAGE_ENTRY_AUDIO_OUTGOING;
        return type.ordinal();
    }

    @Override
    public CharSequence getTimestampText(FileTransferInfo info) {
        SpannableStringBuilder timestamp = new SpannableStringBuilder();
        // Set SMS prefix on timestamp string
        URIUtils.Schema uriSchema = URIUtils.Schema.fromString(info.getPeer().getScheme());
        if (URIUtils.Schema.SCHEMA_SMS.equals(uriSchema)) {
            timestamp.append(
                    StringFormatter.applyColor(
                            chatView.getString(
                                    BaseActivity.getThemeAttributeResourceId(R.attr.smsTextIndicator)),
                            CompatUtils.getColorCompat(
                                    BaseActivity.getThemeAttributeResourceId(R.attr.smsTextHighlight))));
            timestamp.append(" ");
        }
        if (info.isIncoming()) {
            // For incoming balloons the configuration flag chooses the history timestamp over the
            // entry timestamp. Outgoing balloons always use the history timestamp.
            boolean showReadAt =
                    AppModuleManager.getInstance().getBooleanArgument("Recent",
                            "show_sent_at_read_at_single_chat");
            timestamp.append(
                    AppUtils.formatChatTimestamp(
                            showReadAt ? info.getHistoryTimestamp() : info.getTimestamp(),
                            chatBalloonsDisplayTime));
        } else {
            timestamp.append(
                    AppUtils.formatChatTimestamp(info.getHistoryTimestamp(), chatBalloonsDisplayTime));
        }

        return timestamp;
    }

    @Override
    public void onRecycled(boolean hideCheckBox) {
        // Progress events are always dropped on recycle. When the checkbox is hidden, playback is
        // stopped entirely. Otherwise only this entry detaches and playback continues.
        super.onRecycled(hideCheckBox);
        FileTransferAPI.unsubscribeFilteredFileTransferProgressEvent(this);

        if (hideCheckBox) {
            MediaManagerProvider.getInstance().stopAudio();
        } else {
            MediaManagerProvider.getInstance().removePlaybackListener(this);
        }
    }

    @Override
    public Date getEntryDate() {
        return getDisplayDate();
    }

    // region CALLBACKS

    // region FILE TRANSFER CALLBACKS
    @Override
    public void onEventFileTransferProgress(
            final int id,
            final long transferred,
            final long total,
            final FileTransferDefinitions.FileTransferProgressStep progressStep,
            Pair<Long, Long> progressInfo) {
        ReportManagerAPI.debug(
                logTag,
                "onEventFileTransferProgress. id="
                        + id
                        + "; transferred="
                        + transferred
                        + "; total="
                        + total);

        // The update is posted to the UI thread. It is dropped when the balloon has no view or the
        // activity is missing or finishing.
        if (itemView != null
                && chatView != null
                && chatView.getActivity() != null
                && !chatView.getActivity().isFinishing()) {
            chatView.getActivity().runOnUiThread(new ProgressRunnable(this, transferred, total, progressInfo));
        }
    }
    // endregion

    // region PLAYBACK CALLBACKS
    @Override
    public void onPlaybackStarted() {
        // Selected gives the pause look while audio is playing.
        if (itemView != null) {
            ImageView ivPlayPause = ViewCacheUtils.findViewCached(itemView, R.id.iv_play_pause_audio);
            ivPlayPause.setSelected(true);
        }
    }

    @Override
    public void onPlaybackPaused() {
        if (itemView != null) {
            ImageView ivPlayPause = ViewCacheUtils.findViewCached(itemView, R.id.iv_play_pause_audio);
            ivPlayPause.setSelected(false);
        }
    }

    @Override
    public void onPlaybackStopped(int duration, int transferId) {
        // The balloon reacts only when the stopped transfer is its own. The time resets to the
        // full duration, the bar goes to zero, and the entry detaches from the player.
        if (itemView != null
                && ((FileTransferEntry) entries.get(0)).getData().getId() == transferId) {
            ProgressBar pbProgress = ViewCacheUtils.findViewCached(itemView, R.id.pb_audio_player_progressbar);
            TextView tvTime = ViewCacheUtils.findViewCached(itemView, R.id.tv_audio_player_time);
            ImageView ivPlayPause = ViewCacheUtils.findViewCached(itemView, R.id.iv_play_pause_audio);

            ivPlayPause.setSelected(false);
            tvTime.setText(AudioUtils.formatDuration(duration));
            pbProgress.setProgress(0);

            MediaManagerProvider.getInstance().removePlaybackListener(this);
        }
    }

    @Override
    public void onPlaybackProgress(int duration, int progress) {
        // Unlike updateProgress, the time here shows elapsed progress. For example, duration 200
        // and progress 50 put the bar at 25, and zero duration gives 0.
        if (itemView != null) {
            ProgressBar pbProgress = ViewCacheUtils.findViewCached(itemView, R.id.pb_audio_player_progressbar);
            TextView tvTime = ViewCacheUtils.findViewCached(itemView, R.id.tv_audio_player_time);

            tvTime.setText(AudioUtils.formatDuration(progress));

            if (duration == 0) {
                pbProgress.setProgress(0);
            } else {
                pbProgress.setProgress(progress * 100 / duration);
            }
        }
    }

    @Override
    public void onPlaybackError() {
        // An error toast is shown and the entry detaches from the player.
        Toast.makeText(chatView.getActivity(), R.string.audio_play_error_occur, Toast.LENGTH_SHORT)
                .show();
        MediaManagerProvider.getInstance().removePlaybackListener(this);
    }

    // endregion

}
