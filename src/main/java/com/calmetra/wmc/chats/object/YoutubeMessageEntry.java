/*
 * Renders a chat message whose content is a YouTube link as a balloon with a thumbnail preview.
 * createView binds the first entry's ChatMessage into an incoming or outgoing layout. Both
 * directions set the header and a state icon, and bindPreview loads the thumbnail and makes the
 * preview open the video. Outgoing messages also show read status, plus a progress bar, resume
 * button or pending background chosen from the send state. Taps on the balloon or preview reach
 * openYoutube through YoutubeClickListener, which extracts an 11-character video id and starts a
 * view intent for the watch page.
 */
package com.calmetra.wmc.chats.object;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.social.YoutubeClient;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obfuscated.ImageWork;
import obfuscated.ImageFetchJob;
import obfuscated.ViewListener;

/**
 * Message entry for displaying YOUTUBE file transfer messages
 */
public class YoutubeMessageEntry extends BaseMessageEntry {

  /**
   * Constructor.
   *
   * @param chatFragment The chat fragment corresponding to provided entry
   * @param entry        The chat message entry to generate view for
   */
  public YoutubeMessageEntry(ChatFragment chatFragment, Entry entry) {
    super(chatFragment, entry);
    // Tag used for this class's ReportManagerAPI messages.
    logTag = "MessageEntryFileTransferYoutube";
  }

  /**
   * Constructor.
   *
   * @param chatFragment The chat fragment corresponding to provided entries
   * @param entries      List of chat entries to generate view for (can contain only one entry)
   */
  public YoutubeMessageEntry(ChatFragment chatFragment, List<Entry> entries) {
    super(chatFragment, entries);
    logTag = "MessageEntryFileTransferYoutube";
  }

  @Override
  public View createView(int position, View viewToReuse, ViewGroup parent, LayoutInflater inflater, ChatAdapter holder) {
    // Only the first entry is bound, and it must be a ChatMessageEntry or the cast fails.
    ChatMessage chatMessage = ((ChatMessageEntry) entries.get(0)).getData();
    return buildView(position, viewToReuse, parent, inflater, holder, chatMessage);
  }

  @Override
  protected View createContainer(View viewToReuse) {
    View container;
    // The container depends on the first entry's direction; viewToReuse must be non-null.
    if (entries.get(0).isIncoming()) {
      container = viewToReuse.findViewById(R.id.ll_message_wrapper);
    } else {
      container = viewToReuse.findViewById(R.id.ll_message_inflate);
    }
    return container;
  }

  private View buildView(int position, View viewToReuse, ViewGroup parent, LayoutInflater inflater, ChatAdapter holder, ChatMessage data) {
    View view = viewToReuse;
    // A recycled view is reused as is, so it must already hold this direction's layout;
    // getViewType keeps incoming and outgoing rows apart for that.
    if (view == null) {
      view = data.getIncoming()
          ? inflater.inflate(R.layout.chat_balloon_left_file_transfer_youtube, parent, false)
          : inflater.inflate(R.layout.chat_balloon_right_file_transfer_youtube, parent, false);
    }
    if (data.getIncoming()) {
      bindIncomingMessage(view, data, position);
    } else {
      bindOutgoingMessage(view, data, position);
    }

    // Listeners are set anew on every bind, so a recycled view always acts on this entry.
    setListeners(view);
    bindCheckBox(chatView, view, position, holder);

    return view;
  }

  /**
   * Binds given view with incoming message information
   *
   * @param incomingView The view to bind with incoming message information
   * @param chatMessage  The chat message corresponding to current message entry
   * @param position     The current view position
   */
  protected void bindIncomingMessage(View incomingView, ChatMessage chatMessage, int position) {
    TextView timeView =
        (TextView) ViewCacheUtils.findViewCached(incomingView, R.id.tv_message_time);
    timeView.setText(buildChatMessageHeader(chatMessage));
    // Group messages map their state through groupStateOf and others through stateOf; the XMS-file
    // flag is passed with either.
    if (chatMessage instanceof GroupChatMessage) {
      setStateIcon(timeView, MessageStateMapper.groupStateOf((GroupChatMessage) chatMessage),
          TechUtils.isXmsFileTech(chatMessage.getTech()));
    } else {
      setStateIcon(timeView, MessageStateMapper.stateOf(chatMessage),
          TechUtils.isXmsFileTech(chatMessage.getTech()));
    }
    View sentView =
        ViewCacheUtils.findViewCached(incomingView, R.id.tv_message_sent_status);
    // Incoming messages pass their transaction timestamp as the sent time.
    setSentTime(chatView.getActivity(), chatMessage, chatMessage.getTimestamp(), sentView);
    bindPreview(incomingView, position, chatMessage);
  }

  /**
   * Binds the provided display view with the outgoing message information
   *
   * @param outgoingView Current view to bind layout
   * @param chatMessage  The chat message corresponding to current message entry
   * @param position     The current view position
   */
  protected void bindOutgoingMessage(View outgoingView, ChatMessage chatMessage, int position) {
    TextView timeView =
        (TextView) ViewCacheUtils.findViewCached(outgoingView, R.id.tv_message_time);

    timeView.setText(buildChatMessageHeader(chatMessage));

    // set delivery status
    MessageStateMapper.MessageState state;
    if (chatMessage instanceof GroupChatMessage) {
      state = MessageStateMapper.groupStateOf((GroupChatMessage) chatMessage);
    } else {
      state = MessageStateMapper.stateOf(chatMessage);
    }

    // The pending, sending and none states collapse to STATE_UNDEFINED. An in-flight message
    // therefore shows the undefined icon, while the progress bar below shows the activity.
    setStateIcon(timeView, state == MessageStateMapper.MessageState.STATE_PENDING
            || state == MessageStateMapper.MessageState.STATE_SENDING
            || state == MessageStateMapper.MessageState.STATE_NONE
            ? MessageStateMapper.MessageState.STATE_UNDEFINED
            : state,
        TechUtils.isXmsFileTech(chatMessage.getTech()));

    // set read status
    View readView =
        ViewCacheUtils.findViewCached(outgoingView, R.id.tv_message_read_status);
    setReadStatus(chatView.getActivity(), chatMessage, 0, readView);
    // set preview
    bindPreview(outgoingView, position, chatMessage);
    // set progress bar
    if (BlackListManager.getInstance().isBlocked(chatMessage.getPeer())) {
      // hide progress bar
      hideProgressBar(outgoingView);
      // hide resume button
      hideResumeButton(outgoingView);
      // For a blocked peer, the progress bar, resume button and gray background are all hidden,
      // whatever the state.
      ViewCacheUtils.findViewCached(outgoingView, R.id.iv_youtube_video_pending_bg)
          .setVisibility(View.GONE);
    } else {
      // update resume button and progress bar
      switch (chatMessage.getState()) {
        // The switch reads the message's raw state, not the mapped state used for the icon.
        // In-flight states show the progress bar and gray background and hide the resume button.
        case STATE_NONE:
        case STATE_PENDING:
        case STATE_SENDING:
          // show progress bar
          showProgressBar(outgoingView);
          // hide resume button
          hideResumeButton(outgoingView);
          // show gray background
          ViewCacheUtils.findViewCached(outgoingView, R.id.iv_youtube_video_pending_bg)
              .setVisibility(View.VISIBLE);
          break;
        // bindResumeButton returns true on every path, so a failed message always loses the gray
        // background and shows a resume button.
        case STATE_FAILED:
          // hide progress bar
          hideProgressBar(outgoingView);
          // show resume button
          if (bindResumeButton(outgoingView, position, chatMessage)) {
            // hide gray background
            ViewCacheUtils.findViewCached(outgoingView, R.id.iv_youtube_video_pending_bg)
                .setVisibility(View.GONE);
          }
          break;
        // Finished states clear the progress bar, resume button and gray background.
        case STATE_DELIVERED:
        case STATE_DISPLAYED:
        case STATE_SENT:
        case STATE_RECEIVED:
          // hide progress bar
          hideProgressBar(outgoingView);
          // hide resume button
          hideResumeButton(outgoingView);
          // hide gray background
          ViewCacheUtils.findViewCached(outgoingView, R.id.iv_youtube_video_pending_bg)
              .setVisibility(View.GONE);
          break;
        // Any other state leaves the indicators as the previous bind of this view set them.
        default:
          break;
      }
    }
  }

  protected void bindPreview(View previewView, int position, ChatMessage chatMessage) {
    // set preview image
    ImageView imageView =
        (ImageView) ViewCacheUtils.findViewCached(previewView, R.id.iv_youtube_video_preview);
    // Clearing first stops a recycled view from showing the previous message's thumbnail while the
    // new one loads.
    imageView.setImageDrawable(null);
    String videoId = YoutubeClient.extractVideoId(chatMessage.getContent());
    String thumbnailUrl = YoutubeClient.buildThumbnailUrl(videoId);

    // The job is keyed by message id and uses the same theme sample image as both default and
    // error image. Its listener shows the overlay once the image view attaches or detaches.
    ImageFetchJob thumbnailWork = new ImageWork(chatView.getActivity().getApplicationContext(),
        chatMessage.getId())
        .setListener(createImageListener(previewView, chatMessage))
        .setDefaultImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageVideoSample))
        .setErrorImage(BaseActivity.getThemeAttributeResourceId(R.attr.imageVideoSample))
        .setImageView(imageView)
        .setUrl(thumbnailUrl);
    // Loading is handed to the chat view's thumbnail loader.
    chatView.getThumbnailLoader().loadImage(thumbnailWork);

    // set preview click listner
    imageView.setOnClickListener(createOpenListener(chatMessage.getContent()));
  }

  private View.OnClickListener createOpenListener(String videoURL) {
    return new YoutubeClickListener(this, videoURL);
  }

  private boolean bindResumeButton(View dataView, int position, ChatMessage chatMessageData) {
    // The resume button starts as a ViewStub, which the first call inflates. On later binds of the
    // same view the stub has replaced itself, so findViewById returns null and the button is found
    // through the cache.
    ViewStub stub = (ViewStub) dataView.findViewById(R.id.bt_file_transfer_resume_stub);
    View button = stub != null ? stub.inflate() : ViewCacheUtils
        .findViewCached(dataView, R.id.bt_file_transfer_resume);
    button.setVisibility(View.VISIBLE);
    // Each bind creates a new listener that captures the current position and message.
    button.setOnClickListener(new ResumeClickListener(this, position, chatMessageData));

    return true;
  }

  protected void setListeners(View view) {
    view.setOnLongClickListener(new YoutubeMessageLongClickListener(this));
    view.setOnClickListener(new YoutubeMessageClickListener(this));
  }

  private ViewListener createImageListener(View view, ChatMessage chatMessage) {
    return new YoutubeImageLoadListener(this, view);
  }

  /**
   * Called from the posted runnables after the thumbnail view attaches or detaches.
   */
  final void showOverlay(View view) {
    // show preview overlay
    ViewCacheUtils.findViewCached(view, R.id.iv_youtube_video_preview_overlay)
        .setVisibility(View.VISIBLE);
  }

  /**
   * A tap on the balloon opens the video, like a tap on its preview.
   */
  void handleBalloonClick() {
    // Returns quietly when there is no entry to open.
    if (getEntries() == null || getEntries().isEmpty()) {
      return;
    }
    com.dortatra.wcl.Entry entry = getEntries().get(0);
    // The first entry must be a ChatMessageEntry or a GroupChatMessageEntry; anything else fails
    // the cast.
    ChatMessage message = entry instanceof com.dortatra.wcl.ChatMessageEntry
        ? ((com.dortatra.wcl.ChatMessageEntry) entry).getData()
        : ((com.dortatra.wcl.GroupChatMessageEntry) entry).getData();
    // Calling the listener directly applies the same dialog and UI-active checks as a preview tap.
    new YoutubeClickListener(this, message.getContent()).onClick(itemView);
  }

  void openYoutube(String videoURL) {
    try {
      // Without a chat view nothing is opened.
      if (chatView != null) {
        // Stays null unless one of the two patterns yields exactly 11 characters.
        String videoId = null;
        String regex =
            "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(videoURL);
        if (matcher.find()) {
          videoId = matcher.group();
          if (videoId.length() != 11) {
            videoId = null;
          }
        }
        Pattern compiledPattern2 =
            Pattern.compile(".*(?:youtu.be\\/)([^#\\&\\?]*).*"); // shorter than www.youtube
        Matcher matcher2 = compiledPattern2.matcher(videoURL);
        if (matcher2.find()) {
          String videoIdOther = matcher2.group();
          if ((videoIdOther.lastIndexOf("/") != -1) && !TextUtils.isEmpty(videoIdOther
              .substring(videoIdOther.lastIndexOf("/") + 1)) && (videoIdOther
              .substring(videoIdOther.lastIndexOf("/") + 1).length() == 11)) {
            videoId = videoIdOther.substring(videoIdOther.lastIndexOf("/") + 1);
          }
        }
        // With no usable id, only an error is logged.
        if (videoId == null) {
          ReportManagerAPI.error(logTag,
              "invalid youtube id, impossibel to open player for uri: " + videoURL);
        } else {
          // The intent always targets the standard watch URL built from the id, whatever form the
          // link came in.
          String url = "https://www.youtube.com/watch?v=" + videoId;
          ReportManagerAPI.debug(logTag, "request open youtube player for uri: " + url);
          // ACTION_VIEW lets the system choose a handler; if none exists, the
          // ActivityNotFoundException is caught and logged.
          Intent intentYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          chatView.startActivity(intentYoutube);
        }
      }
    } catch (ActivityNotFoundException e) {
      // impossible to play video via the youtube player
      ReportManagerAPI.error(logTag, "youtube player activity not found, impossible to play video",
          e);
    }
  }

  @Override
  public int getViewType() {
    // The first entry's direction picks the incoming or outgoing YouTube type ordinal.
    EntryType type = isFirstIncoming() ? EntryType.MESSAGE_ENTRY_FILE_TRANSFER_YOUTUBE_INCOMING
        : EntryType.MESSAGE_ENTRY_FILE_TRANSFER_YOUTUBE_OUTGOING;
    return type.ordinal();
  }

  /**
   * YouTube balloons are never merged with the previous entry.
   */
  @Override
  public boolean isGroupedWithPrevious(Entry previousMessage) {
    // do not group file transfer
    return false;
  }

  @Override
  public Date getEntryDate() {
    // Dated by the plain display date, unlike the group entries.
    return getDisplayDate();
  }
}
