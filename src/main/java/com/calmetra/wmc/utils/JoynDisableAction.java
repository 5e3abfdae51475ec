/*
 * Button action for the joyn dialog that removes the dialog, flags registration on the next
 * resume, then opens the active joyn client's settings from the stored activity.
 */
package com.calmetra.wmc.utils;

import android.app.Activity;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class JoynDisableAction implements DialogAction {

    final Activity activity;

    JoynDisableAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        AppPreferences.setRegisterNextResume(true);
        MultipleClients.launchActiveJoynSettings(activity);
    }
}
