package com.calmetra.wmc.calls.conference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.StringFormatter;

import java.util.List;

import obfuscated.ContactDisplayNames;

/**
 * Grid adapter over a fixed list of participant URIs. The fragment passes a fresh copy on every
 * refresh, so the list does not change while it is shown.
 */
public class ParticipantsAdapter extends BaseAdapter {

    /**
     * Fragment where the participants will be displayed.
     */
    ConferenceParticipantsFragment fragment;

    private LayoutInflater inflater;
    // List of the participants shown in the grid
    private List<URI> participants;

    public ParticipantsAdapter(ConferenceParticipantsFragment fragment, List<URI> participants) {
        // Set the fragment reference
        this.fragment = fragment;
        // Instantiate an inflater
        inflater = LayoutInflater.from(fragment.getActivity());
        // Set the participants
        this.participants = participants;
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    @Override
    public Object getItem(int i) {
        return participants.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change when the list order changes between
        // refreshes.
        return i;
    }

    /**
     * Builds the entry view of the participant at the given position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the convert view if null
        if (convertView == null) {
            // Recycled views are reused as they are, so bindParticipant must reset everything it
            // sets: avatar, name and click listener.
            convertView = inflater.inflate(R.layout.call_participant_entry, parent, false);
        }

        // Binding always uses the current position's URI, so a recycled view never keeps a
        // previous participant.
        bindParticipant(convertView, participants.get(position));

        // Return the view
        return convertView;
    }


    /**
     * Populate the participant icon with the URI's respective avatar.
     *
     * @param entryView the list entry view that will show to the user
     * @param uri       the participant itself
     */
    private void bindParticipant(View entryView, URI uri) {
        // Block to setup the avatar for the participant
        {
            // Define the avatar parameters
            AvatarGridBuilder2.AvatarParams avatarParams = new AvatarGridBuilder2.AvatarParams()
                    .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                    .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                    .addUri(uri); // Add the participant uri to populate the avatar photo

            // Populate the avatar imageview
            AvatarGridBuilder2.showInView(avatarParams, (ContactPhotoView) entryView.findViewById(R.id.iv_call_participant_photo));
        }

        // Block to setup the participant's name
        {
            // Get the text styles
            StringFormatter.TextStyle nameStyle = StringFormatter.TextStyle.fromMask(R.attr.chatParticipantsFirstNameTextStyle);
            // Every entry uses the same first-name and surname style attributes; only the URI
            // differs.
            StringFormatter.TextStyle secondaryStyle = StringFormatter.TextStyle.fromMask(R.attr.chatParticipantsSurnameTextStyle);

            // Prepare the builder
            ContactDisplayNames.DisplayRequest nameBuilder = new ContactDisplayNames.DisplayRequest()
                    .setUri(uri)
                    .setNameStyle(nameStyle)
                    .setSecondaryStyle(secondaryStyle);

            // Build the name
            CharSequence name = ContactDisplayNames.buildDisplayName(nameBuilder);

            // Populate the name textview
            ((TextView) entryView.findViewById(R.id.tv_call_participant_name)).setText(name);
        }

        // Bind a listener to open contact
        View participantView = entryView.findViewById(R.id.rl_call_participant);
        // Some layouts may lack the clickable container. The entry then gets no click action.
        if (participantView != null) {
            // A new listener replaces any one left on a recycled view, so a click always opens the
            // URI bound now.
            participantView.setOnClickListener(new ParticipantClickListener(this, uri));
        }
    }
}
