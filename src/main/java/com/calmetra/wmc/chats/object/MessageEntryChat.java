/*
 * Shared base for text-message rows. It fills a balloon's header and state icon, writes
 * per-message status, sets the joined message text and makes links tappable. Subclasses implement
 * getView, which createView forwards to, and call bindSentMessage or bindReadMessage on the row
 * view. Link taps flow through LinkClickListener into showLinkDialog. For phone numbers, that
 * method enqueues a list dialog whose items are action objects holding this entry as owner; those
 * actions later read logTag and chatView from it.
 */
package com.calmetra.wmc.chats.object;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.EmoticonManager;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import java.util.List;

import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.Linkify;

public abstract class MessageEntryChat extends BaseMessageEntry {

    /**
     * Constructor.
     */
    public MessageEntryChat(ChatFragment chatFragment, Entry entry) {
        super(chatFragment, entry);
        logTag = "MessageEntryChat";
    }

    /**
     * Constructor.
     */
    public MessageEntryChat(ChatFragment chatFragment, List<Entry> messagesList) {
        super(chatFragment, messagesList);
        logTag = "MessageEntryChat";
    }

    /**
     * Creates the corresponding view.
     *
     * @param position position
     * @param convertView view to work with
     * @param parent view parent
     * @param inflater layout Inflater
     * @param adapter adapter
     * @return view
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter) {
        // Plain forward, so subclasses only need to implement getView.
        return getView(position, convertView, parent, inflater, adapter);
    }

    /**
     * Set view for sent message.
     *
     * @param convertView converted views
     * @param message     chat message
     */
    protected void bindSentMessage(View convertView, ChatMessage message, int position) {
        TextView textView = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_message_text);
        TextView status = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_message_time);

        // Header and state icon come only from the message argument. A GroupChatMessage uses the
        // group state mapping, and whether the message's tech is an xMS file tech is passed along
        // too.
        status.setText(buildChatMessageHeader(message));
        if (message instanceof GroupChatMessage) {
            setStateIcon(status, MessageStateMapper.groupStateOf((GroupChatMessage) message), TechUtils.isXmsFileTech(message.getTech()));
        } else {
            setStateIcon(status, MessageStateMapper.stateOf(message), TechUtils.isXmsFileTech(message.getTech()));
        }

        String text = null;
        // Each entry is unwrapped as a ChatMessageEntry, or otherwise cast to
        // GroupChatMessageEntry, so the list must hold only these two types. Contents are joined
        // with newlines in list order; for example, contents "hi" and "ok" give "hi\nok".
        for (int i = 0; i < entries.size(); i++) {
            ChatMessage chatMessage;
            if (entries.get(i) instanceof ChatMessageEntry) {
                chatMessage = ((ChatMessageEntry) entries.get(i)).getData();
            } else {
                chatMessage = ((GroupChatMessageEntry) entries.get(i)).getData();
            }
            // setSentTime is called once per entry, in list order, with the same status view each
            // time.
            setSentTime(chatView.getActivity(), chatMessage, chatMessage.getTimestamp(), ViewCacheUtils.findViewCached(convertView, R.id.tv_message_sent_status));
            String separator = "";
            if (i != 0) {
                separator = "\n";
            }
            // On the first pass the initial null is replaced by "", so the text never starts with
            // "null".
            text = (i == 0 ? "" : text) + separator + chatMessage.getContent();
        }

        // Emoticons are converted first, and links are then added to that converted text by
        // setupLinkClick.
        textView.setText(EmoticonManager.getInstance().toSpannable(chatView.getActivity(), text, R.dimen.emoticon_chat_balloon));
        setupLinkClick(textView, position);
    }

    /**
     * Set view for read message.
     *
     * @param convertView              converted views
     * @param message                  chat message
     * @param position the view position
     */
    protected void bindReadMessage(View convertView, ChatMessage message, int position) {
        TextView textView = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_message_text);
        TextView status = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_message_time);
        status.setText(buildChatMessageHeader(message));
        if (message instanceof GroupChatMessage) {
            setStateIcon(status, MessageStateMapper.groupStateOf((GroupChatMessage) message), TechUtils.isXmsFileTech(message.getTech()));
        } else {
            setStateIcon(status, MessageStateMapper.stateOf(message), TechUtils.isXmsFileTech(message.getTech()));
        }

        String text = null;
        for (int i = 0; i < entries.size(); i++) {
            ChatMessage chatMessage;
            if (entries.get(i) instanceof ChatMessageEntry) {
                chatMessage = ((ChatMessageEntry) entries.get(i)).getData();
            } else {
                chatMessage = ((GroupChatMessageEntry) entries.get(i)).getData();
            }
            // Unlike the sent path, the read status receives the entry index i rather than a
            // timestamp.
            setReadStatus(chatView.getActivity(), chatMessage, i, ViewCacheUtils.findViewCached(convertView, R.id.tv_message_read_status));
            String separator = "";
            if (i != 0) {
                separator = "\n";
            }
            text = (i == 0 ? "" : text) + separator + chatMessage.getContent();
        }
        textView.setText(EmoticonManager.getInstance().toSpannable(chatView.getActivity(), text, R.dimen.emoticon_chat_balloon));
        setupLinkClick(textView, position);
    }

    private void setupLinkClick(TextView textView, final int position) {
        // 15: all link kinds
        Linkify.linkifyTextView(textView, 15, new LinkClickListener(this));
    }

    /**
     * Returns true only when a call intent was started or a dialog was enqueued; false tells the
     * listener the tap was not handled. chatView must be non-null, which LinkClickListener checks
     * before calling.
     */
    boolean showLinkDialog(String url, int linkType) {
        ReportManagerAPI.debug(logTag, "showLinkDialog. url=" + url + "; linkType=" + linkType);

        if (chatView.getActivity() == null) {
            ReportManagerAPI.warn(logTag, "invalid activity");
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            ReportManagerAPI.warn(logTag, "invalid url: " + url);
            return false;
        }

        // 4: phone number links
        if (linkType == 4) {
            // start a USSD call
            if (PhoneNumberUtils.isUSSD(url)) {
                // USSD codes skip the dialog and dial at once when CALL_PHONE is held; without
                // that permission a denial toast is shown and false is returned.
                ReportManagerAPI.debug(logTag, "start cs call to: " + url);
                if (PermissionUtils.hasPermission(chatView.getActivity(), "android.permission.CALL_PHONE")) {
                    chatView.getActivity().startActivity(IntentCreator.CallIntents.createTelCallIntent(url));
                    return true;
                } else {
                    PermissionUtils.showPermissionDeniedToast(chatView.getActivity(), "android.permission.CALL_PHONE");
                }

                return false;
            }

            // Input passes here if it is a valid number or starts with tel:. The prefix is
            // stripped next and the rest must still be valid, so "tel:abc" passes this check but
            // fails the second one.
            if (!PhoneNumberUtils.isValidNumber(url) && !url.startsWith("tel:")) {
                ReportManagerAPI.warn(logTag, "no valid handler found for url: " + url);
                return false;
            }

            if (url.startsWith("tel:")) {
                ReportManagerAPI.debug(logTag, "tel found in url: " + url);
                url = url.substring("tel:".length(), url.length());
            }
            ReportManagerAPI.debug(logTag, "phone number: " + url);

            if (!PhoneNumberUtils.isValidNumber(url)) {
                ReportManagerAPI.warn(logTag, "invalid phone number");
                return false;
            }

            // Items are added in a fixed order, each call item gated by its own capability flags.
            // The dialog therefore holds one to four items, and the last is always either go to
            // contact or new contact.
            DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_HIGH)
                .setInputText("Dialog fragment chat utils link")
                .setSubtitle(COMLib.getContext().getString(R.string.call_dialog_title_long_action));

            if (CapabilityFlags.isNativeCallEnabled() && CapabilityFlags.isContentSharingSupported()) {
                builder.addItem(chatView.getString(R.string.call_call), new StartCsCallAction(this, url));
            }

            if (CapabilityFlags.isVoipCallsListenerEnabled()) {
                builder.addItem(chatView.getString(R.string.cd_calls_button_voice), new StartVoipCallAction(this, url));
            }

            if (CapabilityFlags.isVoipCallsListenerOnlineEnabled()) {
                builder.addItem(chatView.getString(R.string.cd_calls_button_video), new StartVideoCallAction(this, url));
            }

            // Contact lookup uses the stripped number wrapped in a URI.
            Contact contact = ContactUtils.getContactByUri(new URI(url));
            if (contact != null) {
                ReportManagerAPI.debug(logTag, "contact found");
                builder.addItem(chatView.getString(R.string.chat_more_option_go_to_contact), new OpenContactCardAction(this, contact));
            } else {
                ReportManagerAPI.debug(logTag, "no contact found in cache for number: " + url);
                builder.addItem(chatView.getString(R.string.phone_tap_options_actionsheet_new), new CreateContactAction(this, url));
            }

            // The dialog is queued through DialogManager rather than shown directly, and the tap
            // counts as handled.
            DialogManager.enqueue(builder.build());
            return true;
        }

        // Only phone-number links are handled; every other link type returns false.
        return false;
    }

    /**
     * Get view.
     *
     * @param position    position
     * @param convertView converted view
     * @param parent      parent viewGroup
     * @param inflater    LayoutInflater
     * @param adapter     ChatAdapter
     * @return view
     */
    protected abstract View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ChatAdapter adapter);

}
