/*
 * Builds low-priority, two-button dialog options, without showing them, that offer to restart the
 * app guides: OK runs ResetAppGuidesListener and Cancel runs CancelResetListener.
 */
package com.calmetra.wmc.appguide;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;

import obfuscated.DialogButton;
import obfuscated.DialogOptions;

public class AppGuideResetDialog {

    /**
     * Returns the builder rather than a built dialog, so the caller can still adjust the options
     * before building.
     */
    public static DialogOptions.Builder buildResetDialog() {
        return new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Restart app guide")
                .setSubtitle(WmcApplication.getInstance().getString(R.string.setting_reset_initial_app_guide_title))
                .setPositiveButton(WmcApplication.getInstance().getString(R.string.setting_reset_initial_app_guide_message))
                .addButton(WmcApplication.getInstance().getString(R.string.dialog_ok),
                        DialogButton.ButtonType.BUTTON_POSITIVE,
                        new ResetAppGuidesListener())
                .addButton(WmcApplication.getContext().getString(R.string.dialog_cancel),
                        DialogButton.ButtonType.BUTTON_NEGATIVE,
                        new CancelResetListener());
    }
}
