/*
 * Dialog button action that removes its dialog and opens the system Settings screen, used by
 * ErrorDialogs for network registration errors.
 */
package com.calmetra.wmc.control;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class OpenSettingsAction implements DialogAction {
    final Context context;

    OpenSettingsAction(Context context) {
        this.context = context;
    }

    @Override
    public void onAction(DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Android requires this flag when startActivity is called from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
