/*
 * Renders a chat entry whose file transfer is shown as an animated sticker image. createView hands
 * the first entry's FileTransferInfo to inflateView, which reuses or inflates a left or right
 * balloon, wires the sticker click, then calls bindIncoming or bindOutgoing by direction. Both
 * binders hide the container, fill the timestamp, status and state icon, show the container again
 * and dispatch on the transfer state to a small binder. The animate flag, set through setAnimate,
 * is shared with bindTransferred and bindDelivered, which clear it when they play, so one request
 * triggers at most one automatic replay.
 */
package com.calmetra.wmc.chats.object;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.components.GifView;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.StringFormatter;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;
import java.util.List;

import obfuscated.AppModuleManager;

public class FileTransferStickerEntry extends BaseMessageEntry {

    /**
     * Set through setAnimate and cleared by bindTransferred and bindDelivered right before they
     * call playAnimation.
     */
    private boolean animate;

    public FileTransferStickerEntry(ChatFragment chatView, Entry entry) {
        super(chatView, entry);
        // Both constructors set the same tag, which the debug logs in setAnimate and
        // setDefaultAvatar use.
        logTag = "MessageEntryFileTransferSticker";
    }

    public FileTransferStickerEntry(ChatFragment chatView, List<Entry> entries) {
        super(chatView, entries);
        logTag = "MessageEntryFileTransferSticker";
    }

    @Override
    public View createView(int position, View view, ViewGroup parent, LayoutInflater inflater, ChatAdapter dataAdapter) {
        // Only the first entry is rendered, even for the list constructor; the cast throws
        // ClassCastException if that entry is not a FileTransferEntry.
        return inflateView(position, view, parent, inflater, dataAdapter, ((FileTransferEntry) entries.get(0)).getData());
    }

    @Override
    protected View createContainer(View view) {
        // Direction comes from the first entry because the two balloon layouts give their message
        // container different ids.
        if (entries.get(0).isIncoming()) {
            return view.findViewById(R.id.ll_message_container);
        } else {
            return view.findViewById(R.id.rl_message_container);
        }
    }

    /**
     * Get the corresponding view to represent this entry
     *
     * @param position      Position
     * @param convertView   View object that can be used
     * @param parent        Parent view group
     * @param inflater      Layout inflater
     * @param dataAdapter   Chat adapter
     * @param info          File transfer information object
     * @return Corresponding view
     */
    private View inflateView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter dataAdapter, FileTransferInfo info) {
        // A recycled convertView is reused without checking its layout, so every later step must
        // overwrite anything a previous entry set on it.
        if (convertView == null) {
            if (info.isIncoming()) {
                convertView = inflater.inflate(R.layout.chat_balloon_left_file_transfer_sticker, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.chat_balloon_right_file_transfer_sticker, parent, false);
            }
        }

        // setupSticker rebuilds the sticker's click listener with this entry's info, so a recycled
        // view never opens or replays another entry's file.
        setupSticker(convertView, info);

        if (info.isIncoming()) {
            bindIncoming(convertView, info, position);
        } else {
            bindOutgoing(convertView, info, position);
        }

        // Balloon listeners go on only after binding, because both binders start by clearing them
        // in resetMessageView.
        setListeners(convertView);
        bindCheckBox(chatView, convertView, position, dataAdapter);
        return convertView;
    }

    /**
     * Bind view components for incoming eFT sticker
     *
     * @param view reference to eFT sticker view
     * @param info file transfer info object
     */
    protected void bindIncoming(View view, FileTransferInfo info, int position) {
        // The container is hidden and listeners cleared first; the container is shown again before
        // the state switch and listeners return in setListeners.
        resetMessageView(view);

        TextView timestamp = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_message_time);
        GifView sticker = (GifView) ViewCacheUtils.findViewCached(view, R.id.iv_file_transfer_sticker);

        timestamp.setText(getTimestampText(info));
        ViewCacheUtils.findViewCached(view, R.id.ll_message_container).setVisibility(View.VISIBLE);

        // Incoming balloons show the sent time here, while outgoing ones use
        // tv_message_read_status for read status.
        View status = ViewCacheUtils.findViewCached(view, R.id.tv_message_sent_status);
        setFileTransferSentTime(info, status);

        // For incoming transfers fileTransferStateOf yields only STATE_TIMEOUT, STATE_FAILED or
        // STATE_UNDEFINED, so the icon marks just timeouts and failures.
        setStateIcon(timestamp, MessageStateMapper.fileTransferStateOf(info), TechUtils.isXmsFileTech(info.getTech()));

        // The incoming image is loaded only once the file has arrived; idle, in-progress and
        // cancelled states show the placeholder without a resume button, while failed, expired and
        // pending-resume show the placeholder plus a resume button.
        switch (info.getState()) {
            case FT_STATE_IDLE:
            case FT_STATE_TRANSFERRING:
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_CANCELLED_REMOTELY:
            case FT_STATE_CONNECTING:
            case FT_STATE_PENDING_ACCEPT:
            case FT_STATE_TRANSFER_QUEUE:
                bindCancelled(view, sticker);
                break;

            case FT_STATE_DISPLAYED:
            case FT_STATE_DELIVERED:
            case FT_STATE_TRANSFERRED:
                bindTransferred(view, info, sticker);
                break;
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
            case FT_STATE_PENDING_RESUME:
                bindFailed(view, info, position, sticker);
                break;
            default:
                // Do nothing for this case
                break;
        }
    }

    /**
     * Bind view components for outgoing eFT sticker
     *
     * @param view reference to eFT sticker view
     * @param info file transfer info object
     */
    protected void bindOutgoing(View view, FileTransferInfo info, int position) {
        resetMessageView(view);

        TextView timestamp = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_message_time);
        GifView sticker = (GifView) ViewCacheUtils.findViewCached(view, R.id.iv_file_transfer_sticker);

        timestamp.setText(getTimestampText(info));
        ViewCacheUtils.findViewCached(view, R.id.ll_message_container).setVisibility(View.VISIBLE);

        // Outgoing stickers load before the state switch, so the local image stays visible while
        // pending or failed.
        loadSticker(sticker, info);

        View status = ViewCacheUtils.findViewCached(view, R.id.tv_message_read_status);
        setFileTransferReadStatus(WmcApplication.getContext(), info, status);
        setStateIcon(timestamp, MessageStateMapper.fileTransferStateOf(info), TechUtils.isXmsFileTech(info.getTech()));

        // No branch here swaps in the placeholder; failed, cancelled and expired states only add
        // the resume button, and pending-resume is grouped with pending here although the incoming
        // switch treats it as failed.
        switch (info.getState()) {
            case FT_STATE_IDLE:
            case FT_STATE_TRANSFERRING:
            case FT_STATE_CONNECTING:
            case FT_STATE_PENDING_ACCEPT:
            case FT_STATE_TRANSFER_QUEUE:
            case FT_STATE_PENDING_RESUME:
                bindPending(view);
                break;

            case FT_STATE_FAILED:
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_CANCELLED_REMOTELY:
            case FT_STATE_EXPIRED:
                bindFailedOutgoing(view, info, position);
                break;

            case FT_STATE_DISPLAYED:
            case FT_STATE_DELIVERED:
            case FT_STATE_TRANSFERRED:
                bindDelivered(view, sticker);
                break;
            default:
                // Do nothing for this case
                break;
        }
    }

    private void bindCancelled(View view, GifView sticker) {
        setDefaultAvatar(sticker);
        hideResumeButton(view);
    }

    private void bindTransferred(View view, FileTransferInfo info, GifView sticker) {
        loadSticker(sticker, info);
        hideResumeButton(view);

        // Plays when an animation was requested or the transfer is not yet displayed:
        // animate=false with isDisplayed()=false plays, animate=false with isDisplayed()=true does
        // not; clearing animate does not stop the second case from playing again on the next bind.
        if (animate || !info.isDisplayed()) {
            animate = false;
            playAnimation(sticker, false);
        }
    }

    private void bindFailed(View view, FileTransferInfo info, int position, GifView sticker) {
        setDefaultAvatar(sticker);
        setResumeButton(view, info, position);
    }

    private void bindPending(View view) {
        hideResumeButton(view);
    }

    private void bindDelivered(View view, GifView sticker) {
        hideResumeButton(view);

        // Delivered outgoing stickers play only after an explicit setAnimate(true).
        if (animate) {
            animate = false;
            playAnimation(sticker, false);
        }
    }

    private void bindFailedOutgoing(View view, FileTransferInfo info, int position) {
        setResumeButton(view, info, position);
    }

    /**
     * Set the animate variable value
     */
    protected void setAnimate(boolean value) {
        ReportManagerAPI.debug(logTag, "set animate: " + value);
        animate = value;
    }

    /**
     * Hide the message container and remove the balloon listeners (common for incoming and outgoing)
     */
    private void resetMessageView(View view) {
        ViewCacheUtils.findViewCached(view, R.id.ll_message_container).setVisibility(View.GONE);
        // Clearing both listeners keeps a recycled view from calling back into the entry that
        // bound it last while this bind runs.
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
    }

    /**
     * Setup eFT sticker
     * @param convertView   View object that can be used
     */
    protected void setupSticker(View convertView, FileTransferInfo info) {
        GifView sticker = (GifView) ViewCacheUtils.findViewCached(convertView, R.id.iv_file_transfer_sticker);
        
        sticker.setMaxRepeat(3);

        // Captures this entry, the current info and this GifView.
        sticker.setOnClickListener(new StickerClickListener(this,info,sticker));
    }

    /**
     * Set click and long click balloon listeners
     */
    protected void setListeners(View convertView) {
        convertView.setOnLongClickListener(new BalloonLongClickListener(this));
        convertView.setOnClickListener(new BalloonClickListener(this));
    }

    /**
     * A tap on the balloon plays the sticker again, like a tap on the sticker itself.
     */
    void handleBalloonClick() {
        // Without an itemView the tap is ignored; otherwise the sticker is found in it and
        // replayed in click mode, so no timed AlphaAnimation is attached.
        if (itemView != null) {
            playAnimation((GifView) ViewCacheUtils.findViewCached(itemView, R.id.iv_file_transfer_sticker), true);
        }
    }

    /**
     * Play eFT sticker animation
     *
     * @param sticker   sticker view
     * @param onClick   if this method is being called from onClick
     */
    void playAnimation(GifView sticker, boolean onClick) {
        // A running view animation is cleared with its listener detached first, so a listener from
        // an earlier call is not left on the cleared animation.
        if (sticker.getAnimation() != null) {
            sticker.getAnimation().setAnimationListener(null);
            sticker.clearAnimation();
        }
        
        // Animated images are reset, then requestAnimation is called while isLoading() is true and
        // startAnimation otherwise; non-animated images skip this block.
        if (sticker.isAnimated()) {
            sticker.resetAnimation();

            if (sticker.isLoading()) {
                sticker.requestAnimation();
            } else if (sticker.isAnimated()) {
                sticker.startAnimation();
            }
        }

        // Automatic plays attach a one-second AlphaAnimation from 1.0 to 1.0, which leaves opacity
        // unchanged and acts as a timer whose callbacks go to GifAnimationListener; clicks instead
        // call startAnimation again on animated images.
        if (!onClick) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
            animation.setDuration(1000);
            animation.setAnimationListener(new GifAnimationListener(this, sticker));
            sticker.startAnimation(animation);
        } else {
            if (sticker.isAnimated()) {
                sticker.startAnimation();
            }
        }
    }

    /**
     * Set eFT sticker gif image
     *
     * @param sticker   sticker view
     * @param info      file transfer info
     */
    private void loadSticker(GifView sticker, FileTransferInfo info) {
        // Sources are tried in order and the first that loads wins: the file itself, then its
        // thumbnail, then the placeholder.
        boolean loaded = false;
        // Every loader receives the same width and height from the sticker dimension resources.
        int width = chatView.getResources().getDimensionPixelSize(R.dimen.chat_ft_sticker_width);
        int height = chatView.getResources().getDimensionPixelSize(R.dimen.chat_ft_sticker_height);

        if (FileStore.exists(info.getFilePath())) {
            if (StoreUtils.isAssetPath(info.getFilePath())) {
                String assetPath = info.getFilePath().getPath().replace("asset://", "");
                loaded = sticker.loadStickerWithOptions(assetPath, info.getFileType(), width, height);
            } else {
                loaded = sticker.loadSticker(FileStore.fullpath(info.getFilePath()), info.getFileType(), width, height);
            }
        }

        if (!loaded) {
            // A file that exists but fails to load also falls through to the thumbnail, loaded
            // with the thumbnail's own type.
            if (FileStore.exists(info.getThumbnailPath())) {
                loaded = sticker.loadSticker(FileStore.fullpath(info.getThumbnailPath()), info.getThumbnailType(), width, height);
            }

            if (!loaded) {
                setDefaultAvatar(sticker);
            }
        }
    }

    /**
     * Set a default avatar in sticker view
     *
     * @param sticker   sticker view
     */
    private void setDefaultAvatar(GifView sticker) {
        ReportManagerAPI.debug(logTag, "set default avatar");
        // The placeholder is sized like a loaded sticker, so the balloon keeps the same size.
        sticker.setHeight(chatView.getResources().getDimensionPixelSize(R.dimen.chat_ft_sticker_height));
        sticker.setWidth(chatView.getResources().getDimensionPixelSize(R.dimen.chat_ft_sticker_width));
        sticker.setImageResource(R.drawable.joyn_wit_white_sticker_placeholder);
    }

    /**
     * Separate ordinals for incoming and outgoing let the adapter keep the left and right balloon
     * layouts apart when recycling views.
     */
    @Override
    public int getViewType() {
        return isFirstIncoming() ? EntryType.MESSAGE_ENTRY_FILE_TRANSFER_STICKER_INCOMING.ordinal() : EntryType.MESSAGE_ENTRY_FILE_TRANSFER_STICKER_OUTGOING.ordinal();
    }

    @Override
    public CharSequence getTimestampText(FileTransferInfo info) {
        final SpannableStringBuilder timestampBuilder = new SpannableStringBuilder();

        // Check if at the beginning of message should be an XMS symbol
        if (URIUtils.Schema.SCHEMA_SMS.equals(URIUtils.Schema.fromString(info.getPeer().getScheme()))) {
            int themeResId = BaseActivity.getThemeAttributeResourceId(R.attr.smsTextIndicator);
            CharSequence sequenceWithColors = StringFormatter.applyColor(chatView.getString(themeResId), CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.smsTextHighlight)));
            timestampBuilder.append(sequenceWithColors).append(" ");
        }

        if (info.isIncoming()) {
            // For incoming transfers a module flag chooses the history timestamp over the plain
            // one; outgoing transfers always use the history timestamp.
            boolean sendAtReadAtTimeStamp = AppModuleManager.getInstance().getBooleanArgument("Recent", "show_sent_at_read_at_single_chat");
            timestampBuilder.append(AppUtils.formatChatTimestamp(sendAtReadAtTimeStamp ? info.getHistoryTimestamp() : info.getTimestamp(), chatBalloonsDisplayTime));
        } else {
            timestampBuilder.append(AppUtils.formatChatTimestamp(info.getHistoryTimestamp(), chatBalloonsDisplayTime));
        }

        return timestampBuilder;
    }

    @Override
    public Date getEntryDate() {
        // Uses the inherited display date, not either transfer timestamp.
        return getDisplayDate();
    }
}
