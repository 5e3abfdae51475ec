/*
 * OK action for the reset dialog: it removes the dialog, then writes false under every guide
 * type's preference key, so each guide counts as unseen again.
 */
package com.calmetra.wmc.appguide;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class ResetAppGuidesListener implements DialogAction {

    @Override
    public void onAction(DialogFragment dialogFragment) {
        DialogManager.removeDialog(dialogFragment);

        // Clean up all app guides preferences
        for (AppGuides.AppGuideType guideType : AppGuides.AppGuideType.values()) {
            AppPreferences.putBoolean(WmcApplication.getContext(), guideType.getPreferenceKey(), false);
        }
    }
}
