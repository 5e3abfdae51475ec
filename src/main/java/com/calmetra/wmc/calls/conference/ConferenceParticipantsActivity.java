/*
 * Screen that hosts the conference participants list under a custom action bar whose back item
 * finishes the activity. The list fragment is added only on first creation; after recreation the
 * fragment manager restores the existing one.
 */
package com.calmetra.wmc.calls.conference;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * The ConferenceParticipantsActivity class shows the participants in a conference call
 */
public class ConferenceParticipantsActivity extends BaseActivity {

    public ConferenceParticipantsActivity() {
        tag = "ConferenceParticipantsActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conference_participants_activity);
        // Add the fragment only at the first time to avoid multiple instances
        if (savedInstanceState == null) {
            addParticipantsFragment();
        }
        initActionBar();
    }

    private void initActionBar() {
        ActionBar bar = (ActionBar) findViewById(R.id.ab_actionbar);
        bar.setDisplayOptions(3);
        bar.setTitle(R.string.group_chat_participants);
        bar.setBackAction(createBackAction());
    }

    private void addParticipantsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ConferenceParticipantsFragment participantsFragment = new ConferenceParticipantsFragment();
        transaction.add(R.id.fl_conference_participants, participantsFragment);
        // commitAllowingStateLoss lets the add go through even if state has already been saved, at
        // the cost of losing the transaction should the activity later be recreated from that
        // state.
        transaction.commitAllowingStateLoss();
    }

    private ActionItem createBackAction() {
        return new ActionItem("Back").setListener(new FinishActivityListener(this));
    }
}
