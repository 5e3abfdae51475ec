/*
 * Confirm button of the delete dialog; it removes every selected network from the saved whitelist
 * and then leaves edit mode.
 */
package com.calmetra.wmc.vowifi.ui;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.utils.AppPreferences;

import java.util.Map;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DeleteConfirmListener implements DialogAction {

    final VoWifiListSettingsFragment fragment;

    DeleteConfirmListener(VoWifiListSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        Map<String, Boolean> map = AppPreferences.getVowifiWhitelist();

        // Must run before exitEditMode, which clears selectedNetworks; names no longer in the map
        // are skipped.
        for (String networkName : fragment.selectedNetworks) {
            if (map.containsKey(networkName)) {
                map.remove(networkName);
            }
        }

        AppPreferences.setVowifiWhitelist(map);
        // Also reloads the list from the updated whitelist, so removed rows disappear.
        fragment.exitEditMode();
    }

}
