/*
 * Shows the set of conference participant URIs from the host activity's intent as a grid, and
 * rebuilds the grid whenever the contact manager confirms a change. It listens to the contact
 * manager only while resumed, subscribing in onResume and removing itself in onPause. Each refresh
 * creates a new adapter from a fresh list copy of the set.
 */
package com.calmetra.wmc.calls.conference;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.contacts.ContactManager;

import java.util.ArrayList;
import java.util.HashSet;

import obfuscated.BaseCallback;
import obfuscated.ConfirmListener;

/**
 * The ConferenceParticipantsFragment class will handle the conference participants information
 */
public class ConferenceParticipantsFragment extends BaseFragment implements ConfirmListener {

    private HashSet<URI> participants;

    public ConferenceParticipantsFragment() {
        TAG = "ConferenceParticipantsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.conference_participants_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fill the list of participants
        if (getActivity().getIntent() != null
                && getActivity().getIntent().hasExtra("com.singtel.wavee.release.intent.extra.CONFERENCE_PARTICIPANTS")) {

            // The cast assumes the extra is a HashSet; its element type is not checked.
            participants = (HashSet<URI>) getActivity().getIntent()
                    .getSerializableExtra("com.singtel.wavee.release.intent.extra.CONFERENCE_PARTICIPANTS");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ContactManager.getInstance().subscribeGeneralListener(this);
        // display the participants on the grid
        refreshGrid();
    }

    @Override
    public void onPause() {
        super.onPause();
        ContactManager.getInstance().removeGeneralListener(this);
    }

    final void refreshGrid() {
        // Copying the set into a list gives the adapter index-based access; the grid's order
        // follows the set's iteration order.
        ParticipantsAdapter adapter = new ParticipantsAdapter(this, new ArrayList<URI>(participants));
        GridView gridview = (GridView) getView().findViewById(R.id.gv_conference_participants);
        gridview.setAdapter(adapter);
    }

    @Override
    public void onConfirm() {
        // The refresh is posted to the UI thread, where the grid is touched, and is skipped once
        // the fragment is detached or its activity is finishing.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new RefreshGridRunnable(this));
        }
    }
}
