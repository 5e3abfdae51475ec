/*
 * Switches the network list into edit mode when the Done action is tapped. The back action becomes
 * a cancel action titled with a selection count of 0, and the Done action is hidden. The bottom
 * bar shows the delete view wired to the delete listener, and list taps now select rows instead of
 * toggling them.
 */
package com.calmetra.wmc.vowifi.ui;

import android.view.View;
import android.widget.ListView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;

class DoneActionListener implements ActionItem.OnActionListener {

    final VoWifiListSettingsFragment fragment;

    DoneActionListener(VoWifiListSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        ActionBar actionBar = (ActionBar) fragment.getActivity().findViewById(R.id.ab_actionbar);
        actionBar.setBackAction(fragment.createCancelEditAction(fragment.getActivity().getString(R.string.vowifi_selected_networks, 0)));
        actionBar.newRightActionsBuilder().hideAction("Done").dispatch();

        ActionBar bottomActionBar = (ActionBar) fragment.getActivity().findViewById(R.id.ab_bottom_actionbar);
        bottomActionBar.setCustomView(R.layout.delete_view);
        bottomActionBar.getCustomView().setOnClickListener(fragment.createDeleteClickListener());
        bottomActionBar.setDisplayOptions(64);
        bottomActionBar.setVisibility(View.VISIBLE);

        ListView lv = (ListView) fragment.getView().findViewById(R.id.lv_settings);
        // Replaces the toggle listener; loadNetworks, called from exitEditMode, puts it back.
        lv.setOnItemClickListener(fragment.createSelectClickListener());
    }
}
