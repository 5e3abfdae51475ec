/*
 * Edit-mode tap handler that adds the tapped row's title to the fragment's selection, or removes
 * it if already there. It then refreshes the back action title with the new count and redraws the
 * list so selected rows show as activated.
 */
package com.calmetra.wmc.vowifi.ui;

import android.view.View;
import android.widget.AdapterView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.actionbar.ActionBar;

class NetworkSelectClickListener implements AdapterView.OnItemClickListener {

    final VoWifiListSettingsFragment fragment;

    NetworkSelectClickListener(VoWifiListSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String itemTitle = fragment.networkItems.get(i).getTitle();

        // A second tap deselects; e.g. tapping A, then B, then A again leaves one row selected,
        // and the title uses 1.
        if (fragment.selectedNetworks.contains(itemTitle)) {
            fragment.selectedNetworks.remove(itemTitle);
        } else {
            fragment.selectedNetworks.add(itemTitle);
        }

        ActionBar actionBar = (ActionBar) fragment.getActivity().findViewById(R.id.ab_actionbar);
        actionBar.setBackAction(fragment.createCancelEditAction(fragment.getActivity().getString(R.string.vowifi_selected_networks, fragment.selectedNetworks.size())));
        fragment.adapter.notifyDataSetChanged();
    }
}
