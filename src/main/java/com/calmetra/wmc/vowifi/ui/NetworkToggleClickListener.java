/*
 * Normal-mode tap handler that flips a network's enabled flag. It toggles the row's checkbox, puts
 * a new item with that state into the fragment's list, and writes the title-to-flag pair into the
 * saved whitelist.
 */
package com.calmetra.wmc.vowifi.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.Map;

import obfuscated.VoWifiNetworkItem;

class NetworkToggleClickListener implements AdapterView.OnItemClickListener {

    final VoWifiListSettingsFragment fragment;

    NetworkToggleClickListener(VoWifiListSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        CheckBox toggle = (CheckBox) view.findViewById(R.id.cb_toggle);
        // Rows whose layout has no checkbox are ignored.
        if (toggle != null) {
            toggle.setChecked(!toggle.isChecked());
            // The checkbox is flipped first, so isChecked here already holds the new value that is
            // stored below.
            fragment.networkItems.set(i, new VoWifiNetworkItem(VoWifiNetworkItem.ItemType.NETWORK, fragment.networkItems.get(i).getTitle(), toggle.isChecked()));

            Map<String, Boolean> map = AppPreferences.getVowifiWhitelist();
            map.put(fragment.networkItems.get(i).getTitle(), fragment.networkItems.get(i).isChecked());
            AppPreferences.setVowifiWhitelist(map);
            fragment.adapter.notifyDataSetChanged();
        }
    }

}
