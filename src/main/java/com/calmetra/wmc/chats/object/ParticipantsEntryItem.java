package com.calmetra.wmc.chats.object;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.utils.ViewCacheUtils;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.ParticipantsEntry;
import com.dortatra.wcl.URI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Row of a group conversation telling that participants were invited, joined or left: one line
 * per held participants event, with the participants' display names.
 */
public class ParticipantsEntryItem extends BaseMessageEntry {

    public ParticipantsEntryItem(ChatFragment chatView, Entry entry) {
        super(chatView, entry);
        logTag = "MessageParticipants";
    }

    public ParticipantsEntryItem(ChatFragment chatView, List<Entry> entries) {
        super(chatView, entries);
        logTag = "MessageParticipants";
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, ChatAdapter adapter) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.chat_participants_event, parent, false);
        }
        List<String> lines = new ArrayList<>();
        for (Entry entry : getEntries()) {
            if (entry instanceof ParticipantsEntry) {
                lines.add(describe((ParticipantsEntry) entry));
            }
        }
        ((TextView) ViewCacheUtils.findViewCached(view, R.id.tv_chat_participants_event)).setText(TextUtils.join("\n", lines));
        return view;
    }

    /**
     * Builds "names + what happened" for one participants event.
     */
    private String describe(ParticipantsEntry entry) {
        List<CharSequence> names = new ArrayList<>();
        for (URI uri : entry.getPeers()) {
            names.add(getDisplayName(uri));
        }
        String joinedNames = TextUtils.join(", ", names);
        GroupChatParticipant.GroupChatParticipantState[] states = GroupChatParticipant.GroupChatParticipantState.values();
        // The state is stored as the ordinal of GroupChatParticipantState.
        GroupChatParticipant.GroupChatParticipantState state = entry.getState() >= 0 && entry.getState() < states.length
                ? states[entry.getState()] : GroupChatParticipant.GroupChatParticipantState.GCP_STATE_ADDED;
        int text;
        switch (state) {
            case GCP_STATE_INVITED:
                text = R.string.chat_participants_invited;
                break;
            case GCP_STATE_CONNECTED:
                text = R.string.chat_participants_connected;
                break;
            case GCP_STATE_DISCONNECTED:
                text = R.string.chat_participants_disconnected;
                break;
            case GCP_STATE_LEFT:
                text = R.string.chat_participants_left;
                break;
            default:
                text = R.string.chat_participants_added;
                break;
        }
        return chatView.getString(text, joinedNames);
    }

    @Override
    protected View createContainer(View messageContainer) {
        return null;
    }

    @Override
    public int getViewType() {
        return EntryType.MESSAGE_ENTRY_PARTICIPANT.ordinal();
    }

    @Override
    public Date getEntryDate() {
        return getDisplayDate();
    }
}
