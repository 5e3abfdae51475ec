package com.calmetra.wmc.calls.conference;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ConferenceCallParticipant;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.StringFormatter;
import com.calmetra.wmc.components.AvatarGridBuilder2;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import obfuscated.ConferenceInfo;
import obfuscated.ConferenceParticipant;
import obfuscated.ContactDisplayNames;

/**
 *  Displays up to 4 participants in a grid view in Portrait mode or in a List mode in Landscape
 */
public class ParticipantGridFragment extends BaseFragment {

    /**
     * Static, so all grid instances share one list and it survives recreation. setParticipants and
     * loadParticipants replace the list instead of changing it.
     */
    private static List<ConferenceParticipant> participants = new LinkedList<ConferenceParticipant>();

    /** Argument with the page's index in the pager: the page shows the four participants from index * 4 on. */
    static final String ARG_PAGE = "page";

    public ParticipantGridFragment() {
        TAG = "ConferenceParticipantsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.conference_participant_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Double check if some process has already finished this activity
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }
        loadParticipants();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Row orientation and layout depend on orientation, so the grid is rebuilt from scratch.
        // Old views are removed first so rows are not duplicated.
        clearGrid();
        loadParticipants();
    }

    /**
     * Changes participant data of current fragment
     *
     * @param participantList list of participants to show
     */
    public void setParticipants(List<ConferenceParticipant> participantList) {
        // Cleared first so the new rows are not appended after the old ones. The list is stored as
        // given, so a subList passed in stays backed by the caller's list.
        clearGrid();
        participants = participantList;
        buildGrid();
    }

    private void loadParticipants() {
        // Get the participants
        ConferenceInfo info = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        if (info != null) {
            // Copied into a new list before sorting, so the conference info's own list is not
            // reordered.
            List<ConferenceParticipant> tmpParticipants = new LinkedList<ConferenceParticipant>();
            tmpParticipants.addAll(info.getParticipants());
            // Uses the participants' natural order, the same order the pager uses for its slices.
            Collections.sort(tmpParticipants);
            int start = getArguments() != null ? Math.min(getArguments().getInt(ARG_PAGE) * 4, tmpParticipants.size()) : 0;
            participants = tmpParticipants.subList(start, tmpParticipants.size());
            buildGrid();
        }
    }

    /**
     * Lays out four slots. Portrait starts a new row container at slots 0 and 2, each holding two
     * slots. Landscape starts one row per occupied slot and stops at the first empty one. For
     * example, three participants in portrait give rows [0,1] and [2,empty].
     */
    private void buildGrid() {
        int count = 0;
        LinearLayout.LayoutParams params;
        // Placeholder row. With no participants no row is ever added to the grid, so slots go into
        // this detached row and never appear.
        LinearLayout row = new LinearLayout(getActivity());

        // Container of the rows
        LinearLayout participantGrid = (LinearLayout) getView().findViewById(R.id.ll_conference_participants);

        // If it's in landscape mode calculate a list, not a grid
        boolean landscapeMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Only the first four participants are ever shown, whatever the list size.
        for (count = 0; count < 4; count++) {
            // Starts a new row container at even slots in portrait, and at every occupied slot in
            // landscape.
            if ((count % 2 == 0 && count < participants.size()) || (landscapeMode && count < participants.size())) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                params.gravity = Gravity.CENTER;

                // Instantiate a row layout and set the orientation based on the landscape or portrait
                row = new LinearLayout(getActivity());
                row.setLayoutParams(params);
                row.setOrientation(landscapeMode ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

                // Add the row to the rows container
                participantGrid.addView(row);
            }

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER;

            // Build the participant layout from XML
            View participant = LayoutInflater.from(getActivity()).inflate(R.layout.conference_participant, row, false);
            participant.setLayoutParams(params);

            if (count < participants.size()) {
                // Slots are filled by index, in list order.
                ConferenceCallParticipant p = participants.get(count).getParticipant();

                // Block to setup the avatar for the participant
                {
                    // Define the avatar parameters
                    AvatarGridBuilder2.AvatarParams avatarParams = new AvatarGridBuilder2.AvatarParams()
                            .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.calls_avatar_style))
                            .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.calls_avatar_style))
                            .addUri(p.getUri()); // Add the participant uri to populate the avatar photo

                    // Populate the avatar imageview
                    AvatarGridBuilder2.showInView(avatarParams, (ContactPhotoView) participant.findViewById(R.id.iv_participant_avatar));
                }

                // Block to setup the participant's name
                {
                    // Get the text styles
                    StringFormatter.TextStyle nameStyle = StringFormatter.TextStyle.fromMask(R.attr.callContactFirstNameTextStyle);
                    StringFormatter.TextStyle secondaryStyle = StringFormatter.TextStyle.fromMask(R.attr.callContactSurnameTextStyle);

                    // Prepare the builder
                    ContactDisplayNames.DisplayRequest nameBuilder = new ContactDisplayNames.DisplayRequest()
                            .setUri(p.getUri())
                            .setNameStyle(nameStyle)
                            .setSecondaryStyle(secondaryStyle);

                    // Build the name
                    CharSequence name = ContactDisplayNames.buildDisplayName(nameBuilder);

                    // Populate the name textview
                    ((TextView) participant.findViewById(R.id.tv_participant_name)).setText(name);
                }

                // Show the participant's state
                String pStatus = "";

                // Invited and added show as invited, left and disconnected show as disconnected,
                // and any other state shows no text.
                switch (participants.get(count).getParticipant().getState()) {
                    case CCP_STATE_INVITED:
                    case CCP_STATE_ADDED:
                        pStatus = getString(R.string.conference_participant_invited);
                        break;
                    case CCP_STATE_LEFT:
                    case CCP_STATE_DISCONNECTED:
                        pStatus = getString(R.string.conference_participant_disconnected);
                        break;
                    default:
                        break;
                }
                ((TextView) participant.findViewById(R.id.tv_participant_state)).setText(pStatus);
            } else {
                // Empty slot: hide the avatar and the name
                participant.findViewById(R.id.iv_participant_avatar).setVisibility(View.INVISIBLE);
                participant.findViewById(R.id.tv_participant_name).setVisibility(View.INVISIBLE);
            }

            // With two or fewer participants the empty slots take no space
            if (count >= participants.size() && participants.size() <= 2) {
                // With three participants the fourth slot stays INVISIBLE instead, so both rows
                // keep two equal halves.
                participant.setVisibility(View.GONE);
            }

            // In landscape mode stop at the first empty slot
            if (count >= participants.size() && landscapeMode) {
                // Breaking before addView means landscape never adds an empty slot.
                break;
            }

            // Add the participant to the row
            row.addView(participant);
        }
    }

    /**
     * Removes every row from the container and leaves the participants list unchanged.
     */
    private void clearGrid() {
        ((LinearLayout) this.getView().findViewById(R.id.ll_conference_participants)).removeAllViews();
    }
}
