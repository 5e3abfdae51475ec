/*
 * Click handler for the delete view in the bottom bar during edit mode. With at least one network
 * selected it asks for confirmation; otherwise it only shows a short toast asking the user to
 * select one.
 */
package com.calmetra.wmc.vowifi.ui;

import android.view.View;
import android.widget.Toast;

import com.singtel.wavee.release.R;

class DeleteButtonClickListener implements View.OnClickListener {

    final VoWifiListSettingsFragment fragment;

    DeleteButtonClickListener(VoWifiListSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.selectedNetworks.size() > 0) {
            fragment.showDeleteConfirmation();
        } else {
            Toast.makeText(fragment.getActivity(), R.string.select_one_network_to_delete_toast, Toast.LENGTH_SHORT).show();
        }
    }
}
